/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.jsbridge;

/** The photo upload service of the camera plugin (uploads need the server: none here). */
public class TBUploadService {
}
