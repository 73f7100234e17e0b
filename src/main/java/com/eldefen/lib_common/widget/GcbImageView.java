package com.eldefen.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** The app's image view: a Fresco SimpleDraweeView (ImageLoader2 loads into it). */
public class GcbImageView extends SimpleDraweeView {
    /**
     * Fresco.initialize must have run before any of these constructors.
     */
    public GcbImageView(Context context) {
        super(context);
    }

    public GcbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GcbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
