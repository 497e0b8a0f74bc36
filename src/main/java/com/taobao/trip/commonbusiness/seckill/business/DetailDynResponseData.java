/*
 * Holds the dynamic part of an item detail: delivery, mall, presale, trade and other sub-objects,
 * lists of prices, promotions, SKUs and spreads, nested service-unit lists and a tips map.
 * Accessors do no validation or copying, so callers share the stored collections and objects
 * directly. Defaults differ by field: several lists start empty, the sub-objects, self and tips
 * start null, and areaSold starts true.
 */
package com.taobao.trip.commonbusiness.seckill.business;

import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataDelivery;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataMallInfo;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataPresale;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataPriceUnits;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataPromotion;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataServiceUnits;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataSkus;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataSpreads;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataTrade;
import com.taobao.trip.commonbusiness.seckill.business.dyn.DynDataWanrentuan;
import com.taobao.trip.commonbusiness.seckill.business.sta.ServiceUnitItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailDynResponseData implements IMTOPDataObject {
	/**
	 * Stays true unless setAreaSold(false) is called, so an instance that never had it set reads
	 * as sold in the area.
	 */
	private boolean areaSold = true;
	private DynDataDelivery delivery;
	private boolean hasChance = false;
	private boolean isWaitForStart = false;

	private DynDataMallInfo mallInfo;

	/**
	 * Kept as a String and never parsed here.
	 */
	private String pointcounts = null;

	/**
	 * These lists start empty rather than null, but their setters accept null. Callers can rely on
	 * a non-null list only until a setter has been called.
	 */
	private List<DynDataPriceUnits> priceUnits = new ArrayList<DynDataPriceUnits>();
	private List<DynDataPromotion> promotion = new ArrayList<DynDataPromotion>();
	
	private DynDataPresale preSale;
	
	/**
	 * Defaults to 0 when never set.
	 */
	private long quantity = 0;

	/**
	 * Starts as an empty outer list. The inner lists are whatever the setter supplies, so each one
	 * may need its own null check.
	 */
	private ArrayList<ArrayList<DynDataServiceUnits>> serviceUnits = new ArrayList<ArrayList<DynDataServiceUnits>>();
	
	private List<DynDataSkus> skus = new ArrayList<DynDataSkus>();
	private List<DynDataSpreads> spreads = new ArrayList<DynDataSpreads>();
	private String areaId = null;
	/**
	 * self and tips have no default and stay null until their setters run.
	 */
	private ArrayList<ArrayList<ServiceUnitItem>> self;
	/**
	 * Stored as raw text, with no parsing into a time.
	 */
	private String secKillsStart;
	/**
	 * Maps a string key to a list of string-to-string maps.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> tips;
	
	private String tjbMaxPercentageTip;
	private DynDataTrade trade;
	private String tradeDegradeUrl;
	private DynDataWanrentuan wanrentuan;
	
	private String showFullDetailDesc;
	
	public String getAreaId() {
		return areaId;
	}
	public DynDataDelivery getDelivery() {
		return delivery;
	}
	public DynDataMallInfo getMallInfo() {
		return mallInfo;
	}
	public String getPointcounts() {
		return pointcounts;
	}
	public DynDataPresale getPreSale() {
		return preSale;
	}
	public List<DynDataPriceUnits> getPriceUnits() {
		return priceUnits;
	}
	public List<DynDataPromotion> getPromotion() {
		return promotion;
	}
	
	public long getQuantity() {
		return quantity;
	}
	public String getSecKillsStart() {
		return secKillsStart;
	}
	public ArrayList<ArrayList<ServiceUnitItem>> getSelf() {
		return self;
	}
	public ArrayList<ArrayList<DynDataServiceUnits>> getServiceUnits() {
		return serviceUnits;
	}
	public String getShowFullDetailDesc() {
		return showFullDetailDesc;
	}
	
	public List<DynDataSkus> getSkus() {
		return skus;
	}
	public List<DynDataSpreads> getSpreads() {
		return spreads;
	}
	public HashMap<String, ArrayList<HashMap<String, String>>> getTips() {
		return tips;
	}
	public String getTjbMaxPercentageTip() {
		return tjbMaxPercentageTip;
	}
	public DynDataTrade getTrade() {
		return trade;
	}
	public String getTradeDegradeUrl() {
		return tradeDegradeUrl;
	}
	public DynDataWanrentuan getWanrentuan() {
		return wanrentuan;
	}
	public boolean isAreaSold() {
		return areaSold;
	}
	public boolean isHasChance() {
		return hasChance;
	}
	/**
	 * isIsWaitForStart and isWaitForStart read the same field, so both always return the same
	 * value.
	 */
	public boolean isIsWaitForStart() {
		return isWaitForStart;
	}
	public boolean isWaitForStart() {
		return isWaitForStart;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public void setAreaSold(boolean areaSold) {
		this.areaSold = areaSold;
	}
	public void setDelivery(DynDataDelivery delivery) {
		this.delivery = delivery;
	}
	public void setHasChance(boolean hasChance) {
		this.hasChance = hasChance;
	}
	/**
	 * setIsWaitForStart and setWaitForStart both write isWaitForStart, so whichever runs last
	 * wins.
	 */
	public void setIsWaitForStart(boolean isWaitForStart) {
		this.isWaitForStart = isWaitForStart;
	}
	
	public void setMallInfo(DynDataMallInfo mallInfo) {
		this.mallInfo = mallInfo;
	}
	public void setPointcounts(String pointcounts) {
		this.pointcounts = pointcounts;
	}
	public void setPreSale(DynDataPresale preSale) {
		this.preSale = preSale;
	}
	public void setPriceUnits(List<DynDataPriceUnits> priceUnits) {
		this.priceUnits = priceUnits;
	}
	public void setPromotion(List<DynDataPromotion> promotion) {
		this.promotion = promotion;
	}
	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}
	
	public void setSecKillsStart(String secKillsStart) {
		this.secKillsStart = secKillsStart;
	}
	public void setSelf(ArrayList<ArrayList<ServiceUnitItem>> self) {
		this.self = self;
	}
	public void setServiceUnits(ArrayList<ArrayList<DynDataServiceUnits>> serviceUnits) {
		this.serviceUnits = serviceUnits;
	}
	public void setShowFullDetailDesc(String showFullDetailDesc) {
		this.showFullDetailDesc = showFullDetailDesc;
	}
	public void setSkus(List<DynDataSkus> skus) {
		this.skus = skus;
	}
	public void setSpreads(List<DynDataSpreads> spreads) {
		this.spreads = spreads;
	}
	public void setTips(HashMap<String, ArrayList<HashMap<String, String>>> tips) {
		this.tips = tips;
	}
	public void setTjbMaxPercentageTip(String tjbMaxPercentageTip) {
		this.tjbMaxPercentageTip = tjbMaxPercentageTip;
	}
	public void setTrade(DynDataTrade trade) {
		this.trade = trade;
	}
	public void setTradeDegradeUrl(String tradeDegradeUrl) {
		this.tradeDegradeUrl = tradeDegradeUrl;
	}
	public void setWaitForStart(boolean isWaitForStart) {
		this.isWaitForStart = isWaitForStart;
	}
	public void setWanrentuan(DynDataWanrentuan wanrentuan) {
		this.wanrentuan = wanrentuan;
	}
	
}
