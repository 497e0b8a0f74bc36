/*
 * Payload of the static detail response, grouping the item, its seller, guarantees, props, SKU
 * props, SKU cascade info and rates into one object. Getters hand back the stored references
 * directly, so editing a returned list changes this object. Setters replace fields without copying
 * or null checks.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import com.taobao.trip.commonbusiness.seckill.business.DetailCommentItem;
import com.taobao.trip.commonbusiness.seckill.business.StaticDataGuarantees;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailStaticResponseData implements IMTOPDataObject{

	private List<StaticDataGuarantees> guarantees = new ArrayList<StaticDataGuarantees>();
	private StaticDataItem item;
	private List<StaticDataProps> props = new ArrayList<StaticDataProps>();
	/**
	 * Unlike the other lists, rates starts as null, so it must be checked before iterating when
	 * setRates was never called.
	 */
	private List<DetailCommentItem> rates;
	private StaticDataSeller seller;
	private CasCadeInfo skuCascadeInfo;
	private List<StaticDataSkuProps> skuProps = new ArrayList<StaticDataSkuProps>();

	public DetailStaticResponseData() {
	}

	public List<StaticDataGuarantees> getGuarantees() {
		return guarantees;
	}

	public StaticDataItem getItem() {
		return item;
	}

	public List<StaticDataProps> getProps() {
		return props;
	}

	public List<DetailCommentItem> getRates() {
		return rates;
	}

	public StaticDataSeller getSeller() {
		return seller;
	}

	public CasCadeInfo getSkuCascadeInfo() {
		return skuCascadeInfo;
	}

	public List<StaticDataSkuProps> getSkuProps() {
		return skuProps;
	}

	/**
	 * Passing null here replaces the empty default, so getGuarantees would then return null.
	 */
	public void setGuarantees(List<StaticDataGuarantees> guarantees) {
		this.guarantees = guarantees;
	}

	public void setItem(StaticDataItem item) {
		this.item = item;
	}

	public void setProps(List<StaticDataProps> props) {
		this.props = props;
	}

	public void setRates(List<DetailCommentItem> rates) {
		this.rates = rates;
	}

	public void setSeller(StaticDataSeller seller) {
		this.seller = seller;
	}

	public void setSkuCascadeInfo(CasCadeInfo skuCascadeInfo) {
		this.skuCascadeInfo = skuCascadeInfo;
	}

	public void setSkuProps(List<StaticDataSkuProps> skuProps) {
		this.skuProps = skuProps;
	}

}
