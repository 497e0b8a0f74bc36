/*
 * Loads one album's media on whichever thread calls start, then hands the list to the listener on
 * the main thread. start queries the controller inherited from PhotoSelectorTask synchronously,
 * wraps the result, which may be null or empty, in a Message and posts it to a Handler bound to
 * the main looper, where onPhotoLoaded receives it.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

public class PhotoSelectorAlbumTask extends PhotoSelectorTask {

    private String albumName;

    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    public PhotoSelectorAlbumTask(Context context, String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public void start() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<MediaInfo>) msg.obj);
            }
        };
        List<MediaInfo> models = albumController.getAlbumMediaInfo(albumName);
        Message msg = new Message();
        msg.obj = models;
        handler.sendMessage(msg);
    }
}
