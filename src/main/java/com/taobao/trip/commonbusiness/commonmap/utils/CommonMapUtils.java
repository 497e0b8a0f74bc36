/*
 * Static helpers for the common map screen. They cover dialing, handing a route to a map
 * navigation page, formatting distances for display, and building spm strings from the singleton
 * CommonMapConfig. They also open the search page, report map load success or failure to
 * AppMonitor and the user tracker, and convert markers between MarkerDataModel and MarkerData. The
 * two converters mirror each other, so a model can round-trip through MarkerData.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.MarkerDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CommonMapUtils {
    /**
     * 拨打电话
     *
     * @param context
     * @param number
     */
    public static final void dial(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        // Failures such as having no dialer app are logged rather than thrown.
        try {
            Uri telUri = Uri.parse("tel:" + number);
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, telUri);
            context.startActivity(dialIntent);
        } catch (Exception e) {
            UniApi.getLogger().warn("Stacktrace", e);
        }
    }

    /**
     * 打开电子地图
     *
     * @param context           用于进行 Intent 跳转
     * @param LocationLatLng    定位点经纬度 可为 null
     * @param LocationName      定位点坐标名
     * @param destinationLatLng 目的地经纬度
     * @param destinationName   目的地坐标名
     */
    public static boolean openMapApp(final Context context, final LatLng LocationLatLng, String LocationName, final LatLng destinationLatLng, String destinationName) {
        try {
            Bundle params = new Bundle();
            // The origin keys are sent only when a start point is given. Without one, the
            // navigation page gets only the destination.
            if (LocationLatLng != null) {
                params.putString("slat", "" + LocationLatLng.getLatitude());
                params.putString("slon", "" + LocationLatLng.getLongitude());
                params.putString("sname", "" + LocationName);
            }
            params.putString("lat", "" + destinationLatLng.getLatitude());
            params.putString("lon", "" + destinationLatLng.getLongitude());
            if (!TextUtils.isEmpty(destinationName)) {
                params.putString("address", destinationName);
            }

            UniApi.getNavigator().openPageDefault(context,
                    "page://map_navigation", params);
            return true;
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
            return false;
        }
    }

    private static final String TAG = CommonMapUtils.class.getSimpleName();
    private static final String BIZ_TYPE = "zenvelix_common_map";

    public static String formatDistance(float distance) {
        StringBuffer result = new StringBuffer();
        // Zero or negative distances return an empty string with no prefix.
        if (distance > 0) {
            result.append("距我");
            if (distance < 1000) {
                // Below 1000 the value is rounded to whole meters and printed as a float. For
                // example, 532.6 becomes 533, then 533.0, giving the prefix plus "533.0m".
                result.append(new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue());
                result.append("m");
            } else if (distance < 10000) {
                // From 1000 up to 10000, one decimal place of kilometers is kept. For example,
                // 2345 becomes 2.345, then 2.3, giving "2.3km".
                result.append(new BigDecimal(distance / 1000d).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue());
                result.append("km");
            } else if (distance < 100000) {
                // From 10000 up to 100000, whole kilometers are shown. For example, 23456 becomes
                // 23.456, then 23.0, giving "23.0km". At 100000 and above, a fixed over-100km text
                // is used instead.
                result.append(new BigDecimal(distance / 1000d).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue());
                result.append("km");
            } else {
                result.append("超过100km");
            }
        }
        return result.toString();
    }

    public static String generateSpm(String spmAB, String spmC, String spmD, int index) {
        // A null spmAB falls back to a fixed default prefix. The result takes the form
        // AB.C_spoiType.D, for example "a.b" + "list" + "hotel" + "item".
        spmAB = spmAB == null ? "181.12315307" : spmAB;
        StringBuilder spmString = new StringBuilder(spmAB);
        spmString.append(".");
        spmString.append(spmC);
        spmString.append("_");
        spmString.append(CommonMapConfig.getInstance().mSpoiType);
        spmString.append(".");
        spmString.append(spmD);
        // An index of -1 means no position suffix. Index 2 on the example above gives
        // "a.b.list_hotel.item_2".
        if (index != -1) {
            spmString.append("_");
            spmString.append(index);
        }
        return spmString.toString();
    }

    /**
     * Takes the AB part from CommonMapConfig, so that config must be set up before spm strings are
     * built.
     */
    public static String generateSpm(String spmC, String spmD, int index) {
        return generateSpm(CommonMapConfig.getInstance().mSpmAB, spmC, spmD, index);
    }

    public static void jump2SearchPage(Activity from, String where, String cityId, String hint) {
        Bundle params = new Bundle();
        params.putString("cityId", cityId);
        if (!TextUtils.isEmpty(hint)) {
            params.putString("keyWord", hint);
        }
        // Request code 18 tags the result for the calling activity. Passing 0, 0 to
        // overridePendingTransition right after opening the page turns off the open animation.
        params.putString("startActivityForResult", "true");
        UniApi.getNavigator().openPageForResultDefault(from, "page://" + where,
                params, 18);
        from.overridePendingTransition(0, 0);
    }

    private static Map<String, String> buildTrackParams(String point, long loadTime) {
        Map<String, String> params = new HashMap<>();
        params.put("point", point);
        params.put("time", String.valueOf(loadTime));
        return params;
    }

    public static void trackMapSuccess(String point, long loadTime) {
        Map<String, String> successParams = new HashMap<>();
        // AppMonitor gets the time only when it is positive, so a zero load time is sent as "{}".
        // The user tracker event always includes the time.
        if (loadTime > 0) {
            successParams.put("time", String.valueOf(loadTime));
        }
        AppMonitor.Alarm.commitSuccess("Commonbiz_Map", point, successParams.toString());
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, buildTrackParams(point, loadTime));
    }

    public static void trackMapFail(String point) {
        // Failures reuse the same tracker params with time -1, so failure events send "-1" in
        // place of a load time.
        AppMonitor.Alarm.commitFail("Commonbiz_Map", point, "init fail", "init fail");
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, buildTrackParams(point, -1));
    }

    public static MarkerData transData2Marker(MarkerDataModel markerDataModel) {
        MarkerData markerData = new MarkerData();
        markerData.setLatLng(markerDataModel.position);
        markerData.setMixType(markerDataModel.mixType);
        markerData.setSelect(markerDataModel.select);
        markerData.setType(markerDataModel.icon);
        // The int type is stored as a string style. transMarker2Data parses it back.
        markerData.setStyle(markerDataModel.type + "");
        markerData.setPoiTitle(markerDataModel.title);
        markerData.setSubTitle(markerDataModel.subTitle);
        markerData.setzIndex(markerDataModel.zIndex);
        markerData.setInfoWindow(markerDataModel.infoWindow);
        markerData.setSelectCenter(markerDataModel.selectCenter);
        return markerData;
    }

    public static MarkerDataModel transMarker2Data(MarkerData markerData) {
        MarkerDataModel markerDataModel = new MarkerDataModel();
        markerDataModel.position = markerData.getLatLng();
        try {
            // A style that cannot be parsed, including null, leaves type at its default, and the
            // rest of the fields are still copied.
            markerDataModel.type = Integer.valueOf(markerData.getStyle());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        markerDataModel.icon = markerData.getType();
        markerDataModel.mixType = markerData.getMixType();
        markerDataModel.select = markerData.isSelect();
        markerDataModel.subTitle = markerData.getSubTitle();
        markerDataModel.title = markerData.getPoiTitle();
        markerDataModel.zIndex = markerData.getzIndex();
        markerDataModel.infoWindow = markerData.getInfoWindow();
        markerDataModel.selectCenter = markerData.isSelectCenter();
        return markerDataModel;
    }
}
