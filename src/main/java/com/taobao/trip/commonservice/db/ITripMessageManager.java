package com.taobao.trip.commonservice.db;

/**
 * The queries and updates of one table of the local database; TripMessageManager runs them.
 */
public interface ITripMessageManager {

}
