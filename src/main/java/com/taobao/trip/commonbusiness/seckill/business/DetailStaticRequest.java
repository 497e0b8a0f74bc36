/*
 * Parameters for the static item-detail request under IDetailRequest. It has the same shape as the
 * dynamic request, but the API name defaults to the static endpoint. All defaults can be
 * overwritten through setters, and the SKU, item, area and sid fields start null.
 */
package com.taobao.trip.commonbusiness.seckill.business;

public class DetailStaticRequest implements IDetailRequest {
	/**
	 * These are per-instance fields, so setAPI_NAME and setVERSION change only this request.
	 */
	private String API_NAME = "mtop.wdetail.getItemDetailStatic";
	private String VERSION = "4.1";
	/**
	 * Starts false and changes only through setNEED_ECODE.
	 */
	private boolean NEED_ECODE = false;
	
	private String skuId = null;
	private String item_num_id = null;
	private String areaId = null;
	private String sid = null;
	
	@Override
	public String getAPI_NAME() {
		return API_NAME;
	}
	@Override
	public String getAreaId() {
		return areaId;
	}
	@Override
	public String getItemNumId() {
		return item_num_id;
	}
	@Override
	public String getSid() {
		return sid;
	}
	@Override
	public String getSkuId() {
		return skuId;
	}
	@Override
	public String getVERSION() {
		return VERSION;
	}
	@Override
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	@Override
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	@Override
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	@Override
	public void setItemNumId(String item_num_id) {
		this.item_num_id = item_num_id;
	}
	@Override
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	@Override
	public void setSid(String sid) {
		this.sid = sid;
	}
	@Override
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	@Override
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	/**
	 * juId is not kept: this getter always returns null and setJuId ignores its argument.
	 */
	@Override
	public String getJuId() {
		return null;
	}
	@Override
	public void setJuId(String juId) {
	}
}
