package com.taobao.trip.commonbusiness.commonmap.biz;

public interface OnPoiCardCloseListener {
    void onPoiCardClose();
}
