package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripGlobalCountryManager runs them.
 */
public interface ITripGlobalCountryManager {

    void release();

    List<TripGlobalCountry> selectAllTripGlobalCountryList();

    List<TripGlobalCountry> selectTrainTripGlobalCountryList();

    List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(String searchKey);

    List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(String searchKey);
}
