/*
 * Creates the city-select proxy for a business view name by looking up its class in a static
 * registry and building it through the constructor that takes an Activity. The registry is filled
 * in the static initializer and can be extended with registerProxy, where the first class
 * registered for a name wins. getProxy builds a new instance on each call and returns null, after
 * logging a warning, if anything fails.
 */
package com.taobao.trip.commonbusiness.cityselect;

import android.app.Activity;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.BusCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.AITripCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.home.HomeCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCrossSaleCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelFastBookCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.train.TrainCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.train.TrainCSProxyV1;
import com.taobao.trip.commonbusiness.cityselect.modules.vacation.VacationCSProxy;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CSProxyFactory {
    private static Map<String, Class<? extends BaseCSProxy>> sProxyMap = new HashMap<String, Class<? extends BaseCSProxy>>();
    static {
        registerProxy("flight", FlightCSProxy.class);
        registerProxy("aitrip", AITripCSProxy.class);
        registerProxy("hotel", HotelCSProxy.class);
        registerProxy("hotel_fast", HotelFastBookCSProxy.class);
        registerProxy("hotel_cross_sale", HotelCrossSaleCSProxy.class);
        registerProxy("train", TrainCSProxy.class);
        registerProxy("trainV1", TrainCSProxyV1.class);
        registerProxy("home", HomeCSProxy.class);
        registerProxy("bus", BusCSProxy.class);
        registerProxy("vacation", VacationCSProxy.class);
    }

    /**
     * Every failure ends in null: an unknown viewName gives a null class and a
     * NullPointerException, a class without an Activity constructor throws NoSuchMethodException,
     * and an error inside the constructor surfaces as InvocationTargetException. All of these are
     * caught as Throwable.
     */
    public static BaseCSProxy getProxy(Activity activity, String viewName) {
        BaseCSProxy proxy = null;
        Class<? extends BaseCSProxy> proxyClass = sProxyMap.get(viewName);
        try {
            Constructor<? extends BaseCSProxy> matcherConstructor = proxyClass.getDeclaredConstructor(Activity.class);
            proxy = matcherConstructor.newInstance(activity);
            return proxy;
        } catch (Throwable throwable) {
            UniApi.getLogger().warn("CitySelect",throwable);
        }
        return null;
    }

    /**
     * A name that is already present keeps its class, so this cannot replace the built-in proxies
     * registered above.
     */
    public static void registerProxy(String viewName, Class<? extends BaseCSProxy> proxyClass) {
        if (!sProxyMap.containsKey(viewName)) {
            sProxyMap.put(viewName, proxyClass);
        }
    }
}
