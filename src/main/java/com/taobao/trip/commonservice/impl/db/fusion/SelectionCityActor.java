package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * The dbService actors of the city picker: selectAllSelectionCity, selectHotSelectionCity and
 * selectSelectionCityBySearchKey answer the TripSelectionCity list of the business named by
 * "bizName" (flight, hotel, train, journey_route, nearbySpot; "cityType" 1 is the global list of
 * flight and hotel), and the lookups answer the city or station that the picker chose.
 */
public class SelectionCityActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		String actor = message.getActor();
		boolean global = "1".equals(String.valueOf(message.getParam("cityType")));
		if ("selectHotelCityByCityName".equals(actor)) {
			String cityName = (String) message.getParam("cityName");
			message.setResponseData(global ? new TripGlobalHotelCityManager(context).selectCityByCityName(cityName)
					: new TripDomesticHotelCityManager(context).selectCityByCityName(cityName));
		} else if ("selectTrainStationByStationName".equals(actor)) {
			message.setResponseData(new TripDomesticTrainStationManager(context)
					.selectStationByStation((String) message.getParam("stationName")));
		} else if ("selectNearbySpotCityByCityName".equals(actor)) {
			TripNearbySpotCityManager manager = new TripNearbySpotCityManager(context);
			message.setResponseData(manager.selectCityByCityName((String) message.getParam("destName")));
			manager.release();
		} else if ("selectGlobalFlightCityByIataCode".equals(actor)) {
			TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
			String iataCode = (String) message.getParam("iataCode");
			message.setResponseData(iataCode != null ? manager.selectGlobalFlightCityByIataCode(iataCode)
					: manager.selectGlobalFlightCityByCityName((String) message.getParam("city_name")));
		} else {
			selectionCities(message, actor, (String) message.getParam("bizName"), global,
					(String) message.getParam("searchKey"));
		}
		return true;
	}

	private void selectionCities(FusionMessage message, String actor, String bizName, boolean global,
								 String searchKey) {
		boolean all = "selectAllSelectionCity".equals(actor);
		boolean hot = "selectHotSelectionCity".equals(actor);
		if ("flight".equals(bizName) && global) {
			TripGlobalFlightCityManager m = new TripGlobalFlightCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
		} else if ("flight".equals(bizName)) {
			TripDomesticFlightCityManager m = new TripDomesticFlightCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
		} else if ("hotel".equals(bizName) && global) {
			TripGlobalHotelCityManager m = new TripGlobalHotelCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
		} else if ("hotel".equals(bizName)) {
			TripDomesticHotelCityManager m = new TripDomesticHotelCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
		} else if ("train".equals(bizName)) {
			TripDomesticTrainStationManager m = new TripDomesticTrainStationManager(context);
			try {
				message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
			} catch (Exception e) {
				message.setError(5, "db error", e.getMessage());
			}
		} else if ("journey_route".equals(bizName)) {
			TripDomesticJourneyRouteCityManager m = new TripDomesticJourneyRouteCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
			m.release();
		} else if ("nearbySpot".equals(bizName)) {
			TripNearbySpotCityManager m = new TripNearbySpotCityManager(context);
			message.setResponseData(all ? m.selectAllSelectionCity() : hot ? m.selectHotSelectionCity() : m.selectSelectionCityBySearchKey(searchKey));
			m.release();
		} else {
			message.setError(7, "system error", "no local city list for " + bizName);
		}
	}
}
