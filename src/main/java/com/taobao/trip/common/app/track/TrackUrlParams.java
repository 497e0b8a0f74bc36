package com.taobao.trip.common.app.track;

/**
 * A tracked page that also has a URL.
 */
public interface TrackUrlParams extends TrackParams {

    String getCurrentUrl();
}
