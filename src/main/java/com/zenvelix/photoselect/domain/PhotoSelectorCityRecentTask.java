/*
 * Fetches the current-city media through the inherited controller on the calling thread and
 * delivers it to onCityPhotoLoaded on the main thread. The Handler is bound explicitly to the main
 * looper, so start can run on a worker thread such as the domain's consumer thread; whatever the
 * controller returns, null included, is passed on unchanged.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;

public class PhotoSelectorCityRecentTask extends PhotoSelectorTask {

    private ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener;

    public PhotoSelectorCityRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        long start = System.nanoTime();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onCityPhotoLoaded((AlbumMediaInfo) msg.obj);
            }
        };
        AlbumMediaInfo albumMediaInfo = albumController.getCurrentCityMediaInfo();
        Message msg = new Message();
        msg.obj = albumMediaInfo;
        handler.sendMessage(msg);
    }
}
