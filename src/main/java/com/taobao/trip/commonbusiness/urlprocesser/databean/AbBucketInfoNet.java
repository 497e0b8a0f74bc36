package com.taobao.trip.commonbusiness.urlprocesser.databean;

import java.io.Serializable;

/**
 * One URL rule of the A/B experiment: the page it applies to (authorityAndPath), what to do
 * (processType "ADD" or "REPLACE") and with what (suffixValue or url, both URL-encoded).
 */
public class AbBucketInfoNet implements Serializable {
    public String authorityAndPath;
    public String processType;
    public String suffixValue;
    public String url;
}
