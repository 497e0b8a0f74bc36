/*
 * Static description of one item: identifiers, title, price, pictures, status flags, counters and
 * an optional tag. Every field is read and written through a plain getter and setter pair with no
 * validation, so the object holds exactly whatever was last stored.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataItem implements IMTOPDataObject{

	private String briefDescUrl;
	private String category;
	/**
	 * The long counters default to 0, so an unset count cannot be told apart from a real zero.
	 */
	private long evaluateCount = 0L;
	private long favcount = 0L;
	private String fullDescUrl;
	/**
	 * The grade is held as a String, so any numeric use needs a null check and parsing first.
	 */
	private String itemGradeAvg = null;
	private long itemNumId = 0L;
	private String itemStatus = null;
	private String itemUrl = null;
	private String location = null;
	/**
	 * Starts as an empty list, so getPicsPath returns non-null until setPicsPath is given null;
	 * the list itself is returned, not a copy.
	 */
	private List<String> picsPath = new ArrayList<String>();
	/**
	 * Price is text, not a number, and has no default, so it is null until set.
	 */
	private String price;
	/**
	 * Both flags default to false when never set.
	 */
	private boolean sku = false;
	private boolean soldout = false;
	private String stuffStatus;
	/**
	 * The tag is null until setTag runs, so reading getTag().getValue() needs a null check first.
	 */
	private StaticDataItemTag tag;
	private String title = null;
	private long totalSoldQuantity = 0L;

	public StaticDataItem() {
	}

	public String getBriefDescUrl() {
		return briefDescUrl;
	}

	public String getCategory() {
		return category;
	}

	public long getEvaluateCount() {
		return evaluateCount;
	}

	public long getFavcount() {
		return favcount;
	}

	public String getFullDescUrl() {
		return fullDescUrl;
	}

	public String getItemGradeAvg() {
		return itemGradeAvg;
	}

	public long getItemNumId() {
		return itemNumId;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public String getLocation() {
		return location;
	}

	public List<String> getPicsPath() {
		return picsPath;
	}

	public String getPrice() {
		return price;
	}

	public String getStuffStatus() {
		return stuffStatus;
	}

	public StaticDataItemTag getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public long getTotalSoldQuantity() {
		return totalSoldQuantity;
	}

	public boolean isSku() {
		return sku;
	}

	public boolean isSoldout() {
		return soldout;
	}

	public void setBriefDescUrl(String briefDescUrl) {
		this.briefDescUrl = briefDescUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setEvaluateCount(long evaluateCount) {
		this.evaluateCount = evaluateCount;
	}

	public void setFavcount(long favcount) {
		this.favcount = favcount;
	}

	public void setFullDescUrl(String fullDescUrl) {
		this.fullDescUrl = fullDescUrl;
	}

	public void setItemGradeAvg(String itemGradeAvg) {
		this.itemGradeAvg = itemGradeAvg;
	}

	public void setItemNumId(long itemNumId) {
		this.itemNumId = itemNumId;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPicsPath(List<String> picsPath) {
		this.picsPath = picsPath;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSku(boolean sku) {
		this.sku = sku;
	}

	public void setSoldout(boolean soldout) {
		this.soldout = soldout;
	}

	public void setStuffStatus(String stuffStatus) {
		this.stuffStatus = stuffStatus;
	}

	public void setTag(StaticDataItemTag tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalSoldQuantity(long totalSoldQuantity) {
		this.totalSoldQuantity = totalSoldQuantity;
	}

}
