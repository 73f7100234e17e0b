/*
 * Paints on a transparent surface layered above the rest of the window, locking the canvas,
 * drawing and posting each frame. surfaceChanged records the surface size and builds frame, a
 * rectangle inset CORNER_WIDTH dp from the left and top. drawLine needs that frame, so it must run
 * only after surfaceChanged. setImgPath decodes a bitmap, and doDraw paints it with two red
 * vertical guide lines and a gray border.
 */
package com.eldefen.widget.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eldefen.R;
import com.eldefen.utils.DensityUtil;

public class SVDraw extends  SurfaceView implements SurfaceHolder.Callback {
	private final int maskColor;
	private float    strokeWidth=5;
	protected SurfaceHolder sh;
	private int width;
	private int height;
	private int scanWidth;
	private int scanHeight;
	private Bitmap bmp;
	private String imgPath;
	private int ScreenRate;
	private static final int CORNER_WIDTH = 20;
	int leftOffset;
	int topOffset;
	public Rect frame;

	public SVDraw(Context context, AttributeSet attrs) {
		super(context, attrs);

		sh=getHolder();
		sh.addCallback(this);
		// A transparent pixel format plus top Z order lets only what is painted cover the views
		// beneath.
		sh.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);  
		Resources resources = getResources();	
		// maskColor fills the bands that drawLine paints outside frame.
		maskColor = resources.getColor(R.color.black);
		

	}
	 void clearDraw(){
	    	// lockCanvas returns null when the surface is not ready; nothing is drawn then.
	    	Canvas canvas=sh.lockCanvas();
	    	if (canvas == null) return;
	    	canvas.drawColor(Color.BLUE);;	   	
	    	sh.unlockCanvasAndPost(canvas);
	    }
	    public void doDraw(){
	    	// Nothing is drawn until setImgPath has decoded a bitmap; decodeFile gives null for an
	    	// unreadable file, which keeps this a no-op.
	    	if (bmp!=null){
	        	Canvas canvas=sh.lockCanvas();
	        	if (canvas == null) return;
	        	canvas.drawColor(Color.TRANSPARENT);
	        	Paint p = new Paint(); 
	    		p.setAntiAlias(true);
	    		p.setColor(Color.RED); 
	    		 p.setStyle(Paint.Style.STROKE);
	    		canvas.drawBitmap(bmp, 0,  0, p);	
	    		 // The lines sit 100 px either side of the center, e.g. width 1080 gives x = 440
	    		 // and x = 640.
	    		 canvas.drawLine(width/2-100,0, width/2-100, height, p);
	    		 canvas.drawLine(width/2+100,0, width/2+100, height, p);
	    		 
	    		Rect rec = canvas.getClipBounds();  
	            // Clip bounds are exclusive on the right and bottom, so stepping in by one keeps
	            // the border's edge on the last visible pixels.
	            rec.bottom--;  
	            rec.right--; 
	            
	            p.setColor(Color.GRAY);  
	            p.setStrokeWidth(5);  
	            canvas.drawRect(rec, p);  
	    		 
	        	sh.unlockCanvasAndPost(canvas);
	    	}
	    }
	    public void drawLine(){ 	
	    			    
	    	sh=getHolder();
	    	sh.addCallback(this);

	    	Canvas canvas = sh.lockCanvas(); 
	    	if (canvas != null) {
	    		canvas.drawColor(Color.TRANSPARENT);
	    		Paint p = new Paint(); 
	    		p.setColor(Color.TRANSPARENT);
	        	canvas.drawRect(0, 0, width, frame.top, p);
	        	p.setColor(maskColor);
	        	// These three bands cover below, left of and right of frame; since frame's height
	        	// equals the surface height, frame.bottom lies topOffset past the surface and the
	        	// bottom band is empty.
	        	canvas.drawRect(0, frame.bottom, width, height, p);
	        	canvas.drawRect(0, frame.top, frame.left, height, p);
	        	canvas.drawRect(frame.right, frame.top, width, height, p);
	    		p.setAntiAlias(true);
	    		p.setColor(Color.RED); 
	    		 p.setStyle(Paint.Style.STROKE);
	    		 p.setStrokeWidth(8);
	    		 sh.unlockCanvasAndPost(canvas);
	    	}

	    }
	    public String getImgPath() {
			return imgPath;
		}
		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
			 bmp= BitmapFactory.decodeFile(imgPath);
		}
		 @Override
	        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	            // 计算用于显示的中心部分矩形的位置和大小；
	            width  = w;
	            height = h;
	            // If dip2px turns 20 dp into 60 px on a 1080 x 1920 surface, scanWidth = 960 and
	            // frame = (60, 60, 1020, 1980).
	            scanWidth = w - 2 * DensityUtil.dip2px(getContext(), CORNER_WIDTH);
	            scanHeight = height;
	            leftOffset = DensityUtil.dip2px(getContext(), CORNER_WIDTH);
	         topOffset = DensityUtil.dip2px(getContext(), CORNER_WIDTH);
	         frame=new Rect(leftOffset, topOffset,
	                    leftOffset + scanWidth, topOffset + scanHeight);
	            
	        }
	        @Override
	        public void surfaceCreated(SurfaceHolder holder) {
	        }

	        @Override
	        public void surfaceDestroyed(SurfaceHolder holder) {
	        }

	     
}
