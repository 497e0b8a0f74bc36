/*
 * Adds nothing to IWebView; its nested Builder declares no methods.
 */
package mivevan.android.unicorn.interfaces;

public interface IPoplayer extends IWebView {

    public interface Builder {

    }
}
