/*
 * Holds two agreement signature strings, one plain and one named for H5. It is the data payload of
 * TrainCreditSignNet.Response and has no logic.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;

public class TrainCreditSignData implements Serializable{
    private String agreementSignature;
    private String agreementSignature4H5;
    private static final long serialVersionUID = 5511524996144431631L;

    public String getAgreementSignature() {
        return agreementSignature;
    }

    public String getAgreementSignature4H5() {
        return agreementSignature4H5;
    }

    public void setAgreementSignature(String agreementSignature) {
        this.agreementSignature = agreementSignature;
    }

    public void setAgreementSignature4H5(String agreementSignature4H5) {
        this.agreementSignature4H5 = agreementSignature4H5;
    }
}
