/*
 * Response wrapper whose getData returns the DetailDynResponseData held in mData, narrowing the
 * return type of BaseOutDo's getData.
 */
package com.taobao.trip.commonbusiness.seckill.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class DetailDynResponse extends BaseOutDo {
	private DetailDynResponseData mData;
	public void setData(DetailDynResponseData ret){
		mData = ret;
	}
	@Override
	public DetailDynResponseData getData(){
		return mData;
	}
}
