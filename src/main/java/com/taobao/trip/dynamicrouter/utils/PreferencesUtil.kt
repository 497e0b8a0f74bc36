/*
 * Keeps the router's config JSON and two switches, isOrangeOn and needSaveToSp, in memory and
 * optionally in a private SharedPreferences file. saveOrangeData sets the switches from a string
 * map, and syncLocalSaveOrangeData restores them from preferences; both report the state through
 * SpmUtil.track. dynamicRouterData reads as empty while isOrangeOn is false. It is loaded from
 * preferences at most once, on a read with saving enabled, unless a write came first. Turning
 * isOrangeOn from false to true calls DynamicRouterTask.requestData.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Context
import android.content.SharedPreferences

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask

import mivevan.android.context.StaticContext

object PreferencesUtil {
    private var mPref: SharedPreferences? = null
    private const val SP_FILE_NAME = "dynamic_router"
    private const val DYNAMIC_ROUTER_DATA = "dynamic_router_data"
    private const val DYNAMIC_ROUTER_ORANGE_ON_DATA = "dynamic_router_orange_on_data"
    private const val DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA = "dynamic_router_orange_need_save_data"
    private var data: JSONObject = JSONObject()
    /**
     * Stays true until the data has been loaded from or written to preferences. After that, reads
     * return only the in-memory copy.
     */
    private var resetData = true
    var isOrangeOn = false
        set(value) {
            // Only a false-to-true change requests data; setting true again, or switching off,
            // does not.
            if (value && !field) {
                DynamicRouterTask.requestData()
            }
            field = value
        }
    var needSaveToSp = false

    /**
     * Opens the preferences lazily, once a context exists. It returns false while
     * StaticContext.context() is null, and callers then skip persistence.
     */
    private fun initPref(): Boolean {
        if (mPref == null) {
            if (StaticContext.context() == null) {
                return false
            }
            mPref = StaticContext.context().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        }
        return true
    }

    var dynamicRouterData: JSONObject
        get() {
            if (!isOrangeOn) {
                return JSONObject()
            }
            // resetData is cleared before parsing, so an empty or corrupt stored string is not
            // retried and data keeps its previous value.
            if (needSaveToSp && resetData && initPref()) {
                mPref?.run {
                    resetData = false
                    val dataString = getString(DYNAMIC_ROUTER_DATA, "")
                    try {
                        JSON.parseObject(dataString)?.let {
                            data = it
                        }
                    } catch (e: Exception) {

                    }
                }
            }
            return data
        }
        set(data) {
            PreferencesUtil.data = data
            resetData = false
            initPref()
            // With saving off, the stored copy is blanked, so a later load from preferences finds
            // nothing to restore.
            if (needSaveToSp) {
                mPref?.run {
                    edit()?.putString(DYNAMIC_ROUTER_DATA, data.toJSONString())?.commit()
                }
            } else {
                mPref?.run {
                    edit()?.putString(DYNAMIC_ROUTER_DATA, "")?.commit()
                }
            }
        }

    fun saveOrangeData(map: Map<String, String>) {
        // Only the exact string "1" turns a switch on; a missing key or any other value turns it
        // off. Setting isOrangeOn here may trigger requestData.
        isOrangeOn = map["isEnable"] == "1"
        needSaveToSp = map["isSaveToSp"] == "1"
        if (initPref()) {
            mPref?.run {
                edit()?.let {
                    it.putString(DYNAMIC_ROUTER_ORANGE_ON_DATA, map["isEnable"])
                    // Both keys are written in one editor and committed together. A null map value
                    // removes its key, which later reads back as "0".
                    it.putString(DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA, map["isSaveToSp"]).commit()
                }
            }
        }
        SpmUtil.track("appOrangeState", mapOf("isOrangeOn" to isOrangeOn.toString(), "needSaveToSp" to needSaveToSp.toString()))
    }

    fun syncLocalSaveOrangeData() {
        if (initPref()) {
            try {
                // Missing keys default to "0", which means off.
                isOrangeOn = mPref?.getString(DYNAMIC_ROUTER_ORANGE_ON_DATA, "0") == "1"
                needSaveToSp = mPref?.getString(DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA, "0") == "1"
            } catch (e: Exception) {

            }
        }
        SpmUtil.track("appOrangeState", mapOf("isOrangeOn" to isOrangeOn.toString(), "needSaveToSp" to needSaveToSp.toString()))
    }
}
