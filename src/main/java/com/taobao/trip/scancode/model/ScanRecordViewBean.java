/*
 * List item model for one scan record. It carries the icon URL, display type, texts and record
 * time that the view holder reads, and it sorts by record time.
 */
package com.taobao.trip.scancode.model;

import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;

public class ScanRecordViewBean  extends BaseViewItemBean implements  Comparable{

	private String iconPath;
	
	private int displayType;
	
	private String desCribeTxt;
	
	private String scanResultContent;
	
	private String iconResId;
	
	private long recordTime;
	
	public long getRecordTime() {
		
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		
		this.recordTime = recordTime;
	}

	public String getIconPath() {
		
		return iconPath;
	}

	public int getDisplayType() {
		
		return displayType;
	}

	public String getDesCribeTxt() {
		
		return desCribeTxt;
	}

	public String getScanResultContent() {
		
		return scanResultContent;
	}

	public String getIconResId() {
		
		return iconResId;
	}

	public void setIconPath(String iconPath) {
		
		this.iconPath = iconPath;
	}

	public void setDisplayType(int displayType) {
		
		this.displayType = displayType;
	}

	public void setDesCribeTxt(String desCribeTxt) {
		
		this.desCribeTxt = desCribeTxt;
	}

	public void setScanResultContent(String scanResultContent) {
		
		this.scanResultContent = scanResultContent;
	}

	public void setIconResId(String iconResId) {
		
		this.iconResId = iconResId;
	}

	// newest record first
	@Override
	public int compareTo(Object o) {
		// Long.compare avoids the overflow that subtracting two long times could cause. With this
		// at 200 and o at 100, the call returns Long.compare(100, 200) = -1, so this record sorts
		// first. o must be a ScanRecordViewBean, or the cast throws ClassCastException.
		return Long.compare(((ScanRecordViewBean)o).getRecordTime(), getRecordTime());
	}
}
