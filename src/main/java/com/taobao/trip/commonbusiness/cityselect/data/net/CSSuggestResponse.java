/*
 * Result of a suggestion search: two item lists with their tip texts, a comma-separated
 * word-segmentation string, tracking arguments and a jump mode. It is filled by the suggest
 * responses in CSCitySuggestNet.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("serial")
public class CSSuggestResponse implements Serializable {

	private static final long serialVersionUID = -96784722022747891L;

	public List<CSSuggestItemData> itemDataList;

	public List<CSSuggestItemData> recmdDataList;
	public String recmdTip;

	public String tips;

	public String jumpType;

	/**
	 * Builds a new mutable list on each call, so callers may change it freely. Null or empty input
	 * gives an empty list. "a,b" gives [a, b], and a trailing comma adds no empty item.
	 */
	public List<String> getWordSegmentations() {
		if (!TextUtils.isEmpty(wordSegmentations)) {
			String wordSegmentations = this.wordSegmentations;

			return new ArrayList<>(Arrays.asList(wordSegmentations.split(",")));
		}
		return new ArrayList<>();
	}

	public String wordSegmentations;

	public JSONObject trackArgs;

	/**
	 * An empty jumpType counts as "force".
	 */
	public boolean isForceJump() {
		return "force".equals(jumpType) || TextUtils.isEmpty(jumpType);
	}

}
