package com.taobao.trip.commonbusiness.seckill;

/**
 * Result of a plain HTTP request of the flash sale; both get the finished fusion message.
 */
public interface StringEasyCallback {
    void onSucess(Object response);

    void onFaild(Object errorResponse);
}
