/*
 * Lists the target handling options; getOf matches names case-insensitively and returns Const when
 * the value is null or matches no option.
 */
package com.taobao.trip.dynamicrouter

enum class TargetOption(val value: String) {
    Required("required"),
    Optional("optional"),
    Object("object"),
    Const("const");

    companion object {
        fun getOf(value: String?): TargetOption {
            value?.apply {
                values().forEach {
                    if (value.equals(it.value, true)) {
                        return it
                    }
                }
            }
            return Const
        }
    }
}
