/*
 * A FrameLayout that keeps its inflated children as content and adds three status views on top: a
 * progress bar, an empty text and an error text. show() makes either all content children visible
 * or exactly one status view, so content and a status never show together. The status views exist
 * only after inflation finishes, so the show and retry methods need the view to come from a
 * layout.
 */
package com.eldefen.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldefen.lib_common.R;

/** Shows its content (the views in its layout), or loading, empty or error (tap to retry) instead. */
public class MultipleStatusView extends FrameLayout {
    private ProgressBar loading;
    private TextView empty;
    private TextView error;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loading = new ProgressBar(getContext());
        empty = new TextView(getContext());
        empty.setText(R.string.status_empty);
        empty.setGravity(Gravity.CENTER);
        error = new TextView(getContext());
        error.setText(R.string.status_error);
        error.setGravity(Gravity.CENTER);
        for (View v : new View[] {loading, empty, error}) {
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        showContent();
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With shown null, each non-status child becomes visible and each status view gone;
            // given showLoading(), only the progress bar stays visible and every content child is
            // gone.
            boolean status = child == loading || child == empty || child == error;
            child.setVisibility((shown == null ? !status : child == shown) ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loading);
    }

    public void showEmpty() {
        // Resets the text because showEmpty(String) may have replaced it earlier.
        empty.setText(R.string.status_empty);
        show(empty);
    }

    public void showEmpty(String text) {
        empty.setText(text);
        show(empty);
    }

    public void showError() {
        show(error);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        error.setOnClickListener(listener);
    }
}
