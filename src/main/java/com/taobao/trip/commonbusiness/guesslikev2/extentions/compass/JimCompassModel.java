package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import com.taobao.android.container.model.DXCModel;

/**
 * A compass card waiting to be inserted after the item whose spm is uuid.
 */
public class JimCompassModel {
    public String uuid;
    public DXCModel model;

    public JimCompassModel(String uuid, DXCModel model) {
        this.uuid = uuid;
        this.model = model;
    }
}
