package mivevan.android.fcache;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FCacheOfflinePackageTest {

    /**
     * Writes the offline-package server's files as the gateway and CDN stand-ins answer them: the master
     * config (under the gateway API and at the CDN), its configs and, when given, the "home" package zip.
     */
    static File writeServer(String master, byte[] homeZip) throws Exception {
        File dir = Files.createTempDirectory("fcache").toFile();
        String cdn = "cdn.example_fcache_";
        String apps = "[]";
        if (homeZip != null) {
            write(dir, cdn + "home_1.0.0_home.zip", homeZip);
            String md5 = "";
            for (byte b : MessageDigest.getInstance("MD5").digest(homeZip)) {
                md5 += String.format("%02x", b);
            }
            apps = "[{\"n\":\"home\",\"v\":\"1.0.0\",\"md5\":\"" + md5 + "\",\"type\":0,\"flag\":{\"status\":0,\"loadType\":1}}]";
        }
        write(dir, cdn + "common_" + master + ".json", ("{\"t\":\"" + master + "\"}").getBytes(StandardCharsets.UTF_8));
        write(dir, cdn + "packages_" + master + ".json", ("{\"t\":\"" + master + "\",\"apps\":" + apps + "}").getBytes(StandardCharsets.UTF_8));
        write(dir, cdn + "domain_" + master + ".json", ("{\"t\":\"" + master + "\",\"whitelist\":[]}").getBytes(StandardCharsets.UTF_8));
        write(dir, cdn + "prefetch_" + master + ".json", ("{\"t\":\"" + master + "\"}").getBytes(StandardCharsets.UTF_8));
        write(dir, cdn + "prefixes_" + master + ".json", ("{\"t\":\"" + master
                + "\",\"rules\":{\"//h5.example/trip/\":{\"home/\":\"home\"}}}").getBytes(StandardCharsets.UTF_8));
        JSONObject config = new JSONObject();
        for (String key : new String[] {"t", "key", "common", "packages", "domain", "prefetch", "prefixes"}) {
            config.put(key, master);
        }
        config.put("pathPrefix", "https://cdn.example/fcache");
        write(dir, "cdn.example_fcache_main.json", config.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject gateway = JSONObject.parseObject("{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        gateway.getJSONObject("data").put("result", config.toJSONString());
        write(dir, "mtop.trip.tripwu.pigeon.getTotalConfig_1.0.json", gateway.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getAbsolutePath());
        return dir;
    }

    static void write(File dir, String name, byte[] data) throws Exception {
        Files.write(new File(dir, name).toPath(), data);
    }

    static byte[] homeZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("abc.json"));
            zip.write("{\"cache\":{\"/trip/home/index.html\":\"index.html\"}}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>offline home</html>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The start reads the master config from the gateway, downloads the package it lists, unpacks it, and
     * a page's request is then answered from the package (the response FCacheFilter hands the web view).
     */
    @Test
    public void theStartDownloadsUnpacksAndServesThePackage() throws Exception {
        writeServer("m1", homeZip());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(mivevan.android.launcher.R.id.c).performClick();

        FCacheRequest page = new FCacheRequest(FCacheRequest.Source.WEBVIEW, "https://h5.example/trip/home/index.html", null);
        FCacheResourceResponse response = null;
        for (long end = System.currentTimeMillis() + 60_000; response == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            response = FCache.build2().load(page);
        }
        assertNotNull("the page from the package", response);
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html>offline home</html>", read(response.getInputStream()));

        // the H5 screen's web view asks its client for the page: FCacheFilter answers from the package
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("url", "https://h5.example/trip/home/index.html");
        mivevan.android.unicorn.ActWebviewActivity screen = Robolectric.buildActivity(mivevan.android.unicorn.ActWebviewActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zenvelix://act_webview")).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView core = (android.webkit.WebView)
                ((mivevan.android.unicorn.BaseWebviewFragment) screen.getCurrentFragment()).getWebView().getCoreView();
        android.webkit.WebResourceResponse served = org.robolectric.Shadows.shadowOf(core).getWebViewClient()
                .shouldInterceptRequest(core, new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return android.net.Uri.parse("https://h5.example/trip/home/index.html"); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
                });
        assertNotNull("the web view's page from the package", served);
        assertEquals("<html>offline home</html>", read(served.getData()));
    }
}
