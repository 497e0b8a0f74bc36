package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripDomesticHotelCityManager runs them.
 */
public interface ITripDomesticHotelCityManager {

    void release();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchkey);
}
