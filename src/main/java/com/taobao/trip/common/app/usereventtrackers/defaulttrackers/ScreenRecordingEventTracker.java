/*
 * Watches the external video media collection while the app is in the foreground, and uploads one
 * screen recorder event for each distinct changed URI, with extra args from CiaUtils. startTrack
 * creates and registers the observer once, and stopTrack unregisters it. URIs already reported are
 * kept in memory for the life of the tracker.
 */
package com.taobao.trip.common.app.usereventtrackers.defaulttrackers;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.taobao.trip.common.app.usereventtrackers.UserEventTracker;
import com.taobao.trip.common.util.CiaUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋录屏
 */
public class ScreenRecordingEventTracker extends UserEventTracker {
    private ContentResolver contentResolver = null;
    private ContentObserver contentObserver = null;

    /**
     * String form of the video collection URI, used to match changed URIs by prefix.
     */
    private static final String externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * URIs already reported; each URI string is uploaded at most once.
     */
    private final List<String> recordedUris = new ArrayList<>();

    @Override
    public void startTrack() {
        // A second startTrack does nothing once the observer exists.
        if (contentObserver != null) {
            return;
        }
        contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Changes are ignored unless both foreground flags are set and the URI is
                // non-null.
                if (!ScreenshotManager.getInstance().mIsInForeground || !Utils.mIsApplicationOnForcekground || uri == null) {
                    return;
                }
                try {
                    // An item URI, which is the collection URI followed by "/" and an id, passes
                    // the startsWith check. If that item URI has not been seen yet, it is
                    // reported.
                    if (!recordedUris.contains(uri.toString())
                            && (uri.toString().matches(externalContentUri) || uri.toString().startsWith(externalContentUri))) {
                        recordedUris.add(uri.toString());
                        Map<String, String> params = new HashMap<>();
                        params.putAll(CiaUtils.getCiaArgs("screen_shot_record"));
                        upload("zenvelix_client_screen_recorder", params);
                    }
                    super.onChange(selfChange, uri);
                } catch (Throwable e) {
                    UniApi.getLogger().e("ScreenRecording", "", e);
                }
            }
        };
        contentResolver = StaticContext.getContext().getApplicationContext().getContentResolver();
        // notifyForDescendants is true, so changes to individual items under the collection URI
        // are delivered, not just changes to the collection itself.
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void stopTrack() {
        if (contentResolver != null && contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
    }

}
