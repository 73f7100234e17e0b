package com.eldefen.lib_common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.eldefen.lib_common.R;

/** A status label. Schemes: 0 rebate, 2 lost-order claim, 3 order; each status a text of its scheme. */
public class GcbStatusView extends AppCompatTextView {
    /**
     * The row index is the scheme. Scheme 1 is empty, so every status of it reads unknown.
     */
    private static final int[][] SCHEMES = {
            {R.string.status_pending, R.string.status_confirmed, R.string.status_invalid},
            {},
            {R.string.status_pending, R.string.status_reviewing, R.string.status_invalid, R.string.status_added, R.string.status_closed},
            {R.string.status_pending, R.string.status_confirmed, R.string.status_invalid},
    };

    public GcbStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text of a status (from 1) of a scheme; "unknown" for one outside it. */
    public static int getStatusResourceId(Context context, int scheme, int status) {
        int[] texts = scheme >= 0 && scheme < SCHEMES.length ? SCHEMES[scheme] : new int[0];
        // Statuses count from 1: scheme 2, status 2 is reviewing. Status 0 or one past the row's
        // end gives unknown.
        return status >= 1 && status <= texts.length ? texts[status - 1] : R.string.status_unknown;
    }

    public static String getStatusText(Context context, int scheme, int status) {
        return context.getString(getStatusResourceId(context, scheme, status));
    }
}
