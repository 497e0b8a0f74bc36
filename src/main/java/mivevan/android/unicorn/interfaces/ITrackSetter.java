/*
 * Sets the page name and spm-cnt value used for tracking.
 */
package mivevan.android.unicorn.interfaces;

public interface ITrackSetter {
    void setPageName(String pageName);
    void setSpmCnt(String spmCnt);
}
