package com.taobao.trip.common.app.realtimedata.supportsql;

/**
 * A real-time rule: the last action (type and spm) that triggers it, the SQL it runs then, and the
 * key of the callback its result goes to.
 */
public class RealTimeRuleData {

    public String ruleId;

    public String lastActionType;

    public String lastActionSPM;

    public String matchSQL;

    public Long callbackKey;

    public Integer showNumbers;
}
