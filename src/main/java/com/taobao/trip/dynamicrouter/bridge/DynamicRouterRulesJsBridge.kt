/*
 * Serves the "dynamicRouterRules" call from web pages and answers with a JSON string that always
 * carries an isSuccess flag. execute can first pull fresh rules from the server. It then hands off
 * to getRules, whether or not that pull works. getRules picks a handler from need_type: the whole
 * stored rule object, the rule array for one page source, or the routed URI and extras that
 * DynamicRouterManager.hintRouter produces for a given page_source and params. Every reply goes
 * back through the JsCallBackContext passed to execute.
 */
package com.taobao.trip.dynamicrouter.bridge

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.DynamicRouterManager
import com.taobao.trip.dynamicrouter.task.DynamicRouterDataCallBack
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import mivevan.android.jsbridge.JsApiPlugin
import mivevan.android.jsbridge.JsCallBackContext
import mivevan.android.jsbridge.annotations.JsApiMetaData
import mivevan.android.uniapi.UniApi

@AutoService(JsApiPlugin::class)
@JsApiMetaData(method = ["dynamicRouterRules"], securityLevel = 1)
class DynamicRouterRulesJsBridge : JsApiPlugin() {
    private val TAG = "DynamicRouterRulesJsBridge"
    override fun execute(
        method: String?,
        params: JSONObject?,
        callback: JsCallBackContext?
    ): Boolean {
        // Nothing is sent back when either callback or params is null, yet execute still returns
        // true.
        if (callback != null && params != null) {
            if (params.getBooleanValue("need_pull_router")) {
                // Both outcomes go on to getRules, so a failed pull still answers from the stored
                // rules. The pulled data itself is ignored here, because the handlers read
                // PreferencesUtil.
                DynamicRouterTask.requestData(object : DynamicRouterDataCallBack {
                    override fun success(data: JSONObject) {
                        getRules(params, callback)
                    }

                    override fun error(errMsg: String?) {
                        getRules(params, callback)
                    }
                })
            } else {
                getRules(params, callback)
            }
        }
        return true
    }

    private fun getRules(
        params: JSONObject,
        callback: JsCallBackContext,
    ) {
        try {
            // A missing need_type gives null and lands in the else branch, as does an unknown
            // value. For example, "abc" or no key at all both lead to hintRouter.
            when (params.getString("need_type")) {
                "all" -> {
                    allRules(params, callback)
                }
                "hint" -> {
                    hintRouter(params, callback)
                }
                "hint_source" -> {
                    hintAllSource(params, callback)
                }
                else -> {
                    UniApi.getLogger().d(TAG, "need_type is invalid")
                    hintRouter(params, callback)
                }
            }
        } catch (e: Throwable) {
            // The catch covers errors raised by allRules and hintAllSource and answers with
            // {"isSuccess":false}. hintRouter catches its own errors.
            UniApi.getLogger().e(TAG, e)
            val data = JSONObject()
            data.put("isSuccess", false)
            callback.invokeFailure(data.toJSONString())
        }
    }

    private fun allRules(params: JSONObject, callback: JsCallBackContext) {
        val dynamicRouterData = PreferencesUtil.dynamicRouterData
        val data = JSONObject()
        data.put("isSuccess", true)
        // The whole stored rules object is returned without filtering.
        data.put("rules", dynamicRouterData)
        callback.invokeSuccess(data.toJSONString())
        UniApi.getLogger().d(TAG, data.toJSONString())
    }

    private fun hintAllSource(params: JSONObject, callback: JsCallBackContext) {
        val dynamicRouterData = PreferencesUtil.dynamicRouterData
        // The stored data is read as an object whose values are rule arrays keyed by page source.
        // A key with no array gives an empty array rather than null.
        val rules =
            dynamicRouterData.getJSONArray(params.getString("page_source") ?: "") ?: JSONArray()
        val data = JSONObject()
        data.put("isSuccess", true)
        data.put("rules", rules)
        callback.invokeSuccess(data.toJSONString())
        UniApi.getLogger().d(TAG, data.toJSONString())
    }

    private fun hintRouter(params: JSONObject, callback: JsCallBackContext) {
        try {
            // If page_source is missing or empty, no routing is tried and the caller gets a
            // failure reply.
            if(!TextUtils.isEmpty(params.getString("page_source"))){
                val sourceUrl = params.getString("page_source")
                val urlParams = params.getJSONObject("params") ?: JSONObject()
                val intent = Intent().apply {
                    data = Uri.parse(sourceUrl)
                    // Extras are only attached when params has entries, so in that case
                    // intent.extras starts out empty.
                    if (!urlParams.isEmpty()) {
                        putExtras(CommonUtil.coverMapToBundle(urlParams))
                    }
                }
                // The routed Intent may differ from the one built here. Its data and extras are
                // what get reported back, and a null data string becomes "".
                val intentTo = DynamicRouterManager.hintRouter(intent, ActionTag.JsBri)
                val data = JSONObject()
                data.put("isSuccess", true)
                data.put("uri", intentTo.dataString ?: "")
                data.put(
                    "params",
                    CommonUtil.coverBundleToJSONObj(intentTo.extras)
                )
                callback.invokeSuccess(data.toJSONString())
                UniApi.getLogger().d(TAG, data.toJSONString())
            }else{
                val data = JSONObject()
                data.put("isSuccess", false)
                callback.invokeFailure(data.toJSONString())
                UniApi.getLogger().d(TAG,data.toJSONString())
            }
        } catch (e: Throwable) {
            UniApi.getLogger().e(TAG,e)
            val data = JSONObject()
            data.put("isSuccess", false)
            callback.invokeFailure(data.toJSONString())
        }
    }
}
