package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;

/**
 * Data of a bottom card; mCardType picks the card (19 POI, 20 journey, 21 hotel).
 */
public class BaseCardDataModel implements Serializable {
    public int mCardType;
}
