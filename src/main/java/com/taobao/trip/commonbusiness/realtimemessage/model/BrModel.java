package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

/**
 * The behaviour-rule configuration: its event rules.
 */
public class BrModel implements Serializable {
    public List<BrEventRuleModel> ruleModelList;
}
