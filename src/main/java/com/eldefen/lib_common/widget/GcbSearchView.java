/*
 * A horizontal row: a single-line search EditText with a hint, taking the spare width, and a count
 * badge to its right that starts hidden. Watchers, key listener and text go straight to the
 * EditText; setMessageNum alone drives the badge.
 */
package com.eldefen.lib_common.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.lib_common.R;

/** A search field, with a badge of unread messages beside it. */
public class GcbSearchView extends LinearLayout {
    private final EditText input;
    private final TextView badge;

    public GcbSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint(R.string.search_hint);
        input.setSingleLine();
        badge = new TextView(context);
        badge.setVisibility(GONE);
        // Width 0 and weight 1 let the field fill whatever the badge leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(badge);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /**
     * Despite the name, setOnKeyListener keeps only one listener, so a second call replaces the
     * first.
     */
    public void addKeyListener(View.OnKeyListener listener) {
        input.setOnKeyListener(listener);
    }

    public CharSequence getText() {
        return input.getText();
    }

    /** The unread count; none shows no badge. */
    public void setMessageNum(int count) {
        // The text is set even when hidden, so 0 or a negative count leaves the badge gone but
        // holding that number; 3 shows "3".
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
