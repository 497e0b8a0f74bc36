/*
 * Trade options for an item: whether direct buying and the cart are supported, a numeric tag, a
 * url and a degraded item url.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataTrade implements IMTOPDataObject {
	/**
	 * Both support flags default to false, so an instance never filled in offers neither path; the
	 * two url fields start null.
	 */
	private boolean buySupport = false;
	private boolean cartSupport = false;
	private long tag = 0L;
	private String url = null;
	private String degradedItemUrl = null;

	public String getDegradedItemUrl() {
		return degradedItemUrl;
	}

	public long getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public boolean isBuySupport() {
		return buySupport;
	}

	public boolean isCartSupport() {
		return cartSupport;
	}

	public void setBuySupport(boolean buySupport) {
		this.buySupport = buySupport;
	}

	public void setCartSupport(boolean cartSupport) {
		this.cartSupport = cartSupport;
	}

	public void setDegradedItemUrl(String degradedItemUrl) {
		this.degradedItemUrl = degradedItemUrl;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
