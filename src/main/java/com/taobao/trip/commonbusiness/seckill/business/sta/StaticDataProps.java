/*
 * One item property: an id and name plus its list of StaticDataPropsValues, which starts empty and
 * is returned by reference, not copied.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataProps implements IMTOPDataObject{

	private long propId = 0L;
	private String propName = null;
	/**
	 * setValues(null) replaces this empty default, after which getValues returns null.
	 */
	private List<StaticDataPropsValues> values = new ArrayList<StaticDataPropsValues>();

	public long getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public List<StaticDataPropsValues> getValues() {
		return values;
	}

	public void setPropId(long propId) {
		this.propId = propId;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public void setValues(List<StaticDataPropsValues> values) {
		this.values = values;
	}

}
