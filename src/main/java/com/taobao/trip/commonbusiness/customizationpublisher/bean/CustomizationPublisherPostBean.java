package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.util.List;

/**
 * The body of a template post: title, text and its tags, pictures or one video, topic, places
 * and goods.
 */
public class CustomizationPublisherPostBean {
    public String jumpUrl;
    public String title;
    public String content;
    public List<TagBean> tagList;
    public List<ImageBean> imageList;
    public VideoBean videoInfo;
    public List<TopicBean> topicList;
    public List<PoiBean> poiList;
    public List<String> itemIdList;

    public static class TagBean {
        public String tagId;
        public String tagName;
    }

    public static class ImageBean {
        public String url;
        public String width;
        public String height;
    }

    public static class VideoBean {
        public String fileUrl;
        public String coverImg;
        public String mediaCloudFileId;
        public String recordTime;
        public String width;
        public String height;
    }

    public static class TopicBean {
        public String topicId;
        public String topicText;
        public String topicType;
    }

    public static class PoiBean {
        public String poiId;
        public String poiType;
        public String name;
        public String address;
        public String cityCode;
        public String cityName;
        public String countryCode;
        public String countryName;
        public String longitude;
        public String latitude;
        public String source;
    }
}
