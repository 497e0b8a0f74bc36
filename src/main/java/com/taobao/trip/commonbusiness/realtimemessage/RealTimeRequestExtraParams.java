package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

import java.io.Serializable;

/**
 * What the message request carries about the rule that fired: its id, its data and the tracking
 * args.
 */
public class RealTimeRequestExtraParams implements Serializable {
    public String ruleId;
    public RealTimeRuleData sqlResult;
    public JSONObject utArgs;
}
