/*
 * Answers a fusion message by looking up flight cities by name. A single String parameter yields
 * one city, a String array yields a list, and any other value, null included, leaves the response
 * unset. The manager is released after each message.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class SelectFlightCityByCityNameActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		Object cityName = message.getParam("cityName");
		TripDomesticFlightCityManager manager = new TripDomesticFlightCityManager(context);
		if(cityName instanceof String){
			message.setResponseData(manager.selectCityByCityName((String)cityName));
		}else if(cityName instanceof String[]){
			message.setResponseData(manager.selectCityListByCityName((String[])cityName));
		}
		manager.release();
		return true;
	}

}
