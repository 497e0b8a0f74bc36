/*
 * Wraps the app's default shared preferences (obtained from FSharedPreferences) in one lazily
 * created instance that holds a reader and a long-lived editor. Typed getters read a fixed key
 * with a fixed default. Setters write through the shared editor and call apply, so a new value is
 * visible to reads at once while the disk write happens later. It also keeps a "::"-joined list of
 * used user names and stores string lists as JSON arrays. It caches remote command switches, which
 * getCmdFromeCenter reports as on unless they are stored as "off". The constructor is private, so
 * getPreferences is the only way to get the instance.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;

import java.util.List;

import mtopsdk.mtop.global.SDKConfig;

/**
 * apps common preference tools
 */
@Deprecated
public class Preferences {

    private static Preferences instance;
    private SharedPreferences prefs;
    /**
     * Shared by every setter except the two setStringArrayPref overloads, which take a fresh
     * editor on each call.
     */
    private SharedPreferences.Editor editor;

    public static final String AGOO_DEVICE_ID = "agoo_device_id";
    public static final String PUSH_MSG_UNREAD_COUNT = "push_msg_unread_count";

    // 命令中心开关可以加在这里
    public static final String CMD_IMAGE_LIB = "CMD_IMAGE_LIB";
    public static final String CMD_LBS_UNlIMITED = "CMD_LBS_UNlIMITED";

    /**
     * Only keys listed here are read by getCmdFromeCenter or stored by setCmdCenter, so a new
     * switch must be added to this array as well as declared above.
     */
    public static String[] CMD_SWITCHERS = new String[]{CMD_IMAGE_LIB, CMD_LBS_UNlIMITED};


    private Preferences(Context context) {
        prefs = FSharedPreferences.getDefaultSharedPreferences();
        editor = prefs.edit();
    }

    /**
     * The first call creates the instance; later calls return that same instance whatever context
     * they pass.
     */
    public static Preferences getPreferences(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // Null, empty and unchanged values are skipped, so this method can never clear or blank a
        // key; an unset key compares as "" through getString.
        if (!TextUtils.isEmpty(value) && !value.equals(getString(key))) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getAgooDeviceId() {
        String deviceId = prefs.getString(AGOO_DEVICE_ID, null);
        // A missing or empty stored id falls back to the global device id from the mtop SDK
        // config, so this returns that id until setAgooDeviceId stores one.
        if (TextUtils.isEmpty(deviceId)) {
            return SDKConfig.getInstance().getGlobalDeviceId();
        }
        return deviceId;
    }

    public void setAgooDeviceId(String deviceId) {
        editor.putString(AGOO_DEVICE_ID, deviceId);
        editor.apply();
    }

    @Deprecated
    public boolean getHomeGPUSwitcher() {
        // Returns true without reading "home_gpu_switcher", so values saved by setHomeGPUSwitcher
        // do not change the result.
        return true;
    }

    public void setHomeGPUSwitcher(boolean v) {
        editor.putBoolean("home_gpu_switcher", v);
        editor.apply();
    }

    public String getHomeGPUCrashKey() {
        return prefs.getString("home_gpu_crash_key", "");
    }

    public void setHomeGPUCrashKey(String runningStackLabelString) {
        editor.putString("home_gpu_crash_key", runningStackLabelString);
        editor.apply();
    }

    public String getRcCfg() {
        return prefs.getString("rccfg", "");
    }

    public void setRcCfg(String rcCfg) {
        editor.putString("rccfg", rcCfg);
        editor.apply();
    }

    public String getVersionMark() {
        return prefs.getString("version_mark", "");
    }

    public void setVersionMark(String version_mark) {
        editor.putString("version_mark", version_mark);
        editor.apply();
    }

    public String getUpdateAppVersion() {
        return prefs.getString("update_app_version", "");
    }

    public void setUpdateAppVersion(String update_appversion) {
        editor.putString("update_app_version", update_appversion);
        editor.apply();
    }

    public String getWorkerBundleVersion() {
        // The update version getters default to the string "0", so an unset version reads as "0"
        // rather than the empty string that the other string getters return.
        return prefs.getString("update_worker_bundle_version", "0");
    }

    public void setWorkerBundleVersion(String update_worker_bundle_version) {
        editor.putString("update_worker_bundle_version", update_worker_bundle_version);
        editor.apply();
    }

    public String getWorkerDvVersion() {
        return prefs.getString("update_worker_dv_version", "0");
    }

    public void setWorkerDvVersion(String update_worker_dv_version) {
        editor.putString("update_worker_dv_version", update_worker_dv_version);
        editor.apply();
    }

    public String getUpdatorBundleVersion() {
        return prefs.getString("update_updator_bundle_version", "0");
    }

    public void setUpdatorBundleVersion(String update_updator_bundle_version) {
        editor.putString("update_updator_bundle_version", update_updator_bundle_version);
        editor.apply();
    }

    public String getUpdatorDvVersion() {
        return prefs.getString("update_updator_dv_version", "0");
    }

    public void setUpdatorDvVersion(String update_updator_dv_version) {
        editor.putString("update_updator_dv_version", update_updator_dv_version);
        editor.apply();
    }

    public String getUpdatorCoreVersion() {
        return prefs.getString("update_updator_core_version", "0");
    }

    public void setUpdatorCoreVersion(String update_updator_core_version) {
        editor.putString("update_updator_core_version", update_updator_core_version);
        editor.apply();
    }

    public String getWorkerDbVersion() {
        return prefs.getString("update_worker_db_version", "0");
    }

    public void setWorkerDbVersion(String update_worker_db_version) {
        editor.putString("update_worker_db_version", update_worker_db_version);
        editor.apply();
    }

    public String getWorkerDbFlightVersion() {
        return prefs.getString("update_worker_db_flight_version", "0");
    }

    public void setWorkerDbFlightVersion(String update_worker_db_flight_version) {
        editor.putString("update_worker_db_flight_version", update_worker_db_flight_version);
        editor.apply();
    }

    public String getUpdatorDbVersion() {
        return prefs.getString("update_updator_db_version", "0");
    }

    public void setUpdatorDbVersion(String update_updator_db_version) {
        editor.putString("update_updator_db_version", update_updator_db_version);
        editor.apply();
    }

    public String getWorkerCoreVersion() {
        return prefs.getString("update_worker_core_version", "0");
    }

    public void setWorkerCoreVersion(String update_worker_core_version) {
        editor.putString("update_worker_core_version", update_worker_core_version);
        editor.apply();
    }

    public boolean getCoreUpgrade() {
        return prefs.getBoolean("update_service_core", false);
    }

    public void setCoreUpgrade(boolean update_service_core) {
        editor.putBoolean("update_service_core", update_service_core);
        editor.apply();
    }

    public int getUpgradeServiceWorkingDirectory() {
        // Defaults to 1 when no flag has been stored.
        return prefs.getInt("update_service_working_dir_flg", 1);
    }

    public void setUpgradeServiceWorkingDirectory(int update_service_working_dir_flg) {
        editor.putInt("update_service_working_dir_flg", update_service_working_dir_flg);
        editor.apply();
    }

    public boolean getIsFirstStartup() {
        // The first-startup, first-login and auto-login flags all read true until a setter stores
        // false.
        return prefs.getBoolean("first_startup", true);
    }

    public void setIsFirstStartup(boolean isFirst) {
        editor.putBoolean("first_startup", isFirst);
        editor.apply();
    }

    public boolean getIsFirstLogin() {
        return prefs.getBoolean("first_login", true);
    }

    public void setIsFirstLogin(boolean isFirst) {
        editor.putBoolean("first_login", isFirst);
        editor.apply();
    }

    public boolean getIsAutoLogin() {
        return prefs.getBoolean("auto_login", true);
    }

    public void setIsAutoLogin(boolean isAuto) {
        editor.putBoolean("auto_login", isAuto);
        editor.apply();
    }

    public long getLastLoginTime() {
        // -1 marks that no login time is recorded; cleanLogin writes -1 back.
        return prefs.getLong("login_time", -1);
    }

    public void setLoginTime(long time) {
        editor.putLong("login_time", time);
        editor.apply();
    }

    public String getStartTime() {
        return prefs.getString("start_time", "");
    }

    public void setStartTime(String startTime) {
        editor.putString("start_time", startTime);
        editor.apply();
    }

    public void cleanLogin() {
        setLoginTime(-1);
        // A null array makes setStringArrayPref put null, which removes the key, so
        // getStringArrayPref("COOKIES") returns null afterwards.
        setStringArrayPref("COOKIES", (String[]) null);
    }

    public void addUserNameUsed(String userNameUsed) {

        // Names are kept as one "::"-joined string and compared case-insensitively. For example,
        // with "alice::Bob" stored, adding "bob" leaves it unchanged, while adding "carol" gives
        // "alice::Bob::carol".
        StringBuilder nameArrays = new StringBuilder(prefs.getString("userNameUsed", ""));
        if (!TextUtils.isEmpty(nameArrays.toString())) {
            String[] names = nameArrays.toString().split("::");
            if (names != null && names.length > 0) {
                boolean existence = false;
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equalsIgnoreCase(userNameUsed)) {
                        existence = true;
                        break;
                    }
                }
                if (!existence) {
                    if (names.length > 0) {
                        nameArrays.append("::" + userNameUsed);
                    } else {
                        nameArrays.append(userNameUsed);
                    }
                }
            }
        } else {
            nameArrays.append(userNameUsed);
        }
        // The string is written back even when the name was already present.
        editor.putString("userNameUsed", nameArrays.toString());
        editor.apply();
    }

    public String[] getUserNameUsed() {
        String nameArrays = prefs.getString("userNameUsed", "");
        if (!TextUtils.isEmpty(nameArrays)) {
            // A stored name that itself contains "::" comes back as separate entries.
            return nameArrays.split("::");
        }
        return null;
    }

    public List<String> getStringArrayPref(String key) {
        String json = prefs.getString(key, null);
        if (json != null) {
            try {
                // A missing key returns null, and a value that is not a JSON string array is
                // logged and also returns null.
                return JSON.parseArray(json, String.class);
            } catch (Exception e) {
                Log.w("", e);
            }
        }
        return null;
    }

    public void setStringArrayPref(String key, String[] values) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray json = new JSONArray();
        if (values == null) {
            // Putting null removes the key instead of storing an empty array.
            editor.putString(key, null);
            editor.apply();
            return;
        }
        for (int i = 0; i < values.length; i++) {
            // Null and empty entries are dropped, so {"a", "", null, "b"} is stored as ["a","b"].
            if(!TextUtils.isEmpty(values[i])) {
                json.add(values[i]);
            }
        }
        editor.putString(key, json.toString());
        editor.apply();
    }

    /**
     * Same rules as the array overload: a null list removes the key, and empty entries are
     * dropped.
     */
    public void setStringArrayPref(String key, List<String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray json = new JSONArray();
        if (values == null){
            editor.putString(key, null);
            editor.apply();
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            if(!TextUtils.isEmpty(values.get(i))) {
                json.add(values.get(i));
            }
        }
        editor.putString(key, json.toString());
        editor.apply();
    }

    public int getPushMessageUnReadCount() {
        // This literal is the same key as PUSH_MSG_UNREAD_COUNT used by the setter.
        return prefs.getInt("push_msg_unread_count", 0);
    }

    public void setPushMessageUnReadCount(int count) {
        editor.putInt(PUSH_MSG_UNREAD_COUNT, count);
        editor.apply();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return prefs.getString(key, "");
    }

    public boolean getCmdFromeCenter(String cmdKey) {
        // An empty key, or a key not in CMD_SWITCHERS, counts as switched on.
        if (TextUtils.isEmpty(cmdKey)) return true;
        for (String key : CMD_SWITCHERS) {
            if (cmdKey.equals(key)) {
                String cmdValue = prefs.getString(key, "");
                UniApi.getLogger().d("Preferences", " in getCmdFromeCenter cmdKey:" + key + ",cmdValue" + cmdValue);
                if (!TextUtils.isEmpty(cmdValue)) {
                    // Matching ignores case, so "OFF" or "Off" turns the switch off; any other
                    // non-empty value, such as "on" or "0", leaves it on.
                    if ("off".equals(cmdValue.toLowerCase())) return false;
                }
                break;
            }
        }
        return true;
    }

    public void setCmdCenter(String cmds) {
        // The JSON object is only read for the CMD_SWITCHERS keys. A key that is absent or empty
        // keeps its previously stored value, so this method can change a switch but never clear
        // it.
        if (TextUtils.isEmpty(cmds)) return;
        try {
            UniApi.getLogger().d("Preferences", "cmds:" + cmds);
            JSONObject obj = JSON.parseObject(cmds);
            for (String key : CMD_SWITCHERS) {
                String cmdValue = obj.getString(key);
                if (!TextUtils.isEmpty(cmdValue)) {
                    editor.putString(key, cmdValue);
                    UniApi.getLogger().d("Preferences", "cmdKey:" + key + ",cmdValue" + cmdValue);
                    editor.apply();
                }
            }
        } catch (Throwable e) {
            // JSON that fails to parse is logged here, and no switch is written.
            Log.w("", e);
        }
    }
}
