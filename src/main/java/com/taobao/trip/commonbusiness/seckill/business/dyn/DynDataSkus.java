/*
 * Holds one SKU's dynamic state: id, property path, price, quantity, points, availability flags, a
 * list of price units and a nested list of service units. It only stores values, and getters
 * return the held collections themselves.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataSkus implements IMTOPDataObject {
	/**
	 * Both flags default to true here, whereas DynDataServiceUnits defaults its flags of the same
	 * names to false, so an SKU left unset reads as available.
	 */
	private boolean hasChance = true;
	private boolean areaSold = true;
	private String ppath = null;
	private List<DynDataSkusPriceUnits> priceUnits = new ArrayList<DynDataSkusPriceUnits>();
	/**
	 * The outer list groups inner lists of service units; it stays null until setServiceUnits is
	 * called, unlike priceUnits, which starts empty.
	 */
	private ArrayList<ArrayList<DynDataServiceUnits>> serviceUnits;
	private long skuId = 0L;
	private String pointcounts; // 该sku积分数
	private String price;
	private int quantity;

	public String getPointcounts() {
		return pointcounts;
	}

	public String getPpath() {
		return ppath;
	}

	public String getPrice() {
		return price;
	}

	public List<DynDataSkusPriceUnits> getPriceUnits() {
		return priceUnits;
	}

	public int getQuantity() {
		return quantity;
	}

	public ArrayList<ArrayList<DynDataServiceUnits>> getServiceUnits() {
		return serviceUnits;
	}

	public long getSkuId() {
		return skuId;
	}

	public boolean isAreaSold() {
		return areaSold;
	}

	public boolean isHasChance() {
		return hasChance;
	}

	public void setAreaSold(boolean areaSold) {
		this.areaSold = areaSold;
	}

	public void setHasChance(boolean hasChance) {
		this.hasChance = hasChance;
	}

	public void setPointcounts(String pointcounts) {
		this.pointcounts = pointcounts;
	}

	public void setPpath(String ppath) {
		this.ppath = ppath;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPriceUnits(List<DynDataSkusPriceUnits> priceUnits) {
		this.priceUnits = priceUnits;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setServiceUnits(
			ArrayList<ArrayList<DynDataServiceUnits>> serviceUnits) {
		this.serviceUnits = serviceUnits;
	}

	public void setSkuId(long skuId) {
		this.skuId = skuId;
	}

}
