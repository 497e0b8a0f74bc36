/*
 * Configuration for a map screen: business name, abroad flag, destination and POI ids, zoom radii,
 * origin position, list and search modes, and feature switches. Most setters return this so calls
 * can be chained, but setNewMarkerStyle, setMapBizName and setShowFloatLayer return void and end a
 * chain. No value is validated. Unset fields keep Java defaults (null, 0, false), except
 * isShowDeleteFromMap, which starts true.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

public class MapConfigModel implements Serializable {

    /**
     * Keys for low, mid and high origin positions; no code in this class reads them.
     */
    public static final String KEY_ORIGIN_POS_LOW = "origin_low";
    public static final String KEY_ORIGIN_POS_MID = "origin_mid";
    public static final String KEY_ORIGIN_POS_HIG = "origin_hig";

    /**
     * Candidate values for the search type; setSearchType accepts any string and does not check it
     * against these.
     */
    public static final String SEARCH_NEARBY = "map_search_nearby";
    public static final String SEARCH_DEST = "map_search_dest";
    public static final String SEARCH_POI = "map_search_poi";
    private String mapBizName;
    private boolean isAbroad;
    private String mDestId;
    private String mPoiId;
    /**
     * Plain int with no constants defined here; its meaning is left to callers, and it defaults to
     * 0.
     */
    private int listItemType;
    /**
     * Zoom radius for the location view, kept apart from poiZoomRadius; stays 0 if never set.
     */
    private float loactionZoomRadius;
    private float poiZoomRadius;
    /**
     * Null until setOriginPoiLatLng is called, so readers must handle a missing origin.
     */
    private LatLng originPoiLatLng;

    private String mListStartMode;
    private String mSpmAB;

    private String mSearchType;

    private boolean isShowJourney;
    private boolean disableNav;
    private boolean newMarkerStyle = false;
    private boolean showFloatLayer = false;

    public boolean isShowJourney() {
        return isShowJourney;
    }

    public MapConfigModel setShowJourney(boolean showJourney) {
        this.isShowJourney = showJourney;
        return this;
    }

    /**
     * Starts true, unlike the other boolean switches, so the delete option is on unless turned
     * off.
     */
    private boolean isShowDeleteFromMap = true;

    public boolean isShowDeleteFromMap() {
        return isShowDeleteFromMap;
    }

    public MapConfigModel setShowDeleteFromMap(boolean showDeleteFromMap) {
        this.isShowDeleteFromMap = showDeleteFromMap;
        return this;
    }

    public boolean isAbroad() {
        return isAbroad;
    }

    public boolean isNewMarkerStyle() {
        return newMarkerStyle;
    }

    /**
     * Returns void, so it cannot sit inside a setter chain.
     */
    public void setNewMarkerStyle(boolean newMarkerStyle) {
        this.newMarkerStyle = newMarkerStyle;
    }

    public MapConfigModel setAbroad(boolean abroad) {
        this.isAbroad = abroad;
        return this;
    }

    public String getDestId() {
        return mDestId;
    }

    public MapConfigModel setDestId(String destId) {
        this.mDestId = destId;
        return this;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public MapConfigModel setPoiId(String poiId) {
        this.mPoiId = poiId;
        return this;
    }

    public float getPoiZoomRadius() {
        return poiZoomRadius;
    }

    public MapConfigModel setPoiZoomRadius(float poiZoomRadius) {
        this.poiZoomRadius = poiZoomRadius;
        return this;
    }

    public LatLng getOriginPoiLatLng() {
        return originPoiLatLng;
    }

    public MapConfigModel setOriginPoiLatLng(LatLng originPoiLatLng) {
        this.originPoiLatLng = originPoiLatLng;
        return this;
    }

    public int getListItemType() {
        return listItemType;
    }

    public MapConfigModel setListItemType(int listItemType) {
        this.listItemType = listItemType;
        return this;
    }

    public float getLoactionZoomRadius() {
        return loactionZoomRadius;
    }

    public MapConfigModel setLoactionZoomRadius(float loactionZoomRadius) {
        this.loactionZoomRadius = loactionZoomRadius;
        return this;
    }

    public String getMapBizName() {
        return mapBizName;
    }

    /**
     * Returns void like setNewMarkerStyle, breaking chaining.
     */
    public void setMapBizName(String mapBizName) {
        this.mapBizName = mapBizName;
    }

    public String getListStartMode() {
        return mListStartMode;
    }

    public MapConfigModel setListStartMode(String mListStartMode) {
        this.mListStartMode = mListStartMode;
        return this;
    }

    public String getSpmAB() {
        return mSpmAB;
    }

    public MapConfigModel setSpmAB(String spmAB) {
        this.mSpmAB = spmAB;
        return this;
    }

    public String getSearchType() {
        return mSearchType;
    }

    public MapConfigModel setSearchType(String searchType) {
        this.mSearchType = searchType;
        return this;
    }

    public boolean isShowFloatLayer() {
        return showFloatLayer;
    }

    /**
     * Returns void; call it separately from chained setters.
     */
    public void setShowFloatLayer(boolean showFloatLayer) {
        this.showFloatLayer = showFloatLayer;
    }
}
