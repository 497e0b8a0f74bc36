package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ConditionOption
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

/**
 * Check the path condition data against the params to dispatch
 */
internal object ConditionUtil {

    private val TAG = ConditionUtil::class.java.simpleName

    /**
     * Check left and right data in operator
     *
     * for example:
     *
     * data.num = 271
     * condition.right = 97
     * condition.operator = MoreThan
     * the return would be 'true' after run checkData(271, 97, ConditionOption.MoreThan)
     *
     * Values of different types count as equal.
     *
     * @param value1  Param that used to compare
     * @param value2 Param that used to compared
     * @param option Operator that used to compare
     * @return 'true' or 'false'
     */
    private fun checkData(value1: Any?, value2: Any?, option: ConditionOption): Boolean {
        // Because values of different types compare as 0, Eq, MoreThanEq and LessThanEq pass and
        // NotEq fails for them. Strings compare lexically, so "10" is less than "9". For Booleans,
        // false is less than true.
        val compareValue: Int = when {
            value1 is Float && value2 is Float -> value1.compareTo(value2)
            value1 is Int && value2 is Int -> value1.compareTo(value2)
            value1 is Long && value2 is Long -> value1.compareTo(value2)
            value1 is Double && value2 is Double -> value1.compareTo(value2)
            value1 is String && value2 is String -> value1.compareTo(value2)
            value1 is Boolean && value2 is Boolean -> value1.compareTo(value2)
            else -> 0
        }
        return when (option) {
            ConditionOption.MoreThan -> compareValue > 0
            ConditionOption.LessThan -> compareValue < 0
            ConditionOption.MoreThanEq -> compareValue >= 0
            ConditionOption.LessThanEq -> compareValue <= 0
            ConditionOption.Eq -> compareValue == 0
            ConditionOption.NotEq -> compareValue != 0
            else -> false
        }
    }

    /**
     * Check params in operator
     *
     * @param originValue Param value extract from data structure by left in condition
     * @param value Param value in condition
     * @param option Operator in condition
     * @param type Data type in condition
     * @return 'true' or 'false'
     */
    private fun checkValue(
        originValue: String,
        value: String,
        option: ConditionOption,
        type: ParamsDataType
    ): Boolean {
        val left: Any? = type.parse(originValue)
        val right: Any? = type.parse(value)
        // If either side fails to parse, the result is false for every operator, including NotEq.
        return if (left != null && right != null) checkData(left, right, option)
        else false
    }

    /**
     * Check params
     *
     * @param jsonArray condition data from config
     * @param bundle input params which checked
     * @return success while every group of condition has a matching item
     */
    @Throws(Exception::class)
    fun checkCondition(jsonArray: JSONArray, bundle: Bundle): Boolean {
        // The outer array is an AND of groups, and each group is an OR of its items. For example,
        // [[a, b], [c]] passes when (a or b) and c both hold. An empty outer array passes. An
        // empty group, or a group that is not an array, fails.
        outer@ for (item in jsonArray) {
            if (item is com.alibaba.fastjson.JSONArray) {
                for (itemObj in item) {
                    if (itemObj is JSONObject) {
                        val conType = itemObj.getString("type")
                        val conOperator = itemObj.getString("operator")
                        val conLeftList: JSONArray? = itemObj.getJSONArray("left")
                        // A missing right side is compared as an empty string.
                        val conRight: String = itemObj.getString("right") ?: ""
                        val type: ParamsDataType = ParamsDataType.getOf(conType)
                        val option: ConditionOption? = ConditionOption.getOf(conOperator)
                        if (option == null)
                            // An unknown operator throws as soon as its item is reached. Items
                            // after a match in the same group are never read.
                            throw DynamicRouterException(RouterExceptionType.ERROR_CONDITION_OPTION)
                        // An item without a left path is skipped and can never satisfy its group.
                        if (conLeftList != null && conLeftList.isNotEmpty()) {
                            if (checkValue(
                                    CommonUtil.getOriginValue(conLeftList, bundle)?.toString()
                                        ?: "(null)", conRight, option, type
                                )
                            ) {
                                continue@outer
                            }
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    /**
     * Parse condition in data structure to control whether to target page
     * Belows are indispensable data
     *
     * condition - array
     * type - data type in condition
     * operator - Judging factor
     * left - Source of left data
     * right - Right data
     *
     * @param tempIntent intent whose extras are checked
     * @param itemObj route config item
     */
    @Throws(Exception::class)
    fun parseCondition(tempIntent: Intent, itemObj: JSONObject) {
        // With no condition array, routing is not restricted.
        if (itemObj.containsKey("condition") && itemObj.getJSONArray("condition") != null) {
            try {
                val conditionValue: JSONArray? = itemObj.getJSONArray("condition")
                if (conditionValue == null) {
                    throw DynamicRouterException(
                        RouterExceptionType.ERROR_CONDITION_UNKNOWN,
                        "condition is not JSONArray"
                    )
                }
                // With no extras, every left path resolves to a missing value.
                val realBundle: Bundle = tempIntent.extras ?: Bundle.EMPTY
                // A mismatch is reported by throwing, not by a return value.
                if (!checkCondition(conditionValue, realBundle)) {
                    throw DynamicRouterException(RouterExceptionType.ERROR_CONDITION_NOT_MATCH)
                }
            } catch (ex: Exception) {
                // The router's own exceptions pass through unchanged. Anything else is wrapped as
                // ERROR_CONDITION_UNKNOWN.
                if (ex is DynamicRouterException) {
                    throw ex
                }
                throw DynamicRouterException(RouterExceptionType.ERROR_CONDITION_UNKNOWN, ex.message)
            }
        }
    }
}
