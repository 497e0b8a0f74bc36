/*
 * Process-wide holder for two passenger lists on a train order: the selected passengers and all
 * passengers. getInstance creates the single instance on its first call. Both lists are stored by
 * reference, so the code that passed them in sees the effects of clear and clearAllPassenger.
 */
package com.taobao.trip.commonbusiness.train.net;

import com.taobao.trip.commonbusiness.train.bean.MostUserBean;

import java.util.ArrayList;

/**
 * 火车票 乘机人选择类
 * 已选乘机人，所有乘机人分开存储
 */
public class OrderSelectPassengerManager {
	
	private ArrayList<MostUserBean> mSelectPassengers;
	private ArrayList<MostUserBean> mAllPassengers;

	private static OrderSelectPassengerManager instance;
	
	private OrderSelectPassengerManager() {
	}

	public static OrderSelectPassengerManager getInstance(){
		if (instance == null) {
			instance = new OrderSelectPassengerManager();
		}
		return instance;
	}

	/**
	 * Empties both lists and then drops them, so afterwards getAllPassengers returns null. Because
	 * these are the lists callers supplied, those callers' lists are emptied too.
	 */
	public void clear() {
		
		if (mSelectPassengers != null) {
			mSelectPassengers.clear();
			mSelectPassengers = null;
		}
		if (mAllPassengers != null) {
			mAllPassengers.clear();
			mAllPassengers = null;
		}
	}	
	
	/**
	 * Empties the list but keeps the object, so getAllPassengers returns an empty list, not null.
	 */
	public void clearAllPassenger(){
		if (mAllPassengers != null) {
			mAllPassengers.clear();
		}
	}
	
	public ArrayList<MostUserBean> getAllPassengers() {
		return mAllPassengers;
	}
	
	public boolean hasAllPassengers(){
		if (mAllPassengers != null && mAllPassengers.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Drops only the selected-list reference without emptying it, so the caller's list stays
	 * intact.
	 */
	public void release() {
		if (mSelectPassengers != null) {
			mSelectPassengers = null;
		}
	}
	
	public void setAllPassengers(ArrayList<MostUserBean> allPassengers) {
		this.mAllPassengers = allPassengers;
	}

	public void setPassenger(ArrayList<MostUserBean> list) {
		mSelectPassengers = list;
	}	
}
