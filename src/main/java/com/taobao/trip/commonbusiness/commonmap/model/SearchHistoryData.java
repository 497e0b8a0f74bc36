package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.TextUtils;

/**
 * A place the user picked in the map search, kept as search history.
 */
public class SearchHistoryData {
    public String name;
    public String destId;
    public String poiId;
    public String isAbroad;

    /**
     * The same place: equal name, destination and POI.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchHistoryData)) {
            return false;
        }
        SearchHistoryData other = (SearchHistoryData) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(destId, other.destId) && TextUtils.equals(poiId, other.poiId);
    }

    @Override
    public int hashCode() {
        return (name + "|" + destId + "|" + poiId).hashCode();
    }
}
