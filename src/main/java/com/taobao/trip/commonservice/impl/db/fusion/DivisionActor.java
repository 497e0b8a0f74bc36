package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.DivisionManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * The dbService actor "division": "type" 0 answers the provinces, 1 the cities of "provinceCode",
 * 2 the districts of "cityCode".
 */
public class DivisionActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		DivisionManager manager = new DivisionManager(context);
		Object type = message.getParam("type");
		if (Integer.valueOf(1).equals(type)) {
			message.setResponseData(manager.getCitiesWithProvinceCode((String) message.getParam("provinceCode")));
		} else if (Integer.valueOf(2).equals(type)) {
			message.setResponseData(manager.getAreasWithCityCode((String) message.getParam("cityCode")));
		} else {
			message.setResponseData(manager.getAllProvinces());
		}
		return true;
	}
}
