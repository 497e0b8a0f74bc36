/*
 * ORMLite entity for one cached scan result in table scan_history_result_cache. It holds the
 * result's content, description, display type, result type and update time. The public constants
 * are the column names, so queries can use the same strings the fields are mapped with.
 */
package com.taobao.trip.scancode.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "scan_history_result_cache")
public class ScanCodeDataSaveBean  implements Serializable {

	public static final String RESULT_CONTENT = "reusltContent";
	
	public static final String RESULT_DES = "reusltDes";
	
	public static final String RESULT_UPDATE_TIME = "resultUpdateTime";
	
	public static final String RESULT_DISPALY_TYPE = "displayType";
	
	public static final String RESULT_TYPE = "resultType";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The content is the id column, so two results with the same content map to one row rather
	 * than two.
	 */
	@DatabaseField(columnName = RESULT_CONTENT, id = true)
	private String reusltContent;
	
	@DatabaseField(columnName = RESULT_DES)
	private String reusltDes;
	
	@DatabaseField(columnName = RESULT_DISPALY_TYPE)
	private int displayType;
	
	@DatabaseField(columnName = RESULT_TYPE)
	private String resultType;
	
	/**
	 * Stored as a plain long. Whatever unit callers save is what comes back, since nothing here
	 * converts it.
	 */
	@DatabaseField(columnName = RESULT_UPDATE_TIME)
	private long resultUpdateTime;

	public int getDisplayType() {
		
		return displayType;
	}

	public String getResultType() {
		
		return resultType;
	}

	public long getResultUpdateTime() {
		
		return resultUpdateTime;
	}

	public String getReusltContent() {
		
		return reusltContent;
	}

	public String getReusltDes() {
		
		return reusltDes;
	}

	public void setDisplayType(int displayType) {
		
		this.displayType = displayType;
	}

	public void setResultType(String resultType) {
		
		this.resultType = resultType;
	}

	public void setResultUpdateTime(long resultUpdateTime) {
		
		this.resultUpdateTime = resultUpdateTime;
	}

	public void setReusltContent(String reusltContent) {
		
		this.reusltContent = reusltContent;
	}

	public void setReusltDes(String reusltDes) {
		
		this.reusltDes = reusltDes;
	}
	
	
}
