/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.config;

/** The host app's parameters handed to the SDK. */
public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appSecret;
    public String[] ucsdkappkeySec;
    public String appVersion;
    public String appTag;
    public boolean open4GDownload;
}
