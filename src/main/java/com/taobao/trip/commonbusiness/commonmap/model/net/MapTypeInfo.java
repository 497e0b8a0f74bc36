/*
 * Groups the points of one type for a map list: a type string plus its MapPoiDataNet entries.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.ArrayList;

public class MapTypeInfo  implements Serializable {
	private static final long serialVersionUID = -8353689719056896248L;


	private ArrayList<MapPoiDataNet> imageList;
	private String type;

	public ArrayList<MapPoiDataNet> getImageList() {
		return imageList;
	}

	public String getType() {
		return type;
	}

	public void setImageList(ArrayList<MapPoiDataNet> imageList) {
		this.imageList = imageList;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Public and outside the getters and setters; it is 0 until assigned.
	 */
	public int listViewHolderType;
}
