/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc.interfaces;

import java.util.List;
import java.util.Map;

/** The kernel's receiver of one network response. */
public interface EventHandler {
    void status(int majorVersion, int minorVersion, int code, String reasonPhrase);

    void headers(Map<String, List<String>> headers);

    void data(byte[] data, int size);

    void endData();

    void error(int id, String description);
}
