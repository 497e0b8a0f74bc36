package com.taobao.trip.dynamicrouter.utils

import android.os.Bundle
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import java.io.Serializable

internal object CommonUtil {

    private val TAG: String = CommonUtil::class.java.simpleName

    /**
     * Keys the routing layer itself uses. getAllBundleVailParams drops exactly these keys, and
     * removeBundleParams keeps only these keys.
     */
    private val skipList = arrayOf(
        "ut-map",
        "ActivityName",
        "startActivityForResult",
        "NAV_START_ACTIVITY_TIME",
        "NAV_TO_URL_START_TIME",
        "referrer",
        "_fli_new_router",
        "_fli_nav_time",
        "_fli_close_anim",
        "callback_command",
        "anime_type",
        "navi_type",
        "page_name"
    )

    /**
     * Covert Bundle to JSONObject
     *
     * @param bundle Input bundle
     * @return Data structure in JSONObject
     */
    fun coverBundleToJSONObj(bundle: Bundle?): JSONObject {
        // A null bundle gives an empty object. Values are copied as they are, with no type
        // conversion.
        return com.alibaba.fastjson.JSONObject().also { obj ->
            bundle?.keySet()?.forEach { key ->
                obj[key] = bundle[key]
            }
        }
    }

    /**
     * Convert JSONObject to data structure in class
     *
     * @param json JSONObject
     * @param classPath the path of target class
     * @return data structure
     */
    @Throws(Exception::class)
    fun coverJsonToObj(json: JSONObject, classPath: String): Any {
        try {
            // The object goes through a JSON string so fastjson can bind it to a class that is
            // only known by name at runtime.
            com.alibaba.fastjson.JSON.parseObject(json.toJSONString(), Class.forName(classPath))
                .also {
                    return it
                }
        } catch (ex: Exception) {
            // Any failure, such as an unknown class or fields that cannot be bound, becomes
            // ERROR_COVER_JSON_TO_OBJECT with the cause's message.
            throw DynamicRouterException(
                RouterExceptionType.ERROR_COVER_JSON_TO_OBJECT,
                ex.message
            )
        }
    }

    /**
     * Convert map to bundle
     *
     * @param map Input map
     * @return output bundle
     */
    fun coverMapToBundle(map: Map<String, Any?>): Bundle {
        return Bundle().also { bundle ->
            for ((key, value) in map) {
                // apply returns its non-null receiver, so the elvis branch runs only for a null
                // value. That null is stored as a null String, so the key stays present in the
                // bundle.
                value?.apply {
                    // Branches are tried top to bottom, so String and boxed primitives match
                    // before the broader Serializable. A value that is both Serializable and
                    // Parcelable is stored as Serializable.
                    when (this) {
                        is String -> bundle.putString(key, this)
                        is Int -> bundle.putInt(key, this)
                        is Boolean -> bundle.putBoolean(key, this)
                        is Long -> bundle.putLong(key, this)
                        is Double -> bundle.putDouble(key, this)
                        is Short -> bundle.putShort(key, this)
                        is Float -> bundle.putFloat(key, this)
                        is Serializable -> bundle.putSerializable(key, this)
                        is Parcelable -> bundle.putParcelable(key, this)
                        is Map<*, *> -> bundle.putString(key, JSON.toJSONString(this))
                        is Array<*> -> {
                            if (this.isNotEmpty() && this[0] is String) {
                                bundle.putStringArray(key, this as Array<String>)
                            } else {
                                bundle.putString(key, JSON.toJSONString(this))
                            }
                        }
                        is IntArray -> bundle.putIntArray(key, this)
                        else -> {
                            // Any other type is stored as its JSON text.
                            bundle.putString(key, JSON.toJSONString(this))
                        }
                    }
                } ?: bundle.putString(key, value as String?)
            }
        }
    }

    /**
     * Remove keys which used to route tool in bundle, keeping the others
     *
     * @param bundle bundle from intent
     * @return cleared bundle
     */
    fun getAllBundleVailParams(bundle: Bundle?): Bundle {
        // Removing through the key set iterator removes entries from the passed bundle itself, and
        // that same bundle is returned. A null bundle gives the shared Bundle.EMPTY.
        bundle?.keySet()?.let { keys ->
            val iterator = keys.iterator()
            while (iterator.hasNext()) {
                if (skipList.contains(iterator.next())) iterator.remove()
            }
        } ?: return Bundle.EMPTY
        return bundle
    }

    /**
     * Get original data from bundle
     *
     * @param keyList the key list of data
     * @param bundle original data
     * @return the value in bundle of data
     */
    fun getOriginValue(keyList: JSONArray, bundle: Bundle): Any? {
        var originValue: Any? = null
        if (keyList.size <= 0) return originValue
        // The first key is looked up in the bundle. Each later key names a field read from the
        // previous value. For example, ["order", "price"] reads bundle["order"].price.
        originValue = bundle[keyList.getString(0)]
        for (index in 1 until keyList.size) {
            try {
                val key: String = keyList.getString(index)
                if (originValue == null) break
                val originClass: Class<*>? = originValue?.javaClass
                var hasKey: Boolean = false
                // Only fields declared on the value's own class are searched, not inherited ones.
                originClass?.declaredFields?.forEach { field ->
                    if (field.name == key) {
                        // This lets private fields be read.
                        field.isAccessible = true
                        originValue = field[originValue]
                        hasKey = true
                        return@forEach
                    }
                }
                // A missing field anywhere in the chain gives null rather than a partial value.
                if (!hasKey) {
                    originValue = null
                    break
                }
                if (index == keyList.size - 1) break
            } catch (ex: Exception) {
                // Reflection failures also end the walk with null.
                originValue = null
                break
            }
        }
        return originValue
    }

    /**
     * Remove keys which are not used to route tool in bundle
     *
     * @param bundle bundle from intent which tools transmit
     * @return cleared bundle
     */
    fun removeBundleParams(bundle: Bundle?): Bundle {
        // This is the inverse of getAllBundleVailParams and also edits the passed bundle in place.
        bundle?.keySet()?.let { keys ->
            val iterator = keys.iterator()
            while (iterator.hasNext()) {
                if (!skipList.contains(iterator.next())) iterator.remove()
            }
        } ?: return Bundle.EMPTY
        return bundle
    }

}
