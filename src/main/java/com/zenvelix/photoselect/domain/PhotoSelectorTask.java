package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.controller.AlbumController;
import com.zenvelix.photoselect.controller.BaseAlbumController;
import com.zenvelix.photoselect.controller.VideoAlbumController;

import static com.zenvelix.photoselect.util.MediaConstant.MEDIA_VIDEO;

/**
 * A media query that PhotoSelectorDomain queues and runs once storage permission is held. Video
 * pickers read through VideoAlbumController, the others through AlbumController.
 */
public abstract class PhotoSelectorTask {
    protected Context context;
    protected BaseAlbumController albumController;

    public PhotoSelectorTask(Context context, String mediaType) {
        this.context = context;
        albumController = MEDIA_VIDEO.equals(mediaType) ? new VideoAlbumController(context) : new AlbumController(context);
    }

    public abstract void start();
}
