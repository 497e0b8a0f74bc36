/*
 * Plain data holder for one flash-sale item's detail as returned by the goods query, with a
 * no-argument constructor and one getter and setter per field. Every value, including prices,
 * quantity, server time and start time, is kept as a String exactly as received, so any numeric or
 * date parsing falls to the caller. The picture URLs are a list that the getter and setter hand
 * over by reference.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import java.util.List;

/**
 * 淘宝秒杀接口的详细字段
 *
 */
public class SecKillDetailDo {
    /**
     * 描述
     */
    private String description;
    /**
     * 里程数
     */
    private String mileage;
    /**
     * 原价
     */
    private String originalPrice;

    /**
     * 图片地址
     */
    private List<String> picUrls;
    /**
     * 数量
     */
    private String quantity;
    /**
     * 秒杀价
     */
    private String secKillPrice;
    /**
     * 卖家昵称
     */
    private String sellerNick;
    /**
     * 服务器时间
     */
    private String serverTime;
    /**
     * 货物编号
     */
    private String skuID;
    /**
     * 开始时间
     */
    private String startsTime;
    /**
     * 标题
     */
    private String title;

    /**
     * Leaves every field null until the setters fill it.
     */
    public SecKillDetailDo() {
    }

    public String getDescription() {
        return description;
    }

    public String getMileage() {
        return mileage;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made through it affect
     * this object.
     */
    public List<String> getPicUrls() {
        return picUrls;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSecKillPrice() {
        return secKillPrice;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getSkuID() {
        return skuID;
    }

    /**
     * Start time and server time are both unparsed Strings, and no format is checked here.
     */
    public String getStartsTime() {
        return startsTime;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSecKillPrice(String secKillPrice) {
        this.secKillPrice = secKillPrice;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public void setStartsTime(String startsTime) {
        this.startsTime = startsTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
