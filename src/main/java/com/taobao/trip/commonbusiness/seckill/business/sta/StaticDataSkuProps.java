/*
 * One SKU property, shaped like StaticDataProps but holding StaticDataSkuPropsValues; the id
 * defaults to 0 and the name to null.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataSkuProps implements IMTOPDataObject{

	private long propId = 0L;
	private String propName = null;

	/**
	 * Starts empty and is returned by reference, so values can be added through getValues or the
	 * whole list swapped via setValues.
	 */
	private List<StaticDataSkuPropsValues> values = new ArrayList<StaticDataSkuPropsValues>();

	public long getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public List<StaticDataSkuPropsValues> getValues() {
		return values;
	}

	public void setPropId(long propId) {
		this.propId = propId;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public void setValues(List<StaticDataSkuPropsValues> values) {
		this.values = values;
	}

}
