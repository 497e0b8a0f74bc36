/*
 * Carries a RouterExceptionType and builds its message from the type's name and code. ", msg is …"
 * is added only when msg is non-empty.
 */
package com.taobao.trip.dynamicrouter.exception

class DynamicRouterException(
    val exception: RouterExceptionType,
    msg: String? = ""
) : Exception(
    "DynamicRouterException name is ${exception.name}, code is ${exception.code} " + if (msg.isNullOrEmpty()) {
        ""
    } else {
        ", msg is $msg"
    }
)
