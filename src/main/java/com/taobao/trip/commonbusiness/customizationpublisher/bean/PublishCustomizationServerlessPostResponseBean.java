package com.taobao.trip.commonbusiness.customizationpublisher.bean;

/**
 * What a template post returns: the new content's id and the page to go to next.
 */
public class PublishCustomizationServerlessPostResponseBean {
    public DataBean data;

    public static class DataBean {
        public String contentId;
        public String jumpUrl;
    }
}
