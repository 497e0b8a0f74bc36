/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.graphics.Rect;

/** The kernel's extra page features; the system core has none, so WebView.getUCExtension() gives null. */
public class UCExtension {
    public interface TextSelectionClient {
        boolean shouldShowShareItem();

        boolean onShareClicked(String text);

        boolean shouldShowSearchItem();

        boolean onSearchClicked(String text);
    }

    /** Gives the script (or markup) the kernel injects into a page at the given point. */
    public interface InjectJSProvider {
        String getJS(int type);
    }

    public UCSettings getUCSettings() { return new UCSettings(); }
    public void setClient(UCClient client) { }
    public void setTextSelectionClient(TextSelectionClient client) { }
    public void setIsPreRender(boolean preRender) { }
    public void setInjectJSProvider(InjectJSProvider provider, int types) { }
    public boolean getCurrentPageSnapshot(Rect src, Rect dst, Bitmap bitmap, boolean sync, int flags) { return false; }
}
