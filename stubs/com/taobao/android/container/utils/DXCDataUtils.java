// Stand-in for the data converter of the outside DinamicX container: a response body
// {"data": {"container": {"data": [item, ...]}}} becomes a root model whose children are the items (and
// their "children", recursively). An item without "id" gets one.
package com.taobao.android.container.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.model.DXCModel;

import java.util.concurrent.atomic.AtomicInteger;

public class DXCDataUtils {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static DXCModel exchange(JSONObject body) {
        if (body == null) {
            return null;
        }
        JSONObject data = body.getJSONObject("data");
        JSONObject container = data == null ? null : data.getJSONObject("container");
        if (container == null) {
            return null;
        }
        DXCModel root = new DXCModel("dxc_root_" + NEXT_ID.incrementAndGet(), container);
        addChildren(root, container.getJSONArray("data"));
        return root;
    }

    private static void addChildren(DXCModel parent, JSONArray items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item == null) {
                continue;
            }
            String id = item.getString("id");
            DXCModel model = new DXCModel(id != null ? id : "dxc_" + NEXT_ID.incrementAndGet(), item);
            parent.addChild(parent.getChildren().size(), model);
            addChildren(model, item.getJSONArray("children"));
        }
    }
}
