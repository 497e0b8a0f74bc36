/*
 * Serializable holder of the inputs for loading a hotel cross-sell block. CrossPresenter packs the
 * two order ids, business and scene code into the request's JSON extParams, and sends spm and
 * positionSpms as separate fields. The view also builds its tracking ids from spm and
 * positionSpms.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import java.io.Serializable;

public class RequestParams implements Serializable {
    public String crossOrderId;
    public String crossTpOrderId;
    public String business;
    public String sceneCode;
    /**
     * Prefix of every click-tracking id the view builds, for example spm + ".btn.click".
     */
    public String spm;
    /**
     * Joined to spm with a dot to form the exposure-tracking id.
     */
    public String positionSpms;
    public ExtTitleStyle extTitleStyle;

    /**
     * Holds a font size and a color for a title style; the outer class reaches it only through the
     * public extTitleStyle field.
     */
    public static class ExtTitleStyle implements Serializable{
        public int fontSize;
        public String color;

        public ExtTitleStyle(int fontSize, String color) {
            this.fontSize = fontSize;
            this.color = color;
        }
    }

    public String getCrossOrderId() {
        return crossOrderId;
    }

    public void setCrossOrderId(String crossOrderId) {
        this.crossOrderId = crossOrderId;
    }
    public String getCrossTpOrderId() {
        return crossTpOrderId;
    }

    public void setCrossTpOrderId(String crossTpOrderId) {
        this.crossTpOrderId = crossTpOrderId;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getPositionSpms() {
        return positionSpms;
    }

    public void setPositionSpms(String positionSpms) {
        this.positionSpms = positionSpms;
    }
}
