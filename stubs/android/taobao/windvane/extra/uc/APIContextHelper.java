/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The API calls made for a page, kept by URL. */
public class APIContextHelper {
    private static final Map<String, String> RECORDS = new ConcurrentHashMap<>();

    public static void putAPICallRecords(String url, String records) {
        if (url != null && records != null) RECORDS.put(url, records);
    }

    public static String getAPICallRecords(String url) {
        return url == null ? null : RECORDS.get(url);
    }
}
