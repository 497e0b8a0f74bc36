package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripGlobalFlightCityManager runs them.
 */
public interface ITripGlobalFlightCityManager {

    void release();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripSelectionCity> selectGlobalCityListBySearchKey(String searchKey);

    List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName);

    List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String searchKey);

    TripGlobalFlightCity selectGlobalFlightCityByCityName(String cityName);

    TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode);

    List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName);

    List<TripSelectionCity> selectGlobalSuggestCity(List<TripSelectionCity> citys);

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey);
}
