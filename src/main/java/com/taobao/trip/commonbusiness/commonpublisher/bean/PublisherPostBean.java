package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.util.List;

/**
 * The body of a post: where the user is, and one entry per configured component with what the
 * user entered in it.
 */
public class PublisherPostBean {
    public BaseInfoBean baseInfo;
    public List<ComponentDataBean> componentData;

    public static class BaseInfoBean {
        public String address;
        public double latitude;
        public double longitude;
    }

    public static class ComponentDataBean {
        public String id;
        public String key;
        public String type;
        public PropertiesBean properties;

        public static class PropertiesBean {
            public String content;
            public List<String> topic;
            public List<ImagesBean> imageList;
            public List<VideoBean> videoList;
            public String score;
            public List<ScoreDetailListBean> scoreDetailList;
            public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> tagList;
            public String checked;
            public String sync;
            public String dimensionId;
            public String dimensionName;
            public String cost;
            public String address;
            public String cityName;
            public String locationInfo;
            public List<String> itemIds;
        }
    }

    public static class ImagesBean {
        public String url;
        public int width;
        public int height;
    }

    public static class VideoBean {
        public String fileUrl;
        public String coverImg;
        public String mediaCloudFileId;
        public String recordTime;
        public int width;
        public int height;
    }

    public static class ScoreDetailListBean {
        public String dimension;
        public String dimensionId;
        public int score;
        public String text;
    }

    public static class TagBean {
    }
}
