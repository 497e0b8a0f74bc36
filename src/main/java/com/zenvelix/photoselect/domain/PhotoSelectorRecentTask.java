/*
 * Loads the most recent media across all albums on the calling thread and posts the list, possibly
 * null or empty, to onPhotoLoaded through a Handler bound to the main looper. Building the Handler
 * on the main looper lets start run on the domain's consumer thread while the listener still runs
 * on the UI thread.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

public class PhotoSelectorRecentTask extends PhotoSelectorTask {
    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    public PhotoSelectorRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        long start = System.nanoTime();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<MediaInfo>) msg.obj);
            }
        };
        List<MediaInfo> models = albumController.getCurrentMediaInfo();
        Message msg = new Message();
        msg.obj = models;
        handler.sendMessage(msg);
    }
}
