/*
 * Describes one price unit for display: name, price, logo, tip, an add value, a display setting
 * and purchase limits, plus a validity flag. Every value except valid is held as a String, so any
 * numeric parsing falls to callers.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataPriceUnits implements IMTOPDataObject {
	private String add = null;
	private String display = null;
	/**
	 * The three limit fields are independent strings, each null until set; nothing here checks
	 * that count, description and time agree.
	 */
	private String limitCount = null;
	private String limitDesc = null;
	private String limitTime = null;
	private String logo = null;
	private String name = null;
	private String price = null;
	private String tip = null;
	/**
	 * False by default, so a unit built without calling setValid reads as not valid.
	 */
	private boolean valid = false;

	public String getAdd() {
		return add;
	}

	public String getDisplay() {
		return display;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public String getLimitDesc() {
		return limitDesc;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getTip() {
		return tip;
	}

	public boolean isValid() {
		return valid;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public void setLimitDesc(String limitDesc) {
		this.limitDesc = limitDesc;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
