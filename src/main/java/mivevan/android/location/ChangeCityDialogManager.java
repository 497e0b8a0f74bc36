/*
 * Compares the current location's city with the city saved as the user's history and, when they
 * differ, asks in a dialog whether to switch. The saved city lives in a private preferences file
 * as fastjson text and is loaded once into a static cache. Confirming writes the location's city
 * as the new history before notifying the listener; cancelling or no dialog leads to onKeepCity.
 * When no location is cached, one is requested first and the check runs in its callback.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Locale;

/**
 * 切换城市
 */
public class ChangeCityDialogManager {

    /**
     * Set when a dialog is shown; with pendingLocation it keeps repeat checks from stacking
     * dialogs for the same city.
     */
    private static boolean dialogShowing = false;
    private static LocationVO pendingLocation;

    /**
     * Loaded lazily from preferences; updateHistoryCity keeps it in step with what it writes.
     */
    private static CityInfo cachedCity;

    public static CityInfo getCachedCity() {
        if (cachedCity == null) {
            // While nothing is saved this stays null, so the preferences file is read again on
            // each call.
            cachedCity = loadHistoryCity();
        }
        return cachedCity;

    }

    private static CityInfo loadHistoryCity(){
        SharedPreferences sp = StaticContext.getContext().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
        String cache = sp.getString("history_city_key", null);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        return JSON.parseObject(cache, CityInfo.class);
    }

    private static boolean isSameCity(@NonNull LocationVO locationVO, @NonNull CityInfo cityInfo) {
        // Either a matching name or a matching code counts as the same city. Example: location
        // "A"/"1" against saved "B"/"1" matches on the code, so no dialog.
        return TextUtils.equals(locationVO.getCity(), cityInfo.city)
                || TextUtils.equals(locationVO.getCityCode(), cityInfo.cityCode);
    }

    /**
     * Rules are checked in order: no location never shows a dialog, no saved city always shows
     * one, an open dialog for the same city name blocks another, and otherwise a dialog shows only
     * when the city differs.
     */
    private static boolean shouldShowDialog(LocationVO locationVO, CityInfo cachedCityInfo) {
        if (locationVO == null)
            return false;
        if (cachedCityInfo == null)
            return true;

        if (dialogShowing) {
            if (pendingLocation == null
                    || TextUtils.equals(pendingLocation.getCity(), locationVO.getCity())) {
                return false;
            }
        }

        return !isSameCity(locationVO, cachedCityInfo);
    }

    /**
     * The LocationVO is turned into a CityInfo up front so both buttons and the no-dialog path
     * report the same object.
     */
    private static void showChangeCityDialog(Activity activity, final OnChangeCityDialogClickListener callback, LocationVO locationVO) {
        CityInfo cachedCityInfo = getCachedCity();
        final CityInfo locationCityInfo = new CityInfo(locationVO);

        if (!shouldShowDialog(locationVO, cachedCityInfo)) {
            // Here callback is used without a null check, so callers must pass a listener.
            callback.onKeepCity(locationCityInfo);
            return;
        }

        dialogShowing = true;
        pendingLocation = locationVO;
        // The message inserts the location's city name into the prompt.
        new UIHelper(activity).showAlertDialog(null, String.format(Locale.CHINESE, "亲，定位到你在\"%s\"，是否切换？", locationVO.getCity()),
                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // History is written before the listener runs, so getCachedCity already
                        // returns the new city inside onSwitchCity.
                        updateHistoryCity(locationCityInfo);
                        if (callback != null) {
                            callback.onSwitchCity(locationCityInfo);
                        }
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves the saved city as it was.
                        if (callback != null) {
                            callback.onKeepCity(locationCityInfo);
                        }
                    }
                });
    }

    /**
     * Same file and key as loadHistoryCity; commit writes synchronously before returning. A null
     * city removes the saved one.
     */
    private static void saveHistoryCity(CityInfo city){
        SharedPreferences sp = StaticContext.getContext().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
        if (city == null) {
            sp.edit().remove("history_city_key").commit();
            return;
        }

        String json = JSON.toJSONString(city);
        sp.edit().putString("history_city_key", json).commit();
    }

    /**
     *  @param city null 城市未选择 清除
     */
    public static void updateHistoryCity(CityInfo city){
        if (city == null) {
            cachedCity = null;
            saveHistoryCity(null);
        } else {
            // A copy is cached so later setter calls on the caller's object do not change the
            // cache.
            cachedCity = new CityInfo(city);
            saveHistoryCity(city);
        }
    }

    public interface OnChangeCityDialogClickListener {
        /**
         * 取消切换，保持现有城市
         */
        void onKeepCity(CityInfo locationCity);

        /**
         * 确认切换
         */
        void onSwitchCity(CityInfo locationCity);
    }

    /**
     * A cached location is used at once; otherwise a fresh request is made. Its failure path calls
     * onKeepCity with null, again without a null check.
     */
    public static void checkCityChange(@NonNull final Activity activity, final OnChangeCityDialogClickListener callback) {
        LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
        if (locationVO == null) {
            LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                @Override
                public void onLocationChanged(LocationVO locationVO) {
                    showChangeCityDialog(activity, callback, locationVO);
                }

                @Override
                public void onError(int errorCode, String desc) {
                    //定位超时或失败的情况下，保持现有城市
                    callback.onKeepCity(null);
                }
            });
        } else {
            showChangeCityDialog(activity, callback, locationVO);
        }

    }

    /**
     * The annotated setters make fastjson read the keys city_code and country_code when parsing.
     */
    public static class  CityInfo  implements Serializable {
        String city;
        String cityCode;
        String country;
        String countryCode;
        String province;
        double latitude;
        double longitude;

        public String getCity() {
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @JSONField(name="city_code")
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        @JSONField(name="country_code")
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public CityInfo(){}

        public CityInfo(CityInfo cityInfo) {
            this(cityInfo.city, cityInfo.cityCode, cityInfo.country, cityInfo.countryCode, cityInfo.province, cityInfo.latitude, cityInfo.longitude);
        }

        private CityInfo(LocationVO vo) {
            // The location gives no country code, so it is left null.
            this(vo.getCity(), vo.getCityCode(), vo.getCountry(), null, vo.getProvince(), vo.getLatitude(), vo.getLongtitude());
        }

        public CityInfo(String city, String cityCode, String country, String countryCode, String province, double latitude,
                         double longitude) {
            this.city = city;
            this.cityCode = cityCode;
            this.country = country;
            this.countryCode = countryCode;
            this.province = province;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

}
