/*
 * Holds the body of the city-list reply: a success flag, a message code and text, and the CitysVO
 * payload, all set and read through plain accessors.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection;

public class PoiCityListResponseData{

	private String msgCode;

	private String msgInfo;

	private boolean success;

	private CitysVO data;
	
	public CitysVO getData() {
		return data;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setData(CitysVO data) {
		this.data = data;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
