/*
 * Turns a container event into the dislike overlay. handleEvent reads an item id, a jump-info JSON
 * object and a model id from the positional arguments. It then uses the parent of the runtime
 * context's root view as the anchor and passes all four to the provider given through setProvider.
 * It does nothing if there are fewer than three arguments, there is no anchor, or no provider is
 * set.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXFOptionEventHandler extends DXCEventHandler {

    /**
     * Event key under which JimGuessDislikeProvider.init registers this handler with the container
     * engine.
     */
    public static final long DX_EVENT_FOPTION = 4837484560135516902L;

    private JimGuessDislikeProvider provider;

    @Override
    public void handleEvent(DXEvent event, Object[] args, final DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length > 2) {
            // An argument of the wrong type becomes null here instead of failing the cast.
            String id = args[0] instanceof String ? (String) args[0] : null;
            JSONObject jumpInfo = args[1] instanceof JSONObject ? (JSONObject) args[1] : null;
            String dxcForModelId = args[2] instanceof String ? (String) args[2] : null;

            View view = null;
            if (dxRuntimeContext != null && dxRuntimeContext.getRootView() != null) {
                view = (View) dxRuntimeContext.getRootView().getParent();
            }
            if (null == view) {
                return;
            }
            if (null != provider) {
                provider.showFloatingView(id, jumpInfo, dxcForModelId, view);
            }
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    public void setProvider(JimGuessDislikeProvider provider) {
        this.provider = provider;
    }
}
