/* Stand-in for SuspensionIndexBar (not served by a registry): only what the app calls. */
package mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/** A column of index letters beside a list: touching a letter scrolls the list to its first row. */
public class IndexBar extends View {
    private static final String[] ALL = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" ");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private List<? extends BaseIndexPinyinBean> data = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;
    private boolean alreadySorted;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        Collections.addAll(letters, ALL);
    }

    /** Files each row under the first letter of its target (pinyin where set), "#" if not a letter. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> data) {
        this.data = data;
        for (BaseIndexPinyinBean bean : data) {
            // Unlike SuspensionIndexBar, which works out each target's pinyin itself, this stub
            // uses a pinyin only if one was set, so a Chinese target without one is filed under
            // "#".
            String text = bean.getBaseIndexPinyin() != null ? bean.getBaseIndexPinyin() : bean.getTarget();
            String first = text == null || text.isEmpty() ? "#" : text.substring(0, 1).toUpperCase(Locale.ROOT);
            bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        if (!alreadySorted) {
            Collections.sort(data, (a, b) -> a.getBaseIndexTag().equals("#") == b.getBaseIndexTag().equals("#")
                    ? a.getBaseIndexTag().compareTo(b.getBaseIndexTag()) : a.getBaseIndexTag().equals("#") ? 1 : -1);
        }
        if (needRealIndex) {
            letters = new ArrayList<>();
            for (BaseIndexPinyinBean bean : data) {
                if (!letters.contains(bean.getBaseIndexTag())) {
                    letters.add(bean.getBaseIndexTag());
                }
            }
        }
        invalidate();
        return this;
    }

    /** Shows only the letters the rows use. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setSourceDatasAlreadySorted(boolean sorted) {
        alreadySorted = sorted;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float step = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), (getWidth() - paint.measureText(letters.get(i))) / 2, step * (i + 1) - step / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / getHeight() * letters.size())));
        for (int i = 0; i < data.size(); i++) {
            if (letters.get(index).equals(data.get(i).getBaseIndexTag())) {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                break;
            }
        }
        return true;
    }
}
