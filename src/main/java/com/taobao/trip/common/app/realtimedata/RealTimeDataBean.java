/*
 * Carries one real-time data item, its type, argument JSON text, rule data, local result and
 * request result, through plain getters and setters. It is Serializable, and toString renders the
 * bean with fastjson, which reads it through its getters.
 */
package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

import java.io.Serializable;

public class RealTimeDataBean implements Serializable {
    private String argsJsonStr;
    private JSONObject localDataResult;
    private String requestResult;
    private RealTimeRuleData ruleData;
    private String type;

    public String getArgsJsonStr() {
        return this.argsJsonStr;
    }

    public JSONObject getLocalDataResult() {
        return this.localDataResult;
    }

    public String getRequestResult() {
        return this.requestResult;
    }

    public RealTimeRuleData getRuleData() {
        return this.ruleData;
    }

    public String getType() {
        return this.type;
    }

    public void setArgsJsonStr(String argsJsonStr) {
        this.argsJsonStr = argsJsonStr;
    }

    public void setLocalDataResult(JSONObject localDataResult) {
        this.localDataResult = localDataResult;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }

    public void setRuleData(RealTimeRuleData ruleData) {
        this.ruleData = ruleData;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // fastjson builds this text from the getters, so a new field with a getter also shows up
        // here.
        return "RealTimeDataBean is:" + JSON.toJSONString(this);
    }
}
