package com.taobao.trip.commonservice.db;

/**
 * The queries and updates of one table of the local database; TripDomesticJourneyRouteCityManager runs them.
 */
public interface ITripDomesticJourneyRouteCityManager {

    void release();
}
