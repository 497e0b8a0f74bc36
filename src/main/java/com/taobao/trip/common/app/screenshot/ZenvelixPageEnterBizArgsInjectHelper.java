/*
 * Holds business parameters for a page and hands them to the UniApi user tracker as that
 * activity's page params. updateBizData stores the order and goods ids as one JSON string under a
 * single key, replacing any earlier value, and then injects the map at once.
 */
package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixPageEnterBizArgsInjectHelper {
    private Map<String, String> bizArgs = new HashMap<String, String>();

    public void injectBizArgs(Activity activity) {
        if (bizArgs.isEmpty()) {
            return;
        }
        UniApi.getUserTracker().setPageParams(activity, bizArgs);
    }

    public void updateBizData(Activity activity, String orderId, String goodId) {
        JSONObject uniquePageBigParams = new JSONObject();
        uniquePageBigParams.put("orderId", orderId);
        uniquePageBigParams.put("goodId", goodId);
        bizArgs.put("uniquePageBizParams", uniquePageBigParams.toJSONString());
        injectBizArgs(activity);
    }

}
