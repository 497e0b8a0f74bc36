package mivevan.android.router;

/**
 * The kind of page an http(s) URL opens, as UrlFlagUtils.getPageType classifies it.
 */
public enum PageType {
    Unknow,
    Flutter,
    WangXin,
    MiniApp,
    Weex,
    JourneyChatGroup,
    WebView
}
