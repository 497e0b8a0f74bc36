package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripDomesticFlightCityManager runs them.
 */
public interface ITripDomesticFlightCityManager {

    List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String searchkey, Boolean nearFlightCity);

    TripDomesticFlightCity selectCityByCityName(String cityName);

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchkey);

    List<TripDomesticFlightCity> selectSpecialCity(int hotNum);
}
