/*
 * Stand-in for FocusLayoutManager (not served by a registry): only what the app calls. It lays the
 * items out in a row (the library's stacking of the items before the focused one is not drawn).
 */
package ccy.focuslayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FocusLayoutManager extends LinearLayoutManager {
    public static final int FOCUS_LEFT = 1;
    public static final int FOCUS_RIGHT = 2;
    public static final int FOCUS_TOP = 3;
    public static final int FOCUS_BOTTOM = 4;

    /** How an item scales as it moves into focus. */
    public abstract static class SimpleTrasitionListener {
        public float getFocusingViewMaxScale() {
            return 1.2f;
        }
    }

    private final Builder options;

    private FocusLayoutManager(Builder options) {
        super((Context) null, options.focusOrientation == FOCUS_TOP || options.focusOrientation == FOCUS_BOTTOM ? VERTICAL : HORIZONTAL,
                options.focusOrientation == FOCUS_RIGHT || options.focusOrientation == FOCUS_BOTTOM);
        // Only the focus side is used, as direction and reversal; the gap, layers, scaling and
        // auto-select are kept but never applied.
        this.options = options;
    }

    public static class Builder {
        float layerPadding;
        float normalViewGap;
        int focusOrientation = FOCUS_LEFT;
        boolean isAutoSelect = true;
        int maxLayerCount = 3;
        SimpleTrasitionListener listener;

        public Builder layerPadding(float padding) {
            layerPadding = padding;
            return this;
        }

        public Builder normalViewGap(float gap) {
            normalViewGap = gap;
            return this;
        }

        public Builder focusOrientation(int orientation) {
            focusOrientation = orientation;
            return this;
        }

        public Builder isAutoSelect(boolean autoSelect) {
            isAutoSelect = autoSelect;
            return this;
        }

        public Builder maxLayerCount(int count) {
            maxLayerCount = count;
            return this;
        }

        public Builder simpleTrasitionListener(SimpleTrasitionListener listener) {
            this.listener = listener;
            return this;
        }

        public FocusLayoutManager build() {
            return new FocusLayoutManager(this);
        }
    }
}
