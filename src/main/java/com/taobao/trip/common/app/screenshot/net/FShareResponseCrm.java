/*
 * Response object for an MTOP call whose payload is kept as a raw fastjson JSONObject, stored by
 * setData and returned by getData.
 */
package com.taobao.trip.common.app.screenshot.net;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class FShareResponseCrm extends BaseOutDo {
    private JSONObject data;
    public void setData(JSONObject fShareResponseResult){
        data = fShareResponseResult;
    }

    @Override
    public JSONObject getData() {
        return data;
    }
}
