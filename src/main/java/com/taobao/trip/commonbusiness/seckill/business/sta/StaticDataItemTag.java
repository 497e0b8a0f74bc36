/*
 * Tag attached to an item: a numeric value, 0 by default, plus a map of string parameters that
 * stays null until setParams is called.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataItemTag implements IMTOPDataObject{

	private HashMap<String, String> params;
	private long value = 0L;

	public HashMap<String, String> getParams() {
		return params;
	}

	public long getValue() {
		return value;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public void setValue(long value) {
		this.value = value;
	}

}
