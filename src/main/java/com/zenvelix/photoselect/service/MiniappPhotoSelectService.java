/*
 * Registers a local broadcast receiver for the complete and cancel actions as soon as it is
 * constructed. openPhotoSelect stores the caller's callback and hands a fixed page URL and the
 * caller's bundle to UniApi. When either broadcast arrives, the inner receiver reports cancel, or
 * the serialized "mediaInfos" list, to the callback stored last. It then unregisters itself.
 * Because registration happens only in the constructor, each instance delivers at most one result.
 */
package com.zenvelix.photoselect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class MiniappPhotoSelectService {
    public static final String ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE = "zenvelix.miniapp.photoselect.action.complete";
    public static final String ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL = "zenvelix.miniapp.photoselect.action.cancel";

    /**
     * Inner (non-static) class, so it reads this instance's callback field directly.
     */
    private ImageReceiver receiver = new ImageReceiver();
    private MiniappPhotoSelectCallback callback;
    private Context context;

    public MiniappPhotoSelectService(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE);
        filter.addAction(ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, filter);
    }

    public void openPhotoSelect(MiniappPhotoSelectCallback callback, Bundle bundle) {
        // Each call replaces the stored callback, so only the most recent caller is told the
        // result.
        this.callback = callback;
        String pageUrl = "page://zenvelix_commonui_photopicker";
        UniApi.f().k(context, pageUrl, bundle);
    }

    void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    public class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UniApi.getLogger().d("PhotoSelect-miniapp", "miniapp photoselect onReceive");
            if (ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL.equals(action)) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE.equals(action)) {
                // Unchecked raw list. If the extra is absent it is null, and that null is passed
                // on to onComplete unchanged.
                List mediaInfos = (List) intent.getSerializableExtra("mediaInfos");
                if (callback != null) {
                    callback.onComplete(mediaInfos);
                }
            }
            // Runs after any received action. Later openPhotoSelect calls on this instance get no
            // callback unless a new instance is created.
            unregisterReceiver();
        }
    }

}
