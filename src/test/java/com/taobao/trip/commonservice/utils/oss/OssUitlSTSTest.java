package com.taobao.trip.commonservice.utils.oss;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OssUitlSTSTest {

    /** A photo uploads as the photo pages upload it: an STS token from the gateway, then the file under the token's key prefix, answered with its URL. */
    @Test
    public void aPhotoUploadsWithTheGatewaysTokenAndAnswersItsUrl() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        File gateway = Files.createTempDirectory("gateway").toFile();
        Files.write(new File(gateway, "mtop.zenvelix.travelvc.common.oss.stsToken_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketName\":\"trip-photos\",\"randomKey\":\"u42/\","
                        + "\"tmpAccessKeyId\":\"key\",\"tmpAccessKeySecret\":\"secret\",\"securityToken\":\"token\","
                        + "\"expiration\":\"2099-01-01 00:00:00\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", gateway.getPath());
        File store = Files.createTempDirectory("oss").toFile();
        System.setProperty("oss.store.dir", store.getPath());
        File photo = File.createTempFile("photo", ".jpg");
        byte[] content = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);

        final String[] done = new String[2];
        OssUitlSTS.getInstance().uploadFileForUrl("trip/photo.jpg", photo.getPath(), new OssForUrlCallBack() {
            @Override public void onProgress(String objectKey, int currentSize, int totalSize) { }
            @Override public void onSuccess(String objectKey, String eTag, String fileId, String resourceUrl) {
                done[0] = objectKey;
                done[1] = resourceUrl;
            }
            @Override public void onFailure(String objectKey, String message) {
                done[0] = "failed: " + message;
            }
        }, 1);
        Waits.until(() -> done[0] != null);

        assertEquals("u42/trip/photo.jpg", done[0]);
        File stored = new File(new File(store, "trip-photos"), "u42/trip/photo.jpg");
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        assertTrue(done[1], done[1].endsWith("u42/trip/photo.jpg"));
    }
}
