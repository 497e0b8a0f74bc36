package com.taobao.trip.commonservice.badge.request;

/**
 * Outcome of a badge request: the converted response data, or the error message.
 */
public interface MtopCallback {

    void success(Object instance);

    void failed(Object instance);
}
