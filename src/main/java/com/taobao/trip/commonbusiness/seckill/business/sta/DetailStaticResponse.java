/*
 * Holds one DetailStaticResponseData payload: setData stores it and the overridden getData returns
 * it typed, null until set.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 商品静态信息接口
 *
 */
public class DetailStaticResponse extends BaseOutDo {

	private DetailStaticResponseData mData;

	public void setData(DetailStaticResponseData data) {
		this.mData = data;
	}

	@Override
	public DetailStaticResponseData getData() {
		return this.mData;
	}


}
