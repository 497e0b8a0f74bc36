/*
 * Payload of the search-task config response: resultData holds the JSON config that
 * SearchTaskConfigUtils serializes and caches, and needRetry is kept as a plain string.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SearchTaskConfigData implements Serializable {
    private static final long serialVersionUID = -3627820288334023865L;

    private JSONObject resultData;
    private String needRetry;

    public String getNeedRetry() {
        return this.needRetry;
    }

    public void setNeedRetry(String needRetry) {
        this.needRetry = needRetry;
    }

    public JSONObject getResultData() {
        return this.resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }
}
