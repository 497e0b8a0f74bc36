package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * Turns a cross-sale item into the data its exposure tracking sends.
 */
public interface ITrackDataConverter<T> {
    TrackData converter(T model);
}
