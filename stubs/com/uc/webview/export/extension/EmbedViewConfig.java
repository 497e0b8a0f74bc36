/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

/** The attributes of an embed element in the page. */
public class EmbedViewConfig {
    public int mWidth;
    public int mHeight;
    public String mType;
    public Map<String, Object> mObjectParam = new HashMap<>();
}
