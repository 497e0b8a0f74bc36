/*
 * Wraps the Orange config client behind a process-wide singleton, reading typed values by
 * namespace and key and forwarding update notifications. Each getter returns the caller's default
 * when the namespace is empty. The boolean and int getters also fall back to the default when the
 * lookup or the parsing throws. The WCTRL constants are namespace names for callers to pass in.
 * init and release do nothing, so no call order is needed before reading values.
 */
package com.taobao.trip.commonservice.impl.tripcenterconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import mivevan.android.configcenter.ConfigUpdateCallback;

public class TripCenterConfigManger {

	public static final String WCTRL_NAME_SPACE_FLIGHT = "wctrl_alitrip_android_flight";
	public static final String WCTRL_NAME_SPACE_FLIGHT_H5_PREFETCH = "wctrl_android_flight_h5prefetch";
	public static final String WCTRL_NAME_SPACE_H5PACKAGE = "wctrl_android_h5package";
	public static final String WCTRL_NAME_SPACE_HOTEL = "wctrl_alitrip_android_hotel";
	public static final String WCTRL_NAME_SPACE_HOME = "wctrl_alitrip_android_home";
	public static final String WCTRL_NAME_SPACE_H5CONTAINER = "wctrl_alitrip_android_h5container";
	public static final String WCTRL_NAME_SPACE_TRAIN = "wctrl_alitrip_android_train";
	public static final String WCTRL_NAME_SPACE_TELEPORT = "wctrl_alitrip_android_teleport";
	public static final String WCTRL_NAME_SPACE_POPLAYER = "wctrl_alitrip_android_poplayer";
	public static final String WCTRL_PATCH = "wctrl_alitrip_android_patch";
	public static final String WCTRL_NAME_SPACE_WATCHMEN = "wctrl_alitrip_android_global_watchmen";
	public static final String WCTRL_NAME_SPACE_VACATION = "wctrl_alitrip_android_vacation";
	public static final String WCTRL_NAME_SPACE_SWITCH = "wctrl_alitrip_android_1";
	public static final String WCTRL_NAME_SPACE_JOURNEY = "wctrl_alitrip_android_journey";
	public static final String WCTRL_NAME_SPACE_TICKET = "wctrl_alitrip_android_ticket";
	public static final String WCTRL_NAME_SPACE_USERCENTER = "wctrl_alitrip_android_usercenter";
	public static final String WCTRL_NAME_SPACE_SHARE = "wctrl_alitrip_android_share";

	private static TripCenterConfigManger instance;

	private TripCenterConfigManger() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TripCenterConfigManger getInstance() {
		if (instance == null) {
			instance = new TripCenterConfigManger();
		}
		return instance;
	}

	public void init(Context context) {

	}

	public void release() {

	}

	public boolean getBoolean(String namespace, String key, boolean defValue) {
		if (TextUtils.isEmpty(namespace)) {
			return defValue;
		}
	
		try {
			// The default is handed to Orange as a string, so a missing key round-trips to
			// defValue. Boolean.parseBoolean never throws and turns anything other than "true", in
			// any case, into false.
			return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defValue)));
		} catch (Throwable e) {
			return defValue;
		}
	}

	public int getInt(String namespace, String key, int defValue) {
		if (TextUtils.isEmpty(namespace)) {
			return defValue;
		}
		try {
			// A stored value that is not a decimal integer, such as "12a", makes parseInt throw,
			// and defValue is returned. A missing key returns String.valueOf(defValue), which
			// parses back to defValue.
			return Integer.parseInt(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defValue)));
		} catch (Throwable e) {
			return defValue;
		}
	}

	public String getString(String namespace, String key, String defValue) {
		if (TextUtils.isEmpty(namespace)) {
			return defValue;
		}
		// Unlike the other getters this one has no catch, so an exception from Orange reaches the
		// caller. A null defValue is passed as the string "null".
		return OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defValue));
	}

	public void register(final String nameSpace, final String key, final String defValue, final ConfigUpdateCallback callback) {
		OrangeConfig.getInstance().registerListener(new String[]{nameSpace}, new OrangeConfigListenerV1() {
			@Override
			public void onConfigUpdate(String namespace, boolean isFromCache) {
				// On any update to the namespace, the value is reread with the captured key and
				// default and handed to the callback, so the callback receives the current value
				// rather than a change set.
				callback.update(OrangeConfig.getInstance().getConfig(nameSpace, key,
					defValue));
			}
		});
	}

	public void registerNameSpace(String[] namespaces) {
		OrangeConfig.getInstance().registerListener(namespaces, new OrangeConfigListenerV1() {
			@Override
			public void onConfigUpdate(String s, boolean b) {
				// Updates for these namespaces are only logged.
				Log.i("TripCenterCofigBusiness", "OrangeConfigListenerV1===" + s);
			}
		});
    }

	public void unRegister(final String nameSpace, final String key) {
		OrangeConfig.getInstance().unregisterListener(new String[]{nameSpace});
	}
}
