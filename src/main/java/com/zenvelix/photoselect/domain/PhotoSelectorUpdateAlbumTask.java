/*
 * Fetches the album list from the inherited controller on the calling thread and delivers it to
 * onAlbumLoaded on the main thread via a main-looper Handler. A null or empty list from the
 * controller is passed on as is, so the listener must handle both.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;

import java.util.List;

public class PhotoSelectorUpdateAlbumTask extends PhotoSelectorTask {

    private ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener;

    public PhotoSelectorUpdateAlbumTask(Context context, ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
            }
        };
        List<AlbumModel> models = albumController.getAlbums();
        Message msg = new Message();
        msg.obj = models;
        handler.sendMessage(msg);
    }


}
