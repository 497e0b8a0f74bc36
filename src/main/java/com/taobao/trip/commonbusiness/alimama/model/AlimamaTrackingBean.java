/*
 * Serializable holder for one tracking entry: the URL that AlimamaTrackUtils sends, plus an
 * integer sdk value.
 */
package com.taobao.trip.commonbusiness.alimama.model;

import java.io.Serializable;

public class AlimamaTrackingBean implements Serializable{

    private static final long serialVersionUID = -2564174299164449347L;

    private int sdk;

    private String url;

    public int getSdk() {
        return sdk;
    }

    public String getUrl() {
        return url;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
