package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripAirline;

/**
 * The queries and updates of one table of the local database; TripAirlineManager runs them.
 */
public interface ITripAirlineManager {

    void release();

    TripAirline selectByIataCode(String iataCode);
}
