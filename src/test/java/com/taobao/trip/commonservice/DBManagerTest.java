package com.taobao.trip.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.GetIt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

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

        KVCache cache = GetIt.a(KVCache.class);
        cache.setKeyValue("history_cityList_flight_0", "[\"北京\"]");
        assertEquals("[\"北京\"]", db.getValueFromKey("history_cityList_flight_0"));
        // the city picker reads the same value through the dbService actor
        FusionMessage get = new FusionMessage("dbService", "getValue");
        get.setParam("key", "history_cityList_flight_0");
        assertEquals("[\"北京\"]", call(get, FusionBus.getInstance(RuntimeEnvironment.getApplication())::sendMessage));
        cache.delValue("history_cityList_flight_0");
        assertNull(db.getValueFromKey("history_cityList_flight_0"));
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
        for (int i = 0; i < 300 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) done.get().getResponseData();
    }
}
