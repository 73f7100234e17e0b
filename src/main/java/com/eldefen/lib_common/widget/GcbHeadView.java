/*
 * A horizontal bar built in code from three TextViews: back, a centre title that takes the
 * leftover width, and a right-hand action. The titles come from the GcbHeadView XML attributes
 * when inflated and can be changed later through the setters. Back closes the hosting Activity.
 * The right text gets a click listener only through setOnRightClickListener.
 */
package com.eldefen.lib_common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.lib_common.R;

/** A screen's title bar: back (closes the screen), the title, and an optional right-hand action. */
public class GcbHeadView extends LinearLayout {
    public interface OnRightClickListener {
        void onRightClick();
    }

    private final TextView centerText;
    private final TextView rightText;

    public GcbHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = text(context, context.getString(R.string.common_back));
        // getContext() is checked on each click, so a view whose context is not an Activity itself
        // (for example a wrapped one) does nothing on back.
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        centerText = text(context, null);
        centerText.setGravity(Gravity.CENTER);
        rightText = text(context, null);
        addView(back);
        // Width 0 with weight 1 gives the title all the space back and the right text leave, so
        // the title stays centred between them.
        addView(centerText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText);
        // The attributes are read after the children exist so their text can be set; recycle()
        // returns the TypedArray, and a missing attribute gives null, which leaves the text empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GcbHeadView);
        centerText.setText(a.getString(R.styleable.GcbHeadView_gcbCenterText));
        rightText.setText(a.getString(R.styleable.GcbHeadView_gcbRightText));
        a.recycle();
    }

    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        // Converts 12 dp to pixels for every side, e.g. density 3.0 gives 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(value);
        return view;
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public void setRightTextColor(int colorRes) {
        rightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        // Each call replaces the previous listener on the right text.
        rightText.setOnClickListener(v -> listener.onRightClick());
    }
}
