/*
 * Holds the display data for one cross-sale hotel entry: background image, title, benefit text,
 * icon, jump link, city code, city name and a hidden flag. Each field has a plain getter and
 * setter that does no checks or conversion.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import java.io.Serializable;

public class HotelCrossResponseData implements Serializable{

    private String bgimage;

    private String title;

    private String benefitContent;

    private String icon;

    private String jumpUrl;

    /**
     * Defaults to false, so an entry counts as visible until setHidden(true) is called.
     */
    private boolean hidden = false;
    private String cityCode;
    private String cityName;

    public String getBenefitContent() {
        return benefitContent;
    }
    public String getBgimage() {
        return bgimage;
    }
    public String getCityCode() {
        return cityCode;
    }
    public String getCityName() {
        return cityName;
    }
    public String getIcon() {
        return icon;
    }
    public String getJumpUrl() {
        return jumpUrl;
    }
    public String getTitle() {
        return title;
    }
    public boolean isHidden() {
        return hidden;
    }
    public void setBenefitContent(String benefitContent) {
        this.benefitContent = benefitContent;
    }
    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
