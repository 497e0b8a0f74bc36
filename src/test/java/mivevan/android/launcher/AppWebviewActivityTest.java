package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWebviewActivityTest {
    private static final String OAUTH = "https://oauth.m.taobao.com/oauth2?view=wap";

    private static AppWebviewActivity open(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebviewActivity.class)
                .putExtra("url", url).putExtra("webview_type", type);
        return Robolectric.buildActivity(AppWebviewActivity.class, intent).setup().get();
    }

    /** In login mode the OAuth redirect's token goes to the Flutter side; its login result closes the page. */
    @Test
    public void loginRedirectHandsTheTokenToFlutter() throws Exception {
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartSide(), "rce_flutter");
        final List<MethodCall> fromNative = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> fromNative.add(call));

        AppWebviewActivity page = open(OAUTH, "login");
        WebView web = page.findViewById(R.id.app_web);
        assertEquals(OAUTH, shadowOf(web).getLastLoadedUrl());
        // the web engine reports the redirect page
        shadowOf(web).getWebViewClient().onPageFinished(web, OAUTH + "#access_token=T0K3N&expires_in=3600");
        ShadowLooper.idleMainLooper();
        assertEquals(1, fromNative.size());
        assertEquals("android_loginByTaobao", fromNative.get(0).method);
        assertEquals("access_token=T0K3N&expires_in=3600", fromNative.get(0).arguments);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RceFlutterPluginTest.call(dart, "androidSyncLoginResult", "");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** The page's file chooser offers camera or gallery; the photo the camera took goes back to the page. */
    @Test
    public void fileChooserTakesAPhotoThroughTheImagePicker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppWebviewActivity page = open("https://m.example/profile", "normal");
        WebView web = page.findViewById(R.id.app_web);
        assertEquals("https://m.example/profile", shadowOf(web).getLastLoadedUrl());
        final List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> pageCallback = chosen::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, pageCallback, null);
        ShadowLooper.idleMainLooper();

        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, chosen.size());
        assertEquals(output, chosen.get(0)[0]);
    }
}
