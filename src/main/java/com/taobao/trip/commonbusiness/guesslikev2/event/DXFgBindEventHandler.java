/*
 * Records an exposure for a DinamicX-rendered view. When the bound event fires, it reads a
 * tracking code from the first argument, an optional id from the second and optional extra
 * properties from the third. It then reports the native view's exposure through the UniApi user
 * tracker, and logs any exception instead of throwing it.
 */
package com.taobao.trip.commonbusiness.guesslikev2.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DXFgBindEventHandler extends DXCEventHandler {
    public static final long DX_EVENT_FGBIND= 9201356860971600L;

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (dxRuntimeContext == null || objects == null) {
            return;
        }
        try {
            View itemView = dxRuntimeContext.getNativeView();
            // Arguments are positional and optional. A missing or non-string slot becomes an empty
            // string, so a call with a single argument still works.
            String spmCD = objects.length > 0 && objects[0] instanceof String ? (String) objects[0] : "";
            String uniqueId = objects.length > 1 && objects[1] instanceof String ? (String) objects[1] : "";
            // With no explicit id, the tracking code stands in. For example, args ["a.b", ""] give
            // uniqueId "a.b".
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = spmCD;
            }


            Map<String, String> exProps = new HashMap<>();
            // Each JSON value is stored in its string form, so {"pos":3} becomes the entry "pos"
            // -> "3".
            if (objects.length > 2 && objects[2] instanceof JSONObject) {
                JSONObject jsonArgs = (JSONObject) objects[2];
                Set<String> keys = jsonArgs.keySet();
                for (String key : keys) {
                    exProps.put(key, jsonArgs.getString(key));
                }
            }
            UniApi.getLogger().w("DXFgBindEventHandler", "setExposureTag " + spmCD + " " + uniqueId);
            UniApi.getUserTracker().trackExposure(spmCD, itemView, exProps);
        } catch (Exception e) {
            UniApi.getLogger().error("DXFgBindEventHandler", e);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }

}
