package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;

/**
 * Input of the marketing section card: the business it is shown for and its spm.
 */
public class marketingSectionRequestParams implements Serializable {
    public String bizType;
    public String spm;

    public String getBizType() {
        return bizType;
    }

    public String getSpm() {
        return spm;
    }
}
