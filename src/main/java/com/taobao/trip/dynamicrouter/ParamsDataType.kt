/*
 * Converts a raw rule parameter into the type named by a constant. For numbers and booleans, parse
 * has fastjson read the value's string form; for String it serializes non-string input; for Object
 * it passes the value through; for Model it maps a JSONObject to a class through CommonUtil. Any
 * exception, or input that cannot be converted, yields null. That null becomes a
 * DynamicRouterException only when must is true. getOf matches names case-insensitively and falls
 * back to String.
 */
package com.taobao.trip.dynamicrouter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.utils.CommonUtil

/**
 * 参数类型
 */
enum class ParamsDataType(val value: String) {
    Int("int"),
    Bool("bool"),
    Float("float"),
    Long("long"),
    Double("double"),
    String("string"),
    Object("object"),
    Model("model");


    @Throws(DynamicRouterException::class)
    fun parse(str: Any, must: Boolean = false, classPath: String? = ""): Any? {
        var returnValue: Any? = str
        try {
            when (this) {
                Int -> {
                    // E.g. an input of 12 becomes the text "12" and is parsed back to 12.
                    JSON.parseObject(str.toString(), Int::class.javaPrimitiveType).also {
                        returnValue = it
                    }
                }
                Float -> {
                    JSON.parseObject(str.toString(), Float::class.javaPrimitiveType).also {
                        returnValue = it
                    }
                }
                Bool -> {
                    JSON.parseObject(str.toString(), Boolean::class.javaPrimitiveType).also {
                        returnValue = it
                    }
                }
                Long -> {
                    JSON.parseObject(str.toString(), Long::class.javaPrimitiveType).also {
                        returnValue = it
                    }
                }
                Double -> {
                    JSON.parseObject(str.toString(), Double::class.javaPrimitiveType).also {
                        returnValue = it
                    }
                }
                String -> {
                    // E.g. a JSONObject {"a":1} becomes the text {"a":1}, while String input is
                    // returned unchanged.
                    returnValue = if (str is String) {
                        str
                    } else {
                        JSON.toJSONString(str)
                    }
                }
                Object -> {
                    returnValue = str
                }
                Model -> {
                    //必须classPath不为空，否则从json转model无法处理
                    if (str is JSONObject && !classPath.isNullOrEmpty()) {
                        returnValue = CommonUtil.coverJsonToObj(str, classPath)
                    } else {
                        // Input that is not a JSONObject, or a null or empty classPath, gives
                        // null.
                        returnValue = null
                    }
                }
            }
        } catch (e: Exception) {
            // Conversion errors are swallowed here, leaving null for the must check below.
            returnValue = null
        }
        // With must false, the caller receives null instead of an exception.
        if (must && returnValue == null) {
            throw DynamicRouterException(
                RouterExceptionType.ERROR_PARAMS_REQUIRED_TYPE,
                "must do not pass, type is ${value}"
            )
        }
        return returnValue
    }

    companion object {
        fun getOf(value: String?): ParamsDataType {
            value?.apply {
                values().forEach {
                    if (value.equals(it.value, true)) {
                        return it
                    }
                }
            }
            // E.g. "INT" maps to Int, while null or an unknown name such as "date" maps to String.
            return String
        }
    }
}
