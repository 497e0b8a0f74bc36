package android.taobao.windvane.extra.uc.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrefetchRequestTest {

    private static WebResourceResponse coreAsks(WebView core, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(core).getWebViewClient().shouldInterceptRequest(core, request);
    }

    /** The page a WindVane view loads is fetched ahead, and the core's request for it is answered from that fetch once. */
    @Test
    public void theCoreGetsThePrefetchedDocumentOnce() throws Exception {
        File dir = Files.createTempDirectory("gateway").toFile();
        Files.write(new File(dir, "h5.example_trip_ssr.html").toPath(), "<html>prefetched</html>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getAbsolutePath());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView view = new WVUCWebView(page);
        String url = "https://h5.example/trip/ssr.html";
        view.loadUrl(url);

        WebView core = (WebView) view.getCoreView();
        // the core asks once the fetch has been sent (before that, it loads the page itself)
        WebResourceResponse response = null;
        for (long end = System.currentTimeMillis() + 60_000; response == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            response = coreAsks(core, url);
        }
        assertNotNull(response);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        assertEquals("<html>prefetched</html>", body.toString("UTF-8"));
        assertNull("a prefetch serves once", coreAsks(core, url));
    }
}
