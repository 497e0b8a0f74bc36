package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject

/**
 * Told when DynamicRouterTask.requestData has stored the new rules, or why it could not.
 */
interface DynamicRouterDataCallBack {
    fun success(data: JSONObject)

    fun error(errMsg: String?)
}
