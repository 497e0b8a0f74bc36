package com.taobao.trip.commonbusiness.hotelpagesource;

/**
 * The business page that shows the hotel page-source card.
 */
public enum HotelSourceBizType {
    HOTEL, TRAIN, AIR
}
