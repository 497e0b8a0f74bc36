/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc;

import android.content.Context;

/** The network that the kernel may hand its requests to; the system core loads by itself. */
public class AliNetworkAdapter {
    private final Context context;

    public AliNetworkAdapter(Context context) {
        this.context = context;
    }
}
