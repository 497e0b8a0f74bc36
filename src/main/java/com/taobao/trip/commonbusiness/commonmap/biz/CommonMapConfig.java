/*
 * Holds one process-wide map configuration model plus marker-related fields, shared through
 * getInstance and created eagerly when the class loads.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

public class CommonMapConfig {

    private static final CommonMapConfig ourInstance = new CommonMapConfig();
    private MapConfigModel configModel = new MapConfigModel();

    public String mSpmAB;
    public String mSpoiType;
    public String mSpoiId;
    public MarkerData mHightMarker;

    private CommonMapConfig() {
    }

    public static CommonMapConfig getInstance() {
        return ourInstance;
    }


    /**
     * After clearing, the next getCommonMapConfig call creates a fresh default MapConfigModel
     * instead of returning null.
     */
    public void clearMapConfig() {
        configModel = null;
        mHightMarker = null;
    }

    public MapConfigModel getCommonMapConfig() {
        if (configModel == null) {
            configModel = new MapConfigModel();
        }
        return configModel;
    }

}
