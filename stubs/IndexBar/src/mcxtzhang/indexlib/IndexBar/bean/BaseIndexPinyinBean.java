/* Stand-in for SuspensionIndexBar (not served by a registry): only what the app calls. */
package mcxtzhang.indexlib.IndexBar.bean;

/** A row indexed by the pinyin of its target text. */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** The text the row is sorted and indexed by. */
    public abstract String getTarget();
}
