/*
 * Handles a tap on a DinamicX item. It first reports a click with its tracking properties, then
 * parses the first argument as a fusion URL and opens the page that URL names. Arguments are
 * positional: [url, tracking code, unique id, extra properties JSON]. The context is read from the
 * runtime context on every event and kept in a field, and failures in either step are logged
 * rather than thrown.
 */
package com.taobao.trip.commonbusiness.guesslikev2.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DXFgClickEventHandler extends DXCEventHandler{
    public static final long DX_EVENT_FGCLICK = 4840930314025565370l;

    private Context mContext;


    private void trackClickProps(View view, Object[] objects) {
        if (objects != null) {
            try {
                // The slots are shifted by one compared with the bind handler, because slot 0
                // holds the URL.
                String spmCD = objects.length > 1 && objects[1] instanceof String ? (String) objects[1] : "";
                String uniqueCD = objects.length > 2 && objects[2] instanceof String ? (String) objects[2] : "";
                if (TextUtils.isEmpty(uniqueCD)) {
                    uniqueCD = spmCD;
                }
                Map<String, String> exProps = new HashMap<>();
                if (objects.length > 3 && objects[3] instanceof JSONObject) {
                    JSONObject jsonArgs = (JSONObject) objects[3];
                    Set<String> keys = jsonArgs.keySet();
                    for (String key : keys) {
                        exProps.put(key, jsonArgs.getString(key));
                    }
                }
                // A blank tracking code, including one made only of spaces, skips the click
                // upload, and the properties built above are then discarded.
                if (spmCD == null || TextUtils.isEmpty(spmCD.trim())) {
                    return;
                }
                UniApi.getUserTracker().uploadClickProps(view, uniqueCD, exProps, spmCD);
            } catch (Exception e) {
                UniApi.getLogger().error("DXFgClickEventHandler", e);
            }
        }
    }


    /**
     * If parseURL returns null, the tap causes no navigation. Otherwise the parsed actor goes to
     * NavHelper, together with its params converted by Utils.convertArguments.
     */
    private void openFusionPage(Context context, String urlHost){
        FusionMessage fusionMessage = FusionProtocolManager.parseURL(urlHost);
        if(fusionMessage!=null){
            NavHelper.openPage(context,fusionMessage.getActor(), Utils.convertArguments(fusionMessage.getParams()));
        }
    }


    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        try {
            mContext = dxRuntimeContext.getContext();
            // Tracking runs before navigation and catches its own exceptions, so a tracking
            // failure does not stop the page from opening. A non-string first argument makes the
            // cast throw, and the outer catch logs it.
            if (objects != null && objects.length > 0) {
                trackClickProps(dxRuntimeContext.getRootView(),objects);
                openFusionPage(mContext, (String) objects[0]);
            }
        } catch (Exception e) {
            UniApi.getLogger().error("DXFgClickEventHandler", e);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }
}
