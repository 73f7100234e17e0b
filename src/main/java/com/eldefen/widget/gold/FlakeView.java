/*
 * Draws gold circles that fall down the view: addFlakes adds circles, resume starts a redraw loop
 * that moves them one step per frame, and pause ends the loop and leaves them frozen where they
 * are.
 */
package com.eldefen.widget.gold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/** Gold coins falling down the view, while it is resumed. */
public class FlakeView extends View {
	private final ArrayList<float[]> flakes = new ArrayList<float[]>(); // x, y, speed (px/frame), radius
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private boolean running;

	public FlakeView(Context context) {
		super(context);
		paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
	}

	public void addFlakes(int count) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			flakes.add(new float[] { random.nextFloat(), -random.nextFloat(), (2 + random.nextInt(6)) * density,
					(6 + random.nextInt(8)) * density });
		}
		invalidate();
	}

	public void resume() {
		running = true;
		invalidate();
	}

	public void pause() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		for (float[] f : flakes) {
			if (running) {
				// Adding speed over height moves a coin by speed pixels a frame: 4 px on an 800 px
				// tall view adds 0.005, so it crosses in 200 frames; max keeps a zero height from
				// dividing by zero.
				f[1] += f[2] / Math.max(h, 1);
				if (f[1] > 1) {
					// A coin past the bottom restarts at the top edge at a fresh x; new coins
					// start between one view height above the top and the top edge.
					f[1] = 0;
					f[0] = random.nextFloat();
				}
			}
			canvas.drawCircle(f[0] * w, f[1] * h, f[3], paint);
		}
		if (running) {
			postInvalidateOnAnimation();
		}
	}
}
