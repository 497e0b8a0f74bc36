package com.zenvelix.photoselect.model;

import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

/**
 * One album of the picker: its name, how many items it holds, the path of its cover (the recent
 * item), whether it is the selected one, and for city albums the items themselves.
 */
public class AlbumModel {
    private String name;
    private int count;
    private String recent;
    private boolean isCheck;
    private List<MediaInfo> photos;

    public AlbumModel() {
    }

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void increaseCount() {
        count++;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public List<MediaInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<MediaInfo> photos) {
        this.photos = photos;
    }

    /** Adds an item to the album's own list (city albums keep theirs). */
    public void increasePhoto(MediaInfo photo) {
        if (photos != null) {
            photos.add(photo);
        }
    }
}
