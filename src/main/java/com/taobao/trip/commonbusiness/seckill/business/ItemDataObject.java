/*
 * Untyped container that pairs a data object with two extra objects and two flags. Callers must
 * cast whatever getData, getExtraData and getExtraUIData return. The selected and changed flags
 * start false and change only through their setters.
 */
package com.taobao.trip.commonbusiness.seckill.business;

public class ItemDataObject {
	private Object mData;
	private Object mExtraData;
	private Object mExtraUIData;
	private boolean isSelected;
	private boolean isChanged;
	public Object getData(){
		return mData;
	}
	public Object getExtraData(){
		return mExtraData;
	}
	public Object getExtraUIData(){
		return mExtraUIData;
	}
	public boolean isChanged(){
		return isChanged;
	}
	public boolean isSelected(){
		return isSelected;
	}
	public void setChanged(boolean isChanged){
		this.isChanged = isChanged;
	}
	public void setData(Object obj){
		mData = obj;
	}
	public void setExtraData(Object obj){
		mExtraData = obj;
	}
	public void setExtraUIData(Object obj){
		mExtraUIData = obj;
	}
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
}
