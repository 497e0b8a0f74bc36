/*
 * Holds the data for one map marker: a type, a display index and a position are required, and ids,
 * style, info window, anchor, layer and selection flags are optional. Equality compares index,
 * type, the net-marker flag, the selection flag and the exact coordinates, while hashCode uses
 * only the index, so equal markers always share a hash. setIndex is the only setter that changes
 * its input, storing -1 for any position outside MIN_DIY_NUM..MAX_DIY_NUM.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

/**
 * 地图marker的数据
 */
public class MarkerData implements Serializable {

    /**
     * Lower bound accepted by setIndex; setIndex(0) stores -1.
     */
    public final static int MIN_DIY_NUM = 1;
    /**
     * Upper bound accepted by setIndex; setIndex(5) keeps 5 and setIndex(6) stores -1.
     */
    public final static int MAX_DIY_NUM = 5;
    public PoiInfoData poiInfoData;
    public boolean isJourneyMarker;

    private String type;// 必传，描述marker的类型
    private int index;// 必传，描述marker的标记，目前用于经典旅程的marker显示序号
    private LatLng latLng;// 必传，描述marker的位置信息
    // 以下是非必传
    private String poiId;// 描述marker所属的poiId
    private String destId;// 描述marker所属的destId
    private String style;
    private String key, subTitle;
    private MarkerInfoWindowData infoWindow;

    private Float[] anchor;//自定义样式的锚点位置
    private String mixType;
    private boolean isSmall;
    private int zIndex;//层级

    private boolean isNetMarker = false;
    // 是否被选中状态
    private boolean select = false;
    /**
     * Stays -1 until setMarkerResId is called.
     */
    private int markerResId = -1;
    // 是否选中当前使地图 标注在屏幕中间
    private boolean selectCenter = true;

    private String url;
    private String hasPassCardDis;

    public MarkerData() {
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type goes to Object.equals, which is identity and therefore false
        // here.
        if (o == null || !(o instanceof MarkerData)) {
            return super.equals(o);
        }
        MarkerData md = (MarkerData) o;
        // These four fields must match before coordinates are compared; any mismatch returns false
        // at once.
        if (!(md.index == this.index && TextUtils.equals(md.type, this.type) && md.isNetMarker == isNetMarker && md.select == select)) {
            return false;
        }
        // When either marker has no position the result is false, even if every other field
        // matches.
        if (md.latLng != null && latLng != null) {
            // Exact == on both coordinates with no tolerance, so positions differing in the last
            // digit are not equal.
            return md.latLng.getLatitude() == this.latLng.getLatitude() && md.latLng.getLongitude() == this.latLng.getLongitude();
        }
        return false;
    }

    public String getDestId() {
        return destId;
    }

    public int getIndex() {
        return index;
    }

    public MarkerInfoWindowData getInfoWindow() {
        return infoWindow;
    }

    public String getKey() {
        // Built from the position, not from the key field, by concatenating latitude then
        // longitude with no separator: 30.25 and 120.1 give "30.25120.1". Throws
        // NullPointerException if latLng was never set.
        return "" + latLng.getLatitude() + latLng.getLongitude();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getMarkerResId() {
        return markerResId;
    }

    public String getMixType() {
        return mixType;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public String getStyle() {
        return style;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Float[] getAnchor() {
        return anchor;
    }

    public void setAnchor(Float[] anchor) {
        this.anchor = anchor;
    }

    public int getzIndex() {
        return zIndex;
    }

    @Override
    public int hashCode() {
        // Uses only index, which equals also requires to match; every marker whose index was
        // clamped to -1 hashes to the same bucket.
        return index;
    }

    public boolean isNetMarker() {
        return isNetMarker;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isSelectCenter() {
        return selectCenter;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setHasPassCardDis(String hasPassCardDis) {
        this.hasPassCardDis = hasPassCardDis;
    }

    public String getHasPassCardDis() {
        return hasPassCardDis;
    }

    /**
     * Clamps the input: 1 to 5 are stored as given, and anything else, including negatives,
     * becomes -1.
     */
    public void setIndex(int position) {
        if (position < MIN_DIY_NUM || position > MAX_DIY_NUM)
            index = -1;
        else
            index = position;
    }

    public void setInfoWindow(MarkerInfoWindowData infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }

    public void setMixType(String mixType) {
        this.mixType = mixType;
    }

    public void setNetMarker(boolean isNetMarker) {
        this.isNetMarker = isNetMarker;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectCenter(boolean selectCenter) {
        this.selectCenter = selectCenter;
    }

    public void setSmall(boolean small) {
        this.isSmall = small;
    }

    public void setStyle(String style) {
        this.style = style;

    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(String type) {
        this.type = type;

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Backing field for getPoiTitle and setPoiTitle.
     */
    private String poiTitle;

}
