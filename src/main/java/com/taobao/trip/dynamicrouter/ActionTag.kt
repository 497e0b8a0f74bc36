package com.taobao.trip.dynamicrouter

/**
 * Where a dynamic-route lookup comes from (tracked as its value): a page's own call, the router
 * chain, or the JS bridge. Only the router chain marks the intent with the _siNan result.
 */
enum class ActionTag(val value: String) {
    User("user"),
    UrlInter("urlInter"),
    JsBri("jsBri")
}
