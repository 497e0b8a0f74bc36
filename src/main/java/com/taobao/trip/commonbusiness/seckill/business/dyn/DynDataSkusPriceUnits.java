/*
 * Per-SKU price unit that combines the display fields of DynDataPriceUnits with the service
 * identifiers serId and uniqId and a free flag. It is a passive holder with no validation.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataSkusPriceUnits implements IMTOPDataObject {
	private String add = null;
	/**
	 * display is a long defaulting to 0 here, whereas DynDataPriceUnits stores display as a
	 * String, so values cannot be copied field for field between the two without conversion.
	 */
	private long display = 0L;
	private boolean free = false;
	private String limitCount = null;
	private String limitDesc = null;
	private String limitTime = null;
	private String logo = null;
	private String name = null;
	private String price = null;
	/**
	 * serId and uniqId match the long fields of DynDataServiceUnits in name and type; both are 0
	 * until set.
	 */
	private long serId = 0L;
	private String tip = null;
	private long uniqId = 0L;
	/**
	 * valid and free both default to false, so an instance left unset is neither valid nor free.
	 */
	private boolean valid = false;

	public String getAdd() {
		return add;
	}

	public long getDisplay() {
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

	public long getSerId() {
		return serId;
	}

	public String getTip() {
		return tip;
	}

	public long getUniqId() {
		return uniqId;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isValid() {
		return valid;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public void setDisplay(long display) {
		this.display = display;
	}

	public void setFree(boolean free) {
		this.free = free;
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

	public void setSerId(long serId) {
		this.serId = serId;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setUniqId(long uniqId) {
		this.uniqId = uniqId;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
