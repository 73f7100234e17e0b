/*
 * A horizontal row (LinearLayout's default orientation) of two equal halves: the title read from
 * android:text on the left, and the sub text, aligned to the end, on the right, set only from
 * code.
 */
package com.eldefen.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of a detail list: its title (android:text) on the left, a value (sub text) on the right. */
public class GcbSettingItemTextView extends LinearLayout {
    private final TextView subText;

    public GcbSettingItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array holds one attribute, so index 0 is android:text; getText keeps any styling and
        // gives null when it is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        a.recycle();
        subText = new TextView(context);
        subText.setGravity(Gravity.END);
        // Both children have width 0 and weight 1, so each takes half the row whatever its text
        // length.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(subText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSubText(String text) {
        subText.setText(text);
    }

    public void setSubTextcolor(int color) {
        subText.setTextColor(color);
    }
}
