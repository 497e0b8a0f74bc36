/*
 * Selects which parameter scheme a rule uses; getOf matches case-insensitively and falls back to
 * Extend for empty or unknown values.
 */
package com.taobao.trip.dynamicrouter

/**
 * 确定走哪一套paramsType
 */
enum class ParamsType(val value: String) {
    Extend("extend"),
    New("new");

    companion object {
        fun getOf(value: String): ParamsType {
            values().forEach {
                if (value.equals(it.value, true)) {
                    return it
                }
            }
            return Extend
        }
    }
}
