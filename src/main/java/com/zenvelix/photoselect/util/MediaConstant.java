package com.zenvelix.photoselect.util;

/**
 * Media type values carried by MediaInfo and by the picker's "mediaType" argument
 * (the publisher pages open the picker with "media_video").
 */
public class MediaConstant {
    public static final String MEDIA_PHOTO = "media_photo";
    public static final String MEDIA_VIDEO = "media_video";
}
