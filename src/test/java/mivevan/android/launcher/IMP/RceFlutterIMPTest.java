package mivevan.android.launcher.IMP;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import mivevan.android.launcher.PhotoSelectActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RceFlutterIMPTest {

    /**
     * The Flutter page's imagePicker call opens the camera from that page and answers with the photo's path;
     * a gallery pick answers with the chosen paths.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void imagePickerAnswersWithThePhotoPath() throws Exception {
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the user page the launch opened, which the engine attaches to
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent userPage = shadowOf(app).getNextStartedActivity();
        Activity flutterPage = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(userPage.getComponent().getClassName()), userPage).setup().get();
        ShadowLooper.idleMainLooper();

        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartSide(), "rce_flutter");
        Map<String, Object> args = new HashMap<>();
        args.put("source", "camera");
        args.put("mediaType", "image");
        args.put("maxCount", 2);
        final Object[] answer = new Object[1];
        dart.invokeMethod("imagePicker", args, new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(flutterPage).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        shadowOf(flutterPage).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        List<String> paths = (List<String>) answer[0];
        assertEquals(1, paths.size());
        assertEquals(output.getLastPathSegment(), new File(paths.get(0)).getName());

        args.put("source", "gallery");
        dart.invokeMethod("imagePicker", args, new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult gallery = shadowOf(flutterPage).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        Intent picked = new Intent().putStringArrayListExtra("selectList", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        shadowOf(flutterPage).receiveResult(gallery.intent, 257, picked);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), answer[0]);
    }
}
