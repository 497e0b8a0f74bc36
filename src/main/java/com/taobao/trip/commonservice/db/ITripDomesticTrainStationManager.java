package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripDomesticTrainStationManager runs them.
 */
public interface ITripDomesticTrainStationManager {

    List<TripDomesticTrainStation> selectAll();

    List<TripSelectionCity> selectAllSelectionCity();

    List<TripDomesticTrainCity> selectHotCity();

    List<TripSelectionCity> selectHotSelectionCity();

    List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) throws Exception ;

    List<TripDomesticTrainStation> selectStationByChar(char sCode);

    List<TripDomesticTrainStation> selectStationBySearchKey(String searchKey);

    void release();
}
