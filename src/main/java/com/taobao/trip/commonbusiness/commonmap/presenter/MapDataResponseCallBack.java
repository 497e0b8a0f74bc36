package com.taobao.trip.commonbusiness.commonmap.presenter;

import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * What a concrete map page supplies for its data request: the response type, the conversion to
 * the map's model, and what to do on success or failure.
 */
public interface MapDataResponseCallBack {
    BaseOutDo getMapDataResponseClass();

    MapUIDataModel convertData2CommonMap(BaseOutDo response, int requestCode);

    void onRequestSuccess(MapUIDataModel mapUIDataModel, int requestCode);

    void onRequestFail(String callMethod, String errorInfo);
}
