/*
 * Plain holder for one quality string per connection class: Wi-Fi, 4G, 3G and 2G.
 */
package com.taobao.trip.common.media.urlpolicy.bean;

public class ImageQualityConfig {
    private String qualityWifi;
    private String quality3G;
    private String quality2G;
    private String quality4G;

    /**
     * Accessors use underscore names such as getQuality_Wifi while the fields are camel case, so
     * accessor-based bean mapping sees properties like "quality_Wifi".
     */
    public String getQuality_Wifi() {
        return qualityWifi;
    }

    public void setQuality_Wifi(String quality_Wifi) {
        this.qualityWifi = quality_Wifi;
    }

    public String getQuality_3G() {
        return quality3G;
    }

    public void setQuality_3G(String quality_3G) {
        this.quality3G = quality_3G;
    }

    public String getQuality_2G() {
        return quality2G;
    }

    public void setQuality_2G(String quality_2G) {
        this.quality2G = quality_2G;
    }

    public String getQuality_4G() {
        return quality4G;
    }

    public void setQuality_4G(String quality_4G) {
        this.quality4G = quality_4G;
    }
}
