/*
 * Serializable holder pairing a list of albums with a list of media items, exposed through plain
 * getters and setters; both lists stay null until set.
 */
package com.zenvelix.picturecomment.data;

import com.zenvelix.photoselect.model.AlbumModel;

import java.io.Serializable;
import java.util.List;

public class AlbumMediaInfo implements Serializable {

    private List<AlbumModel> albums;

    private List<MediaInfo> photos;

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public List<MediaInfo> getPhotos() {
        return photos;
    }

    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
    }

    public void setPhotos(List<MediaInfo> photos) {
        this.photos = photos;
    }
}
