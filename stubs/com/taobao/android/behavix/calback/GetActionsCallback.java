// Stand-in for the on-device behaviour SDK's com.taobao.android.behavix.calback.GetActionsCallback.
package com.taobao.android.behavix.calback;

import com.alibaba.fastjson.JSONArray;

public interface GetActionsCallback {
    void onDataBack(JSONArray actions);
}
