package com.eldefen.lib_common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/** A form field (e-mail, password, code) whose text is never null and that can give up its focus. */
public class GcbEditTextView extends AppCompatEditText {
    public GcbEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Never null once the view exists (the callers read it as such). */
    @NonNull
    @Override
    public Editable getText() {
        // @NonNull lets Kotlin callers use the text without null checks.
        return super.getText();
    }

    public void unFocus() {
        // Focus moves on to another focusable view of the window.
        clearFocus();
    }
}
