package com.taobao.trip.flutter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.taobao.trip.flutter.update.BundleUpdateManager;

import mivevan.android.context.StaticContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FlutterBundleUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * InitFlutterTask's update check: the bundle config names a newer Flutter bundle, which is
     * downloaded and unpacked; its libapp.so is the library for the next engine start.
     */
    @Test
    public void aNewerBundleIsDownloadedAndItsLibraryUsedNext() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.tripwu.pigeon.getBundleConfig_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"[{\\\"name\\\":\\\"zenvelix\\\",\\\"url\\\":\\\"android\\\","
                        + "\\\"version\\\":\\\"android-flutter\\\",\\\"rule\\\":{\\\"version\\\":\\\"2.1\\\","
                        + "\\\"url\\\":\\\"https://cdn.example.com/flutter/patch-2.1.zip\\\"}}]\"}}").getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "cdn.example.com_flutter_patch-2.1.zip")))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"protocol_version\":1,\"bsdiff_list\":[]}".getBytes(StandardCharsets.UTF_8));
            for (String cpu : new String[]{"armeabi-v7a", "arm64-v8a"}) {
                zip.putNextEntry(new ZipEntry("libs/" + cpu + "/libapp.so"));
                zip.write(new byte[]{0x7f, 'E', 'L', 'F'});
            }
        }
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);

        new InitFlutterWork().execute(app);
        for (int i = 0; i < 1500 && !"2.1".equals(app.getSharedPreferences("zenvelix_flutter", Context.MODE_PRIVATE)
                .getString("current_version", "")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the library for this device's CPU, from the unpacked bundle
        String library = BundleUpdateManager.getInstance().getAppSoPath();
        File update = new File(app.getDir("flutter", Context.MODE_PRIVATE), "update/2.1/libs");
        assertTrue(library, library.startsWith(update.getAbsolutePath()) && library.endsWith("/libapp.so"));
        assertTrue(new File(library).isFile());
    }
}
