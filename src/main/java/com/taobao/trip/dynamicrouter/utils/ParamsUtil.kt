/*
 * Builds an Intent's extras from a JSON parameter config. parseParams reads the item's "params"
 * object, and parse turns each entry into a value. The value comes from the Intent's current
 * extras, from a nested object, or from a constant. The result is converted into a Bundle. Each
 * entry holds "type", "operation" and "value": "operation" picks how the value is obtained, and
 * "type" picks how it is converted. Object entries call parse again with the same source bundle.
 * New mode rebuilds the extras from CommonUtil.removeBundleParams plus the parsed values, while
 * Extend mode merges the parsed values into the existing extras.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.ParamsType
import com.taobao.trip.dynamicrouter.TargetOption
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

object ParamsUtil {
    private val TAG = ParamsUtil::class.java.simpleName

    /**
     * Returns a fresh JSONObject, which is empty for a null target. Entries whose value is not a
     * JSONObject are skipped without error.
     */
    fun parse(target: JSONObject?, bundle: Bundle): JSONObject {
        val result = JSONObject()
        target?.forEach { (paramKey, paramValue) ->
            if (paramKey.isNullOrEmpty()) {
                // A bad key aborts the whole parse instead of skipping that one entry.
                throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, "params key can not null or empty")
            }
            (paramValue as? JSONObject)?.let { valueJson ->
                val type = valueJson.getString("type")
                val operation = valueJson.getString("operation")
                val dataType = ParamsDataType.getOf(type)
                val option = TargetOption.getOf(operation)
                when (option) {
                    // The "value" array goes to CommonUtil.getOriginValue, which resolves the real
                    // value against the bundle. If either the array or the resolved value is
                    // missing, the whole parse fails with ERROR_PARAMS_REQUIRED_VALUE.
                    TargetOption.Required -> {
                        (valueJson.getJSONArray("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                                ).let { paramValueJSONArray ->
                                    val realParamValue = CommonUtil.getOriginValue(paramValueJSONArray, bundle)
                                            ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                                    result[paramKey] = dataType.parse(realParamValue, true)
                                }
                    }
                    // Unlike Required, a resolved null simply leaves the key out of the result,
                    // but a missing "value" array still throws.
                    TargetOption.Optional -> {
                        (valueJson.getJSONArray("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                                ).let { paramValueJSONArray ->
                                    CommonUtil.getOriginValue(paramValueJSONArray, bundle)?.let {
                                        result[paramKey] = dataType.parse(it, true)
                                    }
                                }
                    }
                    // The nested config is parsed recursively first, and dataType then converts
                    // that result using classPath.
                    TargetOption.Object -> {
                        val classPath = valueJson.getString("classPath")
                        // A single JSONObject under "value" yields one converted object. Otherwise
                        // "value" must be an array: each JSONObject element becomes one converted
                        // object and other elements are dropped, so [{…},{…},5] gives a list of
                        // two.
                        if (valueJson["value"] !is List<*> && valueJson.getJSONObject("value") != null) {
                            valueJson.getJSONObject("value")?.let {
                                result[paramKey] = dataType.parse(parse(it, bundle), true, classPath)
                            }
                        } else {
                            val valueObjs = valueJson.getJSONArray("value")
                                    ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                            val list = valueObjs.filterIsInstance<JSONObject>().map {
                                dataType.parse(parse(it, bundle), true, classPath)
                            }
                            result[paramKey] = list
                        }
                    }
                    // Const uses "value" literally as a string. The marker "(null)" stores an
                    // explicit null under the key and skips conversion.
                    TargetOption.Const -> {
                        val value = valueJson.getString("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        if (value == "(null)") {
                            result[paramKey] = null
                        } else {
                            result[paramKey] = dataType.parse(value, true)
                        }
                    }
                }

            }
        }


        return result
    }

    /**
     * Mutates tempIntent in place. With no "params" config, New mode still strips the extras
     * through removeBundleParams, and every other mode leaves the Intent untouched.
     */
    fun parseParams(tempIntent: Intent, itemObj: JSONObject, paramsType: ParamsType) {
        val paramsCfg: JSONObject? = itemObj.getJSONObject("params")
        if (paramsCfg.isNullOrEmpty()) {
            when (paramsType) {
                ParamsType.New -> {
                    tempIntent.replaceExtras(CommonUtil.removeBundleParams(tempIntent.extras))
                }
                else -> {

                }
            }
        } else {
            // Bundle.EMPTY keeps lookups in parse working on an Intent that has no extras.
            val originBundle = tempIntent.extras ?: Bundle.EMPTY
            val jsonParams = try {
                parse(paramsCfg, originBundle)
            } catch (e: Exception) {
                // Any other exception is rewrapped as ERROR_PARAMS_UNKNOWN with its message, so
                // callers only ever see DynamicRouterException.
                if (e is DynamicRouterException) throw e
                else throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, e.message)
            }
            val bundleParams = CommonUtil.coverMapToBundle(jsonParams)
            when (paramsType) {
                ParamsType.New -> {
                    // The parsed values are added after the cleaned bundle, so on a key clash the
                    // parsed value wins.
                    val bundle = CommonUtil.removeBundleParams(tempIntent.extras)
                    bundle.putAll(bundleParams)
                    tempIntent.replaceExtras(bundle)
                }
                ParamsType.Extend -> {
                    // putExtras also overwrites any existing extra with the same key.
                    tempIntent.putExtras(bundleParams)
                }
                else -> {

                }
            }
        }
    }
}
