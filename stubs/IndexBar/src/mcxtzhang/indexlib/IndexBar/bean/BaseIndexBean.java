/* Stand-in for SuspensionIndexBar (not served by a registry): only what the app calls. */
package mcxtzhang.indexlib.IndexBar.bean;

/** A row of an indexed list: the letter it is filed under. */
public abstract class BaseIndexBean {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /** Whether the row takes part in the index (and gets a sticky header). */
    public boolean isNeedToPinyin() {
        return true;
    }

    public boolean isShowSuspension() {
        return true;
    }

    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
