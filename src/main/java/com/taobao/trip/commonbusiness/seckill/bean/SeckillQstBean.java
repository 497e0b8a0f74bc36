/*
 * Serializable holder of ten values, with plain accessors for all but one. getTip is the
 * exception: it returns the stored tip text split into single-character strings, and no setter for
 * tip checks its input.
 */
package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillQstBean implements Serializable{
	/**
	 * Changing this id stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 2747742194380866080L;
	private int len;
	private boolean lgin;
	private long now;
	private String qst;
	private String sign;
	private int sku;
	private int stock;
	private String timk;
	private String timkn;
	private String tip;
	public int getLen() {
		return len;
	}
	public long getNow() {
		return now;
	}
	public String getQst() {
		return qst;
	}
	public String getSign() {
		return sign;
	}
	public int getSku() {
		return sku;
	}
	public int getStock() {
		return stock;
	}
	public String getTimk() {
		return timk;
	}
	public String getTimkn() {
		return timkn;
	}
	/**
	 * Trims tip and returns one string per char, so " ab " gives ["a", "b"]. A null tip gives
	 * null, and a blank tip gives an empty list. Each element is one UTF-16 char, so a character
	 * outside the BMP comes back as two halves.
	 */
	public List<String> getTip() {
		if(tip != null){
			char[] chars = tip.trim().toCharArray();
			if(chars != null){
				List<String> ret = new ArrayList<String>();
				for(char itr : chars){
					ret.add(String.valueOf(itr));
				}
				return ret;
			}
		}
		return null;
	}
	public boolean isLgin() {
		return lgin;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public void setLgin(boolean lgin) {
		this.lgin = lgin;
	}
	public void setNow(long now) {
		this.now = now;
	}
	public void setQst(String qst) {
		this.qst = qst;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSku(int sku) {
		this.sku = sku;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public void setTimk(String timk) {
		this.timk = timk;
	}
	public void setTimkn(String timkn) {
		this.timkn = timkn;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}


}
