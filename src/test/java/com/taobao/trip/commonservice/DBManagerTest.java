package com.taobao.trip.commonservice;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;
import com.taobao.trip.commonservice.impl.db.DivisionManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.GetIt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /** A new process: the database singletons that an earlier test in this JVM made are dropped. */
    @Before
    public void freshProcess() throws Exception {
        reset(DBManager.class, "instance", null);
        reset(DatabaseHelper.class, "sInitInternal", new AtomicBoolean(false));
        reset(OpenHelperManager.class, "helper", null);
        reset(OpenHelperManager.class, "instanceCount", 0);
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The lists come from the trip.db asset that DatabaseHelper copies on first use; the key-value
     * service (KVCache) keeps values in trip_biz.db.
     */
    @Test
    public void listsComeFromTheShippedDatabaseAndValuesAreKept() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        DBManager db = DBManager.getInstance();

        List<DivisionProvince> provinceList = call(new FusionMessage(), db::selectAllProvinceList);
        assertEquals(2, provinceList.size());
        assertEquals("110000", provinceList.get(0).getmProvinceCode());

        FusionMessage privilege = new FusionMessage();
        privilege.setParam("searchKey", "S");
        List<TripTrainPrivilegeCity> cities = call(privilege, db::selectTrainPrivilegeCityListBySearchKey);
        assertEquals(1, cities.size());
        assertEquals("上海", cities.get(0).cityName);

        // the city picker's lists (CitySelectionFragment) and the region wheels (PassengerWheelSelectFragment)
        FusionMessage flights = new FusionMessage();
        flights.setParam("bizName", "flight");
        flights.setParam("cityType", 0);
        List<TripSelectionCity> all = call(flights, db::selectAllSelectionCity);
        assertEquals("北京,杭州,上海", names(all));
        FusionMessage hot = new FusionMessage("dbService", "selectHotSelectionCity");
        hot.setParam("bizName", "flight");
        hot.setParam("cityType", 0);
        assertEquals("北京,上海", names(call(hot, FusionBus.getInstance(RuntimeEnvironment.getApplication())::sendMessage)));
        FusionMessage hotels = new FusionMessage();
        hotels.setParam("bizName", "hotel");
        hotels.setParam("cityType", 0);
        hotels.setParam("searchKey", "hang");
        assertEquals("杭州", names(call(hotels, db::selectSelectionCityBySearchKey)));
        FusionMessage districts = new FusionMessage("dbService", "division");
        districts.setParam("type", 2);
        districts.setParam("cityCode", "330100");
        List<DivisionArea> areas = call(districts, FusionBus.getInstance(RuntimeEnvironment.getApplication())::sendMessage);
        assertEquals("西湖区", areas.get(0).getmAreaName());

        // a browsed page is kept and listed back (BrowseHistoryFragment)
        BrowseHistoryBean hotel = new BrowseHistoryBean();
        hotel.bizType = "hotel";
        hotel.id = "7";
        hotel.title = "West Lake Inn";
        FusionMessage save = new FusionMessage();
        save.setParams(JSON.toJSONString(hotel));
        assertEquals(Boolean.TRUE, call(save, db::addOrUpdateBrowseHistoryBean));
        List<BrowseHistoryBean> history = call(new FusionMessage(), db::getAllBrowseHistoryBean);
        assertEquals(1, history.size());
        assertEquals("West Lake Inn", history.get(0).title);

        KVCache cache = GetIt.getInstance(KVCache.class);
        cache.setKeyValue("history_cityList_flight_0", "[\"北京\"]");
        assertEquals("[\"北京\"]", db.getValueFromKey("history_cityList_flight_0"));
        // the city picker reads the same value through the dbService actor
        FusionMessage get = new FusionMessage("dbService", "getValue");
        get.setParam("key", "history_cityList_flight_0");
        assertEquals("[\"北京\"]", call(get, FusionBus.getInstance(RuntimeEnvironment.getApplication())::sendMessage));
        cache.delValue("history_cityList_flight_0");
        assertNull(db.getValueFromKey("history_cityList_flight_0"));
    }

    /**
     * The copy of trip.db is recorded only once the integrity checker passed it; the station lookup
     * (CitySelectionFragment), the country and school lists (PassengerListSelectFragment) read it.
     */
    @Test
    public void stationsCountriesAndSchoolsComeFromTheCheckedCopy() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        FSharedPreferences.getDefaultSharedPreferences().edit().remove("database_helper_flag").commit();
        DBManager db = DBManager.getInstance();

        FusionMessage station = new FusionMessage();
        station.setParam("stationName", "上海虹桥");
        TripDomesticTrainStation found = call(station, db::selectTrainStationByStationName);
        assertEquals("AOH", found.getStationCode());
        assertNotNull(FSharedPreferences.getDefaultSharedPreferences().getString("database_helper_flag", null));

        List<TripGlobalCountry> countries = call(new FusionMessage(), db::selectAllTripGlobalCountryList);
        StringBuilder codes = new StringBuilder();
        for (TripGlobalCountry country : countries) {
            codes.append(country.getCountryCode()).append(' ');
        }
        assertEquals("CN JP US ", codes.toString());

        FusionMessage schools = new FusionMessage();
        schools.setParam("searchKey", "pk");
        List<TripProvinceUniversity> universities = call(schools, db::selectUniversityListBySearchKey);
        assertEquals("北京大学", universities.get(0).schoolName);
    }

    /** One division manager answers a second lookup after its first (the provinces, then a city's districts). */
    @Test
    public void oneDivisionManagerAnswersTwoLookups() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        DivisionManager manager = new DivisionManager(RuntimeEnvironment.getApplication());
        assertEquals(2, manager.getAllProvinces().size());
        assertEquals("西湖区", manager.getAreasWithCityCode("330100").get(0).getmAreaName());
    }

    private static String names(List<TripSelectionCity> cities) {
        StringBuilder names = new StringBuilder();
        for (TripSelectionCity city : cities) {
            names.append(names.length() > 0 ? "," : "").append(city.getName());
        }
        return names.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(FusionMessage message, Consumer<FusionMessage> dbCall) throws InterruptedException {
        AtomicReference<FusionMessage> done = new AtomicReference<>();
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                done.set(msg);
            }
        });
        dbCall.accept(message);
        Waits.until(() -> done.get() != null);
        return (T) done.get().getResponseData();
    }
}
