/*
 * Resolves the device's current city for hotel city selection and hands it to waiting listeners.
 * startLocation answers at once from a cached location that is at most 5 seconds old. Otherwise it
 * queues the listener, and only the first queued caller starts one forced-refresh request to the
 * platform LocationManager, with this singleton as the callback. A new fix within 1.0E-4 degrees
 * of the cached one reuses the cached city; any other fix is sent to the CSHotelLocationNet
 * request to look up city data. On success the result goes into a SharedPreferences-backed cache
 * and the queue is notified; on failure the queue gets a cache up to 20 seconds old or the error.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelLocationNet;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.location.internal.CachedLocation;
import mivevan.android.location.internal.LocationLog;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotelLocationManager implements LocationChangeListener {
    /**
     * Error code given to listeners when the city lookup is cancelled or fails, or when its
     * response lacks a city code or city name.
     */
    public static final int ERROR_TYPE_SERVER = -5;
    private LocationCache locationCache = new LocationCache();
    private LocationManager mLocationManager;
    /**
     * Listeners queued while a locate is running. Access is guarded by the list's own monitor, and
     * the list is copied and cleared before notifying, so callbacks run outside the lock.
     */
    private final List<LocationChangeListener> mWaitingList;
    /**
     * Set by the first queued startLocation and cleared by success or failure handling, so
     * concurrent callers share a single platform request.
     */
    private final AtomicBoolean isLocating;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the language
     * makes class initialisation thread-safe.
     */
    private static class HotelLocationManagerHolder {
        private static final HotelLocationManager INSTANCE = new HotelLocationManager();

        private HotelLocationManagerHolder() {
        }
    }

    private HotelLocationManager() {
        this.mLocationManager = null;
        this.mWaitingList = new ArrayList(3);
        this.isLocating = new AtomicBoolean(false);
        this.mLocationManager = LocationManager.getInstance();
    }

    public static HotelLocationManager getInstance() {
        return HotelLocationManagerHolder.INSTANCE;
    }

    /**
     * Returns true only when both strings parse as doubles that differ by less than 1.0E-4; for
     * example "30.12345" and "30.12349" differ by 0.00004, giving true. Empty or unparsable input
     * gives false.
     */
    public static boolean isSameDouble(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        try {
            return Math.abs(Double.parseDouble(first) - Double.parseDouble(second)) < 1.0E-4d;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * The resolved location keeps the original coordinates and adds the server's city, district,
     * province, address and a one-element POI list holding the POI name; it then goes to
     * handleLocationSuccess, which caches it and notifies the queue.
     */
    private void requestCityByLocation(final LocationVO locationVO) {
        CSHotelLocationNet.CSHotelLocationRequest cSHotelLocationRequest = new CSHotelLocationNet.CSHotelLocationRequest();
        // Coordinates are sent as decimal strings built with String.valueOf.
        cSHotelLocationRequest.latitude = String.valueOf(locationVO.getLatitude());
        cSHotelLocationRequest.longitude = String.valueOf(locationVO.getLongitude());
        FusionMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(cSHotelLocationRequest, CSHotelLocationNet.CSHotelLocationResponse.class);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override // mivevan.android.fusion.FusionCallBack
            public void onCancel() {
                super.onCancel();
                HotelLocationManager.this.handleLocatingFailure(ERROR_TYPE_SERVER, "location cancel");
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                HotelLocationManager.this.handleLocatingFailure(ERROR_TYPE_SERVER, fusionMessage.getErrorMsg());
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                if (responseData instanceof CSHotelLocationNet.CSHotelLocationResponse) {
                    CSHotelLocationNet.CSHotelLocationData data = ((CSHotelLocationNet.CSHotelLocationResponse) responseData).getData();
                    // A response counts only when it has both a city code and a city name;
                    // otherwise it is an ERROR_TYPE_SERVER failure.
                    if (data == null || TextUtils.isEmpty(data.getCityCode()) || TextUtils.isEmpty(data.getCityName())) {
                        HotelLocationManager.this.handleLocatingFailure(ERROR_TYPE_SERVER, fusionMessage.getErrorMsg());
                        return;
                    }
                    LocationVO resolvedLocation = new LocationVO();
                    resolvedLocation.setLongitude(locationVO.getLongitude());
                    resolvedLocation.setLatitude(locationVO.getLatitude());
                    resolvedLocation.setCityCode(data.getCityCode());
                    resolvedLocation.setCity(data.getCityName());
                    resolvedLocation.setDistrict(data.getDistrictName());
                    resolvedLocation.setProvince(data.getProvinceName());
                    resolvedLocation.setAddress(data.getFullAddress());
                    LocationVO.Poi poi = new LocationVO.Poi();
                    poi.setName(data.getPoiName());
                    ArrayList pois = new ArrayList(1);
                    pois.add(poi);
                    resolvedLocation.setPois(pois);
                    HotelLocationManager.this.handleLocationSuccess(resolvedLocation);
                }
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(mTopNetTaskMessage);
    }

    /**
     * Both latitude and longitude must differ from the cache by less than 1.0E-4. A null fix or an
     * empty cache gives false. For example, a cached 30.0000 and a new 30.00005 count as the same
     * place.
     */
    private boolean isSameAsCachedLocation(LocationVO locationVO) {
        LocationVO cachedLocation = this.locationCache.getCachedLocation();
        return (locationVO == null || cachedLocation == null || Math.abs(cachedLocation.getLatitude() - locationVO.getLatitude()) >= 1.0E-4d || Math.abs(cachedLocation.getLongitude() - locationVO.getLongitude()) >= 1.0E-4d) ? false : true;
    }

    public LocationVO getLocation() {
        return this.locationCache.getCachedLocation();
    }

    public void startLocation(LocationChangeListener locationChangeListener) {
        // Fast path: a cache written within the last 5000 ms is delivered directly on the caller's
        // thread, and the listener is never queued.
        LocationVO cachedLocationWithExpiration = this.locationCache.getCachedLocationWithExpiration(5000L);
        if (cachedLocationWithExpiration != null) {
            locationChangeListener.onLocationChanged(cachedLocationWithExpiration);
            return;
        }
        // The listener is added before the flag check, so it is already in the list when the
        // running request completes and drains it.
        synchronized (this.mWaitingList) {
            this.mWaitingList.add(locationChangeListener);
        }
        // getAndSet lets only the caller that flips false to true start a request; later callers
        // just wait in mWaitingList for the shared result.
        if (!this.isLocating.getAndSet(true)) {
            LocationOptions locationOptions = new LocationOptions();
            locationOptions.setForceRefresh(true);
            this.mLocationManager.requestLocation(this, locationOptions);
        }
    }

    @Override // mivevan.android.location.LocationChangeListener
    public void onLocationChanged(LocationVO locationVO) {
        // A null fix is reported as error code -4 and goes through the same cache fallback as any
        // other failure.
        if (locationVO == null) {
            handleLocatingFailure(-4, "location is null");
        } else if (isSameAsCachedLocation(locationVO)) {
            // No network call is made; handleLocationSuccess writes the cached location back with
            // a new timestamp, which renews its 5- and 20-second windows.
            handleLocationSuccess(this.locationCache.getCachedLocation());
        } else {
            requestCityByLocation(locationVO);
        }
    }

    @Override // mivevan.android.location.LocationChangeListener
    public void onError(int errCode, String message) {
        handleLocatingFailure(errCode, message);
    }

    /**
     * Clears the in-flight flag first, so a later startLocation can begin a new request. A cache
     * written within the last 20000 ms is passed to every queued listener as a success; otherwise
     * each listener gets onError with the original code and message. Null listeners are skipped.
     */
    private void handleLocatingFailure(int errCode, String message) {
        this.isLocating.set(false);
        LocationVO cachedLocationWithExpiration = this.locationCache.getCachedLocationWithExpiration(20000L);
        ArrayList listeners = null;
        // Taking a snapshot and clearing the list under the lock means each queued listener is
        // notified once, even if new callers arrive during the callbacks.
        synchronized (this.mWaitingList) {
            listeners = new ArrayList(this.mWaitingList);
            this.mWaitingList.clear();
        }
        if (cachedLocationWithExpiration != null) {
            UniApi.getLogger().w("Location", "locating failed for " + message + ", but cache valid");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                LocationChangeListener listener = (LocationChangeListener) it.next();
                if (listener != null) {
                    listener.onLocationChanged(cachedLocationWithExpiration);
                }
            }
        } else {
            UniApi.getLogger().w("Location", "locating failed for " + message + ", and cache invalid");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                LocationChangeListener listener = (LocationChangeListener) it.next();
                if (listener != null) {
                    listener.onError(errCode, message);
                }
            }
        }
    }

    /**
     * The location is cached before the flag is cleared and listeners are notified. A
     * startLocation arriving after that therefore finds a fresh cache within its 5-second window.
     */
    private void handleLocationSuccess(LocationVO locationVO) {
        this.locationCache.set(locationVO);
        this.isLocating.set(false);
        ArrayList listeners = null;
        synchronized (this.mWaitingList) {
            listeners = new ArrayList(this.mWaitingList);
            this.mWaitingList.clear();
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            LocationChangeListener listener = (LocationChangeListener) it.next();
            if (listener != null) {
                listener.onLocationChanged(locationVO);
            }
        }
    }

    /**
     * Keeps the last good location in memory as a CachedLocation with its locate time, and mirrors
     * it as JSON in SharedPreferences under LAST_VALID_LOCATION. The constructor reloads that
     * JSON, so the cache outlives the process.
     */
    class LocationCache {
        private static final String LAST_VALID_LOCATION = "last_valid_location";
        public static final String SP_NAME = "Zenvelix_hotel_location_sp_cache";
        private final Object lock = new Object();
        private SharedPreferences spCache;
        /**
         * Written under lock, but also volatile, so readers see the newest reference.
         */
        private volatile CachedLocation item;

        public LocationCache() {
            SharedPreferences b = FSharedPreferences.getSharedPreferences(SP_NAME);
            this.spCache = b;
            String string = b.getString(LAST_VALID_LOCATION, null);
            LocationLog.log("LocationCache", "init cache is " + string);
            if (!TextUtils.isEmpty(string)) {
                this.item = JSON.parseObject(string, CachedLocation.class);
            }
        }

        private void saveToPreferences(CachedLocation cachedLocation) {
            this.spCache.edit().putString(LAST_VALID_LOCATION, JSON.toJSONString(cachedLocation)).commit();
        }

        private void setItem(CachedLocation cachedLocation) {
            this.item = cachedLocation;
        }

        public LocationVO getCachedLocation() {
            LocationVO location;
            LocationLog.log("LocationCache", "read cache");
            synchronized (this.lock) {
                location = this.item != null ? this.item.getLocation() : null;
            }
            return location;
        }

        /**
         * Returns the cached location only if its age in ms is at most j. For example, with
         * j=5000, a cache stamped at 1000 and a current time of 5500 gives an age of 4500, which
         * is valid.
         */
        LocationVO getCachedLocationWithExpiration(long j) {
            if (withinValidation(j)) {
                return getCachedLocation();
            }
            return null;
        }

        /**
         * -1 marks an empty cache. currentTimeMillis minus -1 then exceeds any normal j, so
         * withinValidation is false.
         */
        long getCachedTime() {
            synchronized (this.lock) {
                if (this.item != null) {
                    return this.item.getLocateTime();
                }
                return -1L;
            }
        }

        String getCityName() {
            LocationVO cachedLocation = getCachedLocation();
            if (cachedLocation == null) {
                return null;
            }
            return cachedLocation.getCity();
        }

        String getCountryName() {
            LocationVO cachedLocation = getCachedLocation();
            if (cachedLocation == null) {
                return null;
            }
            return cachedLocation.getCountry();
        }

        /**
         * A null location is ignored, so an existing cache is never erased here. The timestamp is
         * the time of writing, not the time of the fix. Memory and preferences are updated
         * together under the lock, and commit writes synchronously.
         */
        void set(LocationVO locationVO) {
            LocationLog.log("LocationCache", "write cache");
            if (locationVO == null) {
                return;
            }
            CachedLocation cachedLocation = new CachedLocation(locationVO, System.currentTimeMillis());
            synchronized (this.lock) {
                setItem(cachedLocation);
                saveToPreferences(cachedLocation);
            }
        }

        boolean withinValidation(long j) {
            return System.currentTimeMillis() - getCachedTime() <= j;
        }
    }
}
