package mivevan.android.router;

/**
 * Kind of page a URI opens.
 */
public enum PageType {
    Flutter,
    JourneyChatGroup,
    MiniApp,
    Unknow,
    WangXin,
    WebView,
    Weex
}
