package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.utils.DXCDataUtils;

/**
 * Turns a page's native views into container models drawn by a HybridNativeRender.
 */
public class DXContainerHybridUtils {
    public static final String RENDER_TYPE_NATIVE = "hybrid_native";

    public static DXCModel exchangeNativeViewToDXContainerModel(ContainerEngine engine, HybridDXCAdapter adapter) {
        HybridNativeRender render = new HybridNativeRender(engine);
        render.setAdapter(adapter);
        engine.registerRender(RENDER_TYPE_NATIVE, render);
        JSONArray items = new JSONArray();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JSONObject template = new JSONObject();
            template.put("name", adapter.getItemType(i));
            JSONObject item = new JSONObject();
            item.put("render", RENDER_TYPE_NATIVE);
            item.put("template", template);
            items.add(item);
        }
        JSONObject container = new JSONObject();
        container.put("data", items);
        JSONObject data = new JSONObject();
        data.put("container", container);
        JSONObject body = new JSONObject();
        body.put("data", data);
        return DXCDataUtils.exchange(body);
    }
}
