/*
 * A vertical pair: a label whose text comes from the gcbLabel XML attribute, and a single-line
 * EditText beneath it. Callers reach the text only through setText, getText and the watcher
 * method, never the EditText itself.
 */
package com.eldefen.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.lib_common.R;

/** One field of a payment method form: its label and its text. */
public class GcbPaymentMethodEditView extends LinearLayout {
    private final EditText input;

    public GcbPaymentMethodEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView label = new TextView(context);
        input = new EditText(context);
        input.setSingleLine();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GcbPaymentMethodEditView);
        label.setText(a.getString(R.styleable.GcbPaymentMethodEditView_gcbLabel));
        a.recycle();
        addView(label);
        addView(input);
    }

    public void setText(String text) {
        input.setText(text);
    }

    /**
     * Returns a new String copy of the field, "" when it is empty, so later edits do not change
     * what was returned.
     */
    public String getText() {
        return input.getText().toString();
    }

    /**
     * Adds rather than replaces, so two calls leave two watchers, each running on every change.
     */
    public void setGcbPaymentMethodEditTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }
}
