/*
 * Points an Intent at a route item's "target" URI, then moves parameters between that URI and the
 * extras. parseTargets checks and parses the target, swaps the two listed hosts for their
 * alternates under precast, and sets the data before running the private helpers. When
 * IntentUtil.isH5 reports true, extras are appended to the URI query and then removed from the
 * Intent. Otherwise a JSON "params" query parameter is expanded into extras.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

import mivevan.android.common.utils.StringUtils

import java.net.URLDecoder

object TargetsUtil {
    private fun overwriteTargetParams2Bundle(tempIntent: Intent) {
        val hasEncodedQueryParams = IntentUtil.isH5(tempIntent)
        parseTargetParams(hasEncodedQueryParams, tempIntent)
    }

    private fun parseTargetParams(isH5: Boolean, tempIntent: Intent) {
        val data = tempIntent.data
        if (isH5) {
            val queryParameterNames = data?.queryParameterNames
            val paramMap = CommonUtil.getAllBundleVailParams(tempIntent.extras)
            var dataSp = data?.buildUpon()
            paramMap.keySet().forEach {
                // Existing query parameters win: an extra with the same name is not appended, but
                // it is still removed. An extra whose value is null is removed without being
                // appended.
                if (queryParameterNames == null || !queryParameterNames.contains(it)) {
                    paramMap.get(it)?.run {
                        // Non-string values are serialized to JSON text, so a map becomes
                        // something like {"a":1}.
                        dataSp = dataSp?.appendQueryParameter(it, if (this is String) this else JSON.toJSONString(this))
                    }
                }
                tempIntent.removeExtra(it)
            }
            tempIntent.data = dataSp?.build()
        } else {
            var originParams = data?.getQueryParameter("params")
            if (originParams.isNullOrBlank()) {
                return
            }
            // A value that is still percent-encoded as a JSON object is decoded once more before
            // parsing.
            if (originParams.startsWith("%7B") && originParams.endsWith("%7D")) {
                originParams = URLDecoder.decode(originParams, "UTF-8")
            }
            // Parsed keys overwrite extras of the same name, and malformed JSON throws from
            // JSON.parseObject.
            tempIntent.putExtras(CommonUtil.coverMapToBundle(JSON.parseObject(originParams)))
        }
    }

    fun parseTargets(tempIntent: Intent, itemObj: JSONObject) {
        val targetString = itemObj.getString("target")
        // A missing or blank target aborts routing with ERROR_TARGET_EMPTY.
        if (targetString.isNullOrBlank()) {
            throw DynamicRouterException(RouterExceptionType.ERROR_TARGET_EMPTY)
        }
        var data = Uri.parse(targetString)

        //预发环境下需要降级时，将 h5 域名替换为 wapa 域名
        if (tempIntent.getBooleanExtra("_drouter_need_downgrade_precast_host", true) && EnvUtil.isPrecast()) {
            // The flag defaults to true, so only an explicit false extra disables the swap. A host
            // starting with "market" gets the market alternate, and the other listed host gets the
            // h5 one.
            if (!data.host.isNullOrEmpty() && StringUtils.equalsAny(data.host, "market.m.taobao.com", "h5.m.taobao.com")) {
                val newAuthority = if (data.host!!.startsWith("market")) "market.wapa.taobao.com" else "h5.wapa.taobao.com"
                data = data.buildUpon().authority(newAuthority).build()
            }
        }
        // The control flag is removed in every case before the helpers run, so it never ends up in
        // the query string of an H5 target.
        tempIntent.removeExtra("_drouter_need_downgrade_precast_host")

        tempIntent.data = data
        overwriteTargetParams2Bundle(tempIntent)
    }
}
