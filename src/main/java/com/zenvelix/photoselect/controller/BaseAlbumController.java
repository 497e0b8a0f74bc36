package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.photoselect.model.AlbumModel;

import java.util.List;

/** Reads the device's media library (MediaStore) through the context's content resolver. */
public abstract class BaseAlbumController {
    protected ContentResolver resolver;

    public BaseAlbumController(Context context) {
        resolver = context.getContentResolver();
    }

    public abstract List<AlbumModel> getAlbums();

    public abstract List<PhotoModel> getAlbum(String name);

    public abstract List<PhotoModel> getCurrent();

    public abstract List<MediaInfo> getAlbumMediaInfo(String name);

    public abstract List<MediaInfo> getCurrentMediaInfo();

    public abstract AlbumMediaInfo getCurrentCityMediaInfo();
}
