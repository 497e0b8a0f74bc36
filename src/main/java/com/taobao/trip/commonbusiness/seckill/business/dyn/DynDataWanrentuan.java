/*
 * Holds state for a tiered offer: a type and status code, price and final payment as longs,
 * purchased and maximum amounts as strings, remaining time, a full-payment flag, a group string
 * and three per-level string lists. It stores values only.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataWanrentuan implements IMTOPDataObject {
	private long finalPayment = 0L;
	private boolean fullPayment = false;
	private String groupUC = null;
	/**
	 * maxAmount and purchasedAmount are Strings while price and finalPayment are longs, so
	 * comparing an amount with a price needs parsing by the caller.
	 */
	private String maxAmount = null;
	private long price = 0L;
	private String purchasedAmount = null;
	/**
	 * remainTime, status and type all start at 0, and the code attaches no unit to remainTime.
	 */
	private long remainTime = 0L;
	private long status = 0;
	private int type = 0;
	/**
	 * The three level lists start empty and are set independently; nothing here keeps their
	 * lengths equal, so a caller pairing a coupon, a final price and a needed count by list
	 * position must check each size first.
	 */
	private List<String> wrtLevelCoupons = new ArrayList<String>();
	private List<String> wrtLevelFinalPrices = new ArrayList<String>();
	private List<String> wrtLevelNeedCounts = new ArrayList<String>();

	public long getFinalPayment() {
		return finalPayment;
	}

	public String getGroupUC() {
		return groupUC;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public long getPrice() {
		return price;
	}

	public String getPurchasedAmount() {
		return purchasedAmount;
	}

	public long getRemainTime() {
		return remainTime;
	}

	public long getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public List<String> getWrtLevelCoupons() {
		return wrtLevelCoupons;
	}

	public List<String> getWrtLevelFinalPrices() {
		return wrtLevelFinalPrices;
	}

	public List<String> getWrtLevelNeedCounts() {
		return wrtLevelNeedCounts;
	}

	public boolean isFullPayment() {
		return fullPayment;
	}

	public void setFinalPayment(long finalPayment) {
		this.finalPayment = finalPayment;
	}

	public void setFullPayment(boolean fullPayment) {
		this.fullPayment = fullPayment;
	}

	public void setGroupUC(String groupUC) {
		this.groupUC = groupUC;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setPurchasedAmount(String purchasedAmount) {
		this.purchasedAmount = purchasedAmount;
	}

	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWrtLevelCoupons(List<String> wrtLevelCoupons) {
		this.wrtLevelCoupons = wrtLevelCoupons;
	}

	public void setWrtLevelFinalPrices(List<String> wrtLevelFinalPrices) {
		this.wrtLevelFinalPrices = wrtLevelFinalPrices;
	}

	public void setWrtLevelNeedCounts(List<String> wrtLevelNeedCounts) {
		this.wrtLevelNeedCounts = wrtLevelNeedCounts;
	}

}
