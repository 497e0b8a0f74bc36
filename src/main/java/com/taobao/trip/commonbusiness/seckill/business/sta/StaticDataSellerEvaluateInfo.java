/*
 * One evaluation entry for a seller, held in StaticDataSeller's evaluateInfo list: a title, a
 * score and a highGap value, all kept as strings that stay null until set.
 */
package com.taobao.trip.commonbusiness.seckill.business.sta;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StaticDataSellerEvaluateInfo implements IMTOPDataObject{

	private String highGap = null;
	private String score = null;
	private String title = null;

	public String getHighGap() {
		return highGap;
	}

	public String getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public void setHighGap(String highGap) {
		this.highGap = highGap;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
