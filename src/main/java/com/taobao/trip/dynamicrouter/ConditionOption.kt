/*
 * Maps operator strings such as ">=" to constants; getOf needs an exact, case-sensitive match and
 * returns null for null or unknown input.
 */
package com.taobao.trip.dynamicrouter

enum class ConditionOption(val value: String) {
    Eq("="),
    NotEq("!="),
    MoreThan(">"),
    LessThan("<"),
    MoreThanEq(">="),
    LessThanEq("<=");

    companion object{
        fun getOf(value: String?): ConditionOption? {
            value?.apply {
                values().forEach {
                    if (value == it.value) {
                        return it
                    }
                }
            }
            return null
        }
    }
}
