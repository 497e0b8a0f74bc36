/*
 * Seller profile attached to an item: shop identity, contact numbers, credit, rating figures and
 * evaluation entries. Apart from evaluateInfo, which starts as an empty list, the object fields
 * start null and the two numeric ids start at 0. Getters and setters move values straight in and
 * out with no checks or copies.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataSeller implements IMTOPDataObject{

	/**
	 * bailAmount is kept as a String, so it is null until set and any arithmetic on it needs
	 * parsing first.
	 */
	private String bailAmount = null;
	private String certify = null;
	/**
	 * Credit is a nested object with no default, so getCredit returns null until setCredit runs.
	 */
	private StaticDataSellerCredit credit;
	/**
	 * The returned list is this object's own, so adding to it changes the seller's evaluation
	 * entries directly.
	 */
	private List<StaticDataSellerEvaluateInfo> evaluateInfo = new ArrayList<StaticDataSellerEvaluateInfo>();
	/**
	 * Held as text, not a number; no percent conversion happens here.
	 */
	private String goodRatePercentage = null;
	private String location = null;
	/**
	 * The mobile, phone and toll-free fields are independent strings; none is derived from
	 * another, and each may be null on its own.
	 */
	private String mobile = null;
	private String nick = null;
	private String phone = null;
	private String shopBrand = null;
	/**
	 * shopId is a String while userNumId and weitaoId are longs, so these ids do not share one
	 * type.
	 */
	private String shopId = null;
	private String shopTitle = null;
	private String tollFreeNumber = null;
	private String tollFreeSubNumber = null;
	private String type = null;
	private long userNumId = 0L;
	private String userRegDate = null;
	private long weitaoId = 0L;

	public String getBailAmount() {
		return bailAmount;
	}

	public String getCertify() {
		return certify;
	}

	public StaticDataSellerCredit getCredit() {
		return credit;
	}

	public List<StaticDataSellerEvaluateInfo> getEvaluateInfo() {
		return evaluateInfo;
	}

	public String getGoodRatePercentage() {
		return goodRatePercentage;
	}

	public String getLocation() {
		return location;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNick() {
		return nick;
	}

	public String getPhone() {
		return phone;
	}

	public String getShopBrand() {
		return shopBrand;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public String getTollFreeNumber() {
		return tollFreeNumber;
	}

	public String getTollFreeSubNumber() {
		return tollFreeSubNumber;
	}

	public String getType() {
		return type;
	}

	public long getUserNumId() {
		return userNumId;
	}

	public String getUserRegDate() {
		return userRegDate;
	}

	public long getWeitaoId() {
		return weitaoId;
	}

	public void setBailAmount(String bailAmount) {
		this.bailAmount = bailAmount;
	}

	public void setCertify(String certify) {
		this.certify = certify;
	}

	public void setCredit(StaticDataSellerCredit credit) {
		this.credit = credit;
	}

	public void setEvaluateInfo(List<StaticDataSellerEvaluateInfo> evaluateInfo) {
		this.evaluateInfo = evaluateInfo;
	}

	public void setGoodRatePercentage(String goodRatePercentage) {
		this.goodRatePercentage = goodRatePercentage;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setShopBrand(String shopBrand) {
		this.shopBrand = shopBrand;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public void setTollFreeNumber(String tollFreeNumber) {
		this.tollFreeNumber = tollFreeNumber;
	}

	public void setTollFreeSubNumber(String tollFreeSubNumber) {
		this.tollFreeSubNumber = tollFreeSubNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserNumId(long userNumId) {
		this.userNumId = userNumId;
	}

	public void setUserRegDate(String userRegDate) {
		this.userRegDate = userRegDate;
	}

	public void setWeitaoId(long weitaoId) {
		this.weitaoId = weitaoId;
	}

}
