package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import java.io.Serializable;

/**
 * Answer of a coupon claim (and of the seller chat-link request, whose link is in result).
 */
public class GeneralApplyBean implements Serializable {
    public boolean applyResult;
    public String applyMsg;
    public String toastBtnText;
    public String result;
}
