package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripNearbySpotCityManager runs them.
 */
public interface ITripNearbySpotCityManager {

    void release();

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);

    TripNearbySpotCity selectCityByCityName(String cityName);
}
