/*
 * Turns raw position fixes into LocationVO results and hands them to two kinds of listeners:
 * one-shot requesters, which are queued and cleared after each result, and permanent listeners,
 * which are kept until stopPermanentLocation. A single lazily created instance owns the location
 * client, and fixes from the client arrive in onLocationChanged. From there a fix either goes
 * straight to permanent listeners as raw coordinates, reuses a nearby cached city, or starts a
 * reverse geocoding request that ends in onLocateSuccess or onLocateFailed. Results are saved to a
 * LocationCache. A LocationTicker, seeded with the cache time, starts a refresh when
 * getCachedLocation finds the last update too old.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocationClient;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.internal.Converter;
import mivevan.android.location.internal.ZenvelixLocationChangedListener;
import mivevan.android.location.internal.ZenvelixLocationClient;
import mivevan.android.location.internal.MtopLocationInfoBean;
import mivevan.android.location.internal.ReverseGeoCodingService;
import mivevan.android.location.internal.Util;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

/**
 * Set as the client's listener in initClient, so every fix or error from the client reaches
 * onLocationChanged below.
 */
public class LocationManager implements ZenvelixLocationChangedListener {
    private final Context context;
    final private LocationCache cache;
    private final LocationTicker ticker;
    /**
     * One-shot requesters waiting for the current locate. Success and failure both copy this list
     * under its lock, clear it, and call the copies outside the lock, so a listener that requests
     * again from its callback joins the next round instead of the one being delivered.
     */
    private final List<LocationChangeListener> listeners;
    /**
     * Guarded by its own monitor in add, notify and stop. Each entry remembers the last location
     * it was sent, so shouldNotify can compare cities.
     */
    private final List<PermanentListener> permanentListeners;
    private ZenvelixLocationClient locationClient;
    private static LocationManager instance = null;
    /**
     * True from the client start in requestLocation until onLocateSuccess or onLocateFailed. While
     * it is true, further requests only queue their listener.
     */
    private final AtomicBoolean locating;
    /**
     * Makes registerMonitor register the reverse-geocoding measure only once per instance.
     */
    private final AtomicBoolean dimensionRegistered = new AtomicBoolean(false);

    private boolean permissionGranted = true;
    /**
     * While non-null, isCacheNearby refuses the cache so a lookup is made. The cancel, failure and
     * finish callbacks of the lookup reset it to null.
     */
    private Map<String, String> requestParams;

    /**
     * Set by requestPermanentLocation and cleared by stopPermanentLocation. While set,
     * requestLocation answers from the cache instead of starting the client.
     */
    private final AtomicBoolean permanentMode = new AtomicBoolean(false);

    /**
     * Set when requestLocation starts the client; reportLocateSuccess reports the elapsed time
     * since then as location_time.
     */
    private long locatingStartTime;

    //反查耗时
    private long reverseGeoDuration = 0;


    private static final String logTag = "travel_" + LocationManager.class.getSimpleName();

    /**
     * The client is built before the ticker, and the ticker's interval starts from
     * cache.getCacheTime() rather than from construction time.
     */
    private LocationManager(Context context) {
        this.context = context;
        permissionGranted = Util.enabled = hasLocationPermission();
        cache = new LocationCache();
        listeners = new ArrayList<LocationChangeListener>(3);
        permanentListeners = new ArrayList<PermanentListener>(3);

        locating = new AtomicBoolean(false);
        initClient();

        ticker = new LocationTicker(cache.getCacheTime());
    }

    /**
     * Asynchronous lookup of city and address data for the coordinates. Each terminal callback
     * ends the locate through onLocateFailed or handleReverseGeoResult, so the locating flag is
     * released on cancel, failure and success alike.
     */
    private void requestReverseGeoCoding(final double latitude, final double longitude) {
        ReverseGeoCodingService.requestLocationInfo(latitude, longitude, requestParams, new FusionCallBack() {
            private long startTime;

            @Override
            public void onStart() {
                super.onStart();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancel is reported as code -3 with an empty message, the same code that
                // handleReverseGeoResult uses for a null response.
                onLocateFailed(-3, "");
                requestParams = null;

            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                onLocateFailed(-3, msg.getErrorMsg());
                commitReverseGeoFail(msg.getErrorCode(), msg.getErrorMsg());
                requestParams = null;
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Stored in a field before handling, because reportLocateSuccess, reached from
                // handleReverseGeoResult on the next line, reads it.
                reverseGeoDuration = System.currentTimeMillis() - startTime;
                handleReverseGeoResult((MtopLocationInfoBean) message.getResponseData());
                // Runs after the result is handled; with a null response it returns without
                // recording a success.
                commitReverseGeoTime(reverseGeoDuration, (MtopLocationInfoBean) message.getResponseData());
                requestParams = null;
            }
        });
    }

    /**
     * 反查失败，提交错误
     */
    private void commitReverseGeoFail(int errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail("ZenvelixLocation", "reverseGeoCodingSuccRate", String.valueOf(errorCode), errorMsg);
    }

    /**
     * 反查成功
     */
    private void commitReverseGeoSuccess() {
        AppMonitor.Alarm.commitSuccess("ZenvelixLocation", "reverseGeoCodingSuccRate");
    }

    /**
     * 缓存中已有城市信息且与当前定位足够接近时，可直接复用缓存
     */
    private boolean isCacheNearby(Location location) {
        LocationVO cacheData = cache.getLocation();
        if (location == null || cacheData == null) {
            return false;
        }
        // A cached entry without a full city name counts as incomplete and forces a fresh lookup.
        if (TextUtils.isEmpty(cacheData.getFullCityName())) {
            return false;
        }
        if (requestParams != null) {
            return false;
        }
        // Example: cached 30.2741, 120.1551 and a fix at 30.2745, 120.1558 differ by 0.0004 and
        // 0.0007 degrees, both under 0.001, so the cache is reused. A difference of exactly 0.001
        // is not close enough.
        if (Math.abs(cacheData.getLatitude() - location.getLatitude()) < 0.001 && Math.abs(cacheData.getLongtitude() - location.getLongitude()) < 0.001) {
            return true;
        }
        return false;
    }

    /**
     * 定位失败打印日志
     */
    private void reportLocateFail(int code, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("error_code", String.valueOf(code));
        params.put("error_info", msg);
        Util.reportLocation("Fail", "current", 0, 0, params);
    }

    /**
     * 定位成功
     */
    private void reportLocateSuccess(LocationVO l) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        properties.put("country", l.getCountry());
        properties.put("province", l.getProvince());
        properties.put("city", l.getCity());
        properties.put("address", l.getAddress());
        properties.put("long", Double.toString(l.getLongtitude()));
        properties.put("lat", Double.toString(l.getLatitude()));
        properties.put("provider", l.getProvider());
        properties.put("cityCode", l.getCityCode());
        properties.put("location_time", String.valueOf(System.currentTimeMillis() - locatingStartTime));
        Util.reportLocation("Success", "current", 0, reverseGeoDuration, properties);
    }

    /**
     * 提交反查耗时
     */
    private void commitReverseGeoTime(long time, MtopLocationInfoBean mtopLocData) {
        // A null response records nothing here; handleReverseGeoResult has already turned it into
        // a failure.
        if (mtopLocData == null) {
            return;
        }
        //反查成功
        commitReverseGeoSuccess();
        //注册反查耗时
        registerMonitor();
        //维度信息
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        // The measure must be registered by registerMonitor, as above, before values are committed
        // under the same module and point names.
        dimensionValues.setValue("locationCountry", mtopLocData.getCountry());
        //统计信息
        MeasureValueSet measureValues = MeasureValueSet.create();
        measureValues.setValue("reverseGeoCodingTime", time);
        //提交反查耗时
        AppMonitor.Stat.commit("ZenvelixLocation", "reverseGeoCodingTime", dimensionValues, measureValues);
    }

    private void saveCache(LocationVO l) {
        cache.saveLocation(l);
    }

    private void onFailure(final int code, final String msg) {
        onLocateFailed(code, msg);
    }

    /**
     * Chooses one of three paths for a usable fix: raw delivery to permanent listeners, reuse of a
     * nearby cached city, or a reverse-geocoding request. Configured mock coordinates replace the
     * fix's coordinates for the request and turn off the cache path.
     */
    private void handleLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        //是否使用mock定位
        boolean locUsable = true;
        LocationVO mockLocVO = getMockLocation();
        if (mockLocVO != null) {
            latitude = mockLocVO.getLatitude();
            longitude = mockLocVO.getLongtitude();
            locUsable = false;
        }
        // When only permanent listeners are waiting and all of them take every update, no city
        // data is needed, so the lookup is skipped.
        if (allPermanentReady()) {
            deliverDirectLocation(location);
            return;
        }

        if (locUsable && isCacheNearby(location)) {
            onLocateSuccess(cache.getLocation());
            return;
        }

        //定位设置corrd坐标
        Mtop.instance(context, UniApi.getEnvironment().getTtid())
                .setCoordinates(String.valueOf(longitude), String.valueOf(latitude));
        // 请求reverse
        requestReverseGeoCoding(latitude, longitude);
    }

    /** Country of the last known location, or null. */
    public String getCountry() {
        // Going through getCachedLocation means a missing permission yields null, and the read may
        // make the ticker start a refresh.
        LocationVO location = getCachedLocation();
        return location == null ? null : location.getCountry();
    }

    /** Country of the last known location, or "" (the old city picker compares it at once). */
    public String getCountryName() {
        String country = getCountry();
        return country == null ? "" : country;
    }

    /** City of the last known location, or null. */
    public String getCityName() {
        LocationVO location = getCachedLocation();
        return location == null ? null : location.getCity();
    }

    /** Opens the system's location settings, from the given activity or as a new task. */
    public void openLocationSettings(Activity activity, boolean newTask, Bundle extras) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Without an activity, or when newTask is asked for, the application context starts the
        // screen, and that requires FLAG_ACTIVITY_NEW_TASK.
        if (activity != null && !newTask) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StaticContext.getContext().startActivity(intent);
        }
    }

    /**
     * Double-checked lazy creation. The AMap privacy calls run before the first instance, and so
     * before the constructor builds the location client.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    Context context = StaticContext.getContext();
                    AMapLocationClient.updatePrivacyShow(context, true, true);
                    AMapLocationClient.updatePrivacyAgree(context,true);
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;

    }

    /**
     * 从配置读取mock经纬度，未配置时返回null
     */
    private LocationVO getMockLocation() {
        // Both mock_lat and mock_lng must be set. A value that is not a number makes
        // Double.parseDouble throw NumberFormatException up through handleLocation.
        String latitude = UniApi.getEnvironment().getParam("mock_lat");
        String longitude = UniApi.getEnvironment().getParam("mock_lng");
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            LocationVO locationVO = new LocationVO();
            locationVO.setLatitude(Double.parseDouble(latitude));
            locationVO.setLongtitude(Double.parseDouble(longitude));
            // Both setLongtitude and setLongitude are filled, as in deliverDirectLocation.
            locationVO.setLongitude(Double.parseDouble(longitude));
            return locationVO;
        } else {
            return null;
        }
    }

    /**
     * 注册定位成功后国家code上报
     */
    private void registerMonitor() {
        if (!dimensionRegistered.getAndSet(true)) {
            //维度信息
            DimensionSet dimensions = DimensionSet.create();
            dimensions.addDimension("locationCountry");
            //统计信息
            MeasureSet measures = MeasureSet.create();
            measures.addMeasure("reverseGeoCodingTime");
            AppMonitor.register("ZenvelixLocation", "reverseGeoCodingTime", measures, dimensions);

        }
    }

    /**
     * 定位初始化
     */
    private void initClient() {
        // Called from the constructor. The null check keeps a second call from replacing the
        // client and its listener.
        if (locationClient == null) {
            locationClient = new ZenvelixLocationClient(StaticContext.getContext());
            locationClient.setListener(this);
        }
    }

    /**
     * 常驻定位时，组装系统定位信息并返回
     */
    private void deliverDirectLocation(Location loc) {
        // Only coordinates and bearing are set, with no city code. Non-permanent listeners would
        // skip such a value, but this path runs only when every permanent listener is permanent,
        // and those are always notified.
        LocationVO vo = new LocationVO();
        vo.setLatitude(loc.getLatitude());
        vo.setLongtitude(loc.getLongitude());
        vo.setLongitude(loc.getLongitude());
        vo.setBearing(loc.getBearing());
        notifyPermanentSuccess(vo);
    }

    /**
     * If cache.getLocationIfFresh(20 * 1000) returns a location, waiting one-shot and permanent
     * listeners receive it as a success; otherwise they receive the error. The failure is reported
     * in both cases.
     */
    private void onLocateFailed(final int code, final String msg) {
        locating.set(false);
        LocationVO valid = cache.getLocationIfFresh(20 * 1000);

        List<LocationChangeListener> copy = null;
        synchronized (listeners) {
            copy = new ArrayList<LocationChangeListener>(listeners);
            listeners.clear();
        }
        boolean useCache = valid != null;
        String tlog = (useCache ? "locating failed for " + msg + ", but cache valid" : "locating failed for " + msg + ", and cache invalid");
        UniApi.getLogger().w("Location", tlog);

        for (final LocationChangeListener l : copy) {
            if (l == null)
                continue;
            if (useCache) {
                l.onLocationChanged(valid);
            } else {
                l.onError(code, msg);
            }
        }
        //失败时，cache不满足要求，通知所有常驻监听者失败；cache满足要求，通知成功
        if (useCache) {
            notifyPermanentSuccess(valid);
        } else {
            notifyPermanentFailure(code, msg);
        }
        reportLocateFail(code, msg);
    }

    /**
     * 常驻定位成功回调
     */
    private void notifyPermanentSuccess(LocationVO vo) {
        synchronized (permanentListeners) {
            for (PermanentListener listener : permanentListeners) {
                // Non-permanent listeners hear only of city changes. cachedLocation is updated
                // only when a listener is notified, so each comparison is against the last
                // location that listener was actually sent.
                if (listener != null && listener.shouldNotify(listener.cachedLocation, vo)) {
                    listener.listener.onLocationChanged(vo);
                    listener.cachedLocation = vo;
                }
            }
        }
    }

    /**
     * 常驻定位失败回调
     */
    private void notifyPermanentFailure(final int code, final String msg) {
        synchronized (permanentListeners) {
            for (PermanentListener listener : permanentListeners) {
                // A null new location makes shouldNotify false for non-permanent listeners, so
                // only permanent ones receive errors, and their remembered location is cleared.
                if (listener != null && listener.shouldNotify(listener.cachedLocation, null)) {
                    listener.listener.onError(code, msg);
                    listener.cachedLocation = null;
                }
            }
        }
    }

    /**
     * The cache is saved before the flag is released and listeners are called. A null location is
     * still saved and delivered, but it is not reported as a success.
     */
    private void onLocateSuccess(final LocationVO location) {
        saveCache(location);
        locating.set(false);
        List<LocationChangeListener> copy = null;
        synchronized (listeners) {
            copy = new ArrayList<LocationChangeListener>(listeners);
            listeners.clear();
        }
        for (final LocationChangeListener l : copy) {
            if (l == null)
                continue;
            l.onLocationChanged(location);
        }
        notifyPermanentSuccess(location);
        if (location == null) {
            return;
        }
        reportLocateSuccess(location);
    }

    /**
     * Needs permanent mode, no one-shot listener waiting, and every permanent listener flagged
     * permanent. An empty permanent list passes the loop.
     */
    private boolean allPermanentReady() {
        if (!permanentMode.get()) {
            return false;
        }
        if (!listeners.isEmpty()) {
            return false;
        }
        for (PermanentListener listener : permanentListeners) {
            if (!listener.permanent) {
                return false;
            }
        }
        return true;
    }

    private void handleReverseGeoResult(MtopLocationInfoBean result) {
        if (result == null) {
            onLocateFailed(-3, "");
            return;
        }
        onLocateSuccess(Converter.convert(result));
    }

    /**
     * Drops every permanent listener, including those added with permanent false, stops the client
     * and leaves permanent mode.
     */
    public void stopPermanentLocation(){
        synchronized (permanentListeners) {
            permanentListeners.clear();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        permanentMode.set((false));
    }

    @Override
    public void onLocationChanged(Location location, int i, String s) {
        UniApi.getLogger().d("ZenvelixLocation", "onLocationChanged " + location);
        if (location == null || i != 0) {
            onFailure(i, s);
            return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        if (longitude == 0 && latitude == 0) {
            onFailure(-2, "定位经纬度均为0");
        } else {
            handleLocation(location);
        }
    }

    /**
     * Either coarse or fine permission is enough. An exception from the permission check falls
     * through to the granted branch. Both branches keep Util.enabled in step with
     * permissionGranted.
     */
    public boolean hasLocationPermission() {

        try {
            if (!PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    !PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                UniApi.getLogger().w(logTag, "Location Permission is Denied!");
                permissionGranted = false;
                Util.enabled = permissionGranted;
                return permissionGranted;
            }
        } catch (Exception e) {
        }
        Util.enabled = permissionGranted = true;
        return permissionGranted;
    }

    /**
     * Returns the cache regardless of age, and may start a refresh through the ticker.
     */
    // Other form in which callers ask for the cached location (TripPrefetcher).
    public LocationVO getLocation() {
        return getCachedLocation();
    }

    /**
     * Every read records a cache hit or miss and asks the ticker, so cache reads are what drive
     * the periodic refreshes.
     */
    public LocationVO getCachedLocation() {
        if (!hasLocationPermission())
            return null;
        LocationVO ret = cache.getLocation();
        if (ret != null) {
            Util.reportCache("location", "hit");
        } else {
            Util.reportCache("location", "miss");
        }
        ticker.checkAndRequest();
        return ret;
    }

    public void addPermanentListener(LocationChangeListener l, boolean permanent) {
        synchronized (permanentListeners) {
            if (l != null) {
                // Without permission the listener starts with no remembered location, so a
                // non-permanent one is told on the first fix that has a city code.
                LocationVO lc = hasLocationPermission() ? cache.getLocation() : null;
                permanentListeners.add(new PermanentListener(lc, l, permanent));
            }
        }
        if (!hasLocationPermission()) {
            Util.reportLocationStatus("Denied", "current");
        }
    }

    /**
     * Order of checks: a cache fresh within 10 seconds answers at once. Without permission, any
     * cached value or error -2 is returned. In permanent mode, the cache or error -2 is returned.
     * Otherwise the listener is queued.
     */
    public void requestLocation(LocationChangeListener listener) {

        LocationVO valid = cache.getLocationIfFresh(10 * 1000);
        // 有可用的缓存，直接返回
        if (valid != null) {
            listener.onLocationChanged(valid);
            return;
        }
        if (!hasLocationPermission()) {
            Util.reportLocationStatus("Denied", "current");
            if (listener == null) {
                return;
            }
            LocationVO vo = cache.getLocation();
            if (vo != null) {
                listener.onLocationChanged(vo);
            } else {
                listener.onError(-2, "无定位权限");
            }
            return;

        }
        //常驻定位中直接返回缓存结果，不发起新的定位
        if (permanentMode.get()) {
            LocationVO vo = cache.getLocation();
            if (vo != null) {
                listener.onLocationChanged(vo);
            } else {
                listener.onError(-2, "无定位权限");
            }
            return;
        }

        synchronized (listeners) {
            if (listener != null)
                listeners.add(listener);
        }

        // Only the first request of a round starts the client in single-shot mode; later requests
        // wait in listeners for the same result.
        if (locating.getAndSet(true)) {
            //do nothing
        } else {
            locatingStartTime = System.currentTimeMillis();
            locationClient.start(false);
        }
    }

    /** The options are not read: the same request as requestLocation(listener). */
    public void requestLocation(LocationChangeListener listener, LocationOptions options) { requestLocation(listener); }

    /**
     * Starts the client in continuous mode, and each fix then goes through onLocationChanged until
     * stopPermanentLocation.
     */
    public void requestPermanentLocation(LocationChangeListener l) {
        permanentMode.set(true);
        addPermanentListener(l, true);
        locationClient.start(true);
    }

    /**
     * Pairs a listener with the last location it was sent and with whether it wants every update
     * (permanent) or only city changes.
     */
    private static class PermanentListener {
        private volatile LocationVO cachedLocation;
        private LocationChangeListener listener;
        private boolean permanent;

        public PermanentListener(LocationVO cachedLocation, LocationChangeListener listener, boolean permanent) {
            this.cachedLocation = cachedLocation;
            this.listener = listener;
            this.permanent = permanent;
        }

        /**
         * 切换前后的城市Code是否相同，相同代表没有切换城市
         */
        private boolean isSameCity(LocationVO a, LocationVO b) {
            return TextUtils.equals(a.getCityCode(), b.getCityCode());
        }

        /**
         * Example: for a non-permanent listener last sent city code A, a new fix with A gives
         * false, B gives true, and an empty code gives false. With no earlier location, any
         * non-empty code gives true.
         */
        public boolean shouldNotify(LocationVO oldLoc, LocationVO newLoc) {
            if (permanent) {
                return true;
            }
            if (null == newLoc || TextUtils.isEmpty(newLoc.getCityCode())) {
                //为null或者城市code为空则不回调
                return false;
            }
            if (oldLoc == null) {
                //定位没有拿到过就马上回调
                return true;
            } else {
                //判断城市是否已经切换
                return !isSameCity(oldLoc, newLoc);
            }
        }
    }
}
