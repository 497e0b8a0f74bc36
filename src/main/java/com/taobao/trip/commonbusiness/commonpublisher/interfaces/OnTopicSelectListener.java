package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

public interface OnTopicSelectListener {
    void onTopicSelect(String topic, int position);
}
