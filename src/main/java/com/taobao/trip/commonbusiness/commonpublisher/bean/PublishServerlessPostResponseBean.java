package com.taobao.trip.commonbusiness.commonpublisher.bean;

/**
 * What a post returns: the page to go to next and the message to show.
 */
public class PublishServerlessPostResponseBean {
    public ResultBean result;

    public static class ResultBean {
        public String jumpUrl;
        public String msgInfo;
    }
}
