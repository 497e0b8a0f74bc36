/*
 * Builds and sends the router's tracking events. getPageUtMap only builds a parameter map and does
 * not send it. track copies the given map, adds the spm value and sends a custom event named after
 * ctrName. trackUt gathers the intent extras as JSON, the app version and the error details, then
 * sends them through track. Its spmType becomes the event suffix instead of a map entry.
 */
package com.taobao.trip.dynamicrouter.spm

import android.content.Intent
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi

object SpmUtil {
    /**
     * 组装埋点参数map
     */
    fun getPageUtMap(
        spmType: String? = "", // 必填
        tempKey: String? = "", // 命中规则必填
        originSourceUrl: String? = "", // 开关启用时必填
        exception: DynamicRouterException? = null,//errorCode 异常的时候必填
        ruleId: String? = "",//命中规则必填
        subRId: String? = "",//命中规则必填
        code: String = ""//当前异常的code
    ): Map<String, String?> = mapOf(
        SpmConst.ruleId_key to ruleId,
        SpmConst.subRId_key to subRId,
        //命中规则和路由成功的时候不赋值，其Router就是tempkey
        SpmConst.sourceUrl_key to tempKey,
        SpmConst.originSourceUrl_key to originSourceUrl,
        SpmConst.errorCode_key to (exception?.exception?.code ?: code),
        SpmConst.controlName_key to spmType
    )

    fun track(ctrName: String, argMap: Map<String, String?>) {
        // The map is copied so that adding "spm" never changes the caller's map. Maps from mapOf,
        // such as the one trackUt passes, are read-only.
        val map = HashMap<String, String?>()
        map.putAll(argMap)
        // An "spm" entry already in argMap is overwritten here.
        map["spm"] = SpmConst.SPM
        // The event name is prefixed. For example, ctrName "success" gives
        // "zenvelixDynamicRouter_success".
        UniApi.getUserTracker().trackCustomEvent("zenvelixDynamicRouter_" + ctrName, null, map)
    }

    /**
     * 统一处理 各路由逻辑的埋点
     * 路由触发中：如果没加入白名单，请传空字符串（默认为空字符串）
     * 路由拉起中：原始地址
     * 路由成功：如果是准确命中的，直接传原始地址就行了，如果正则表达式命中的，传命中的地址
     * @param tempKey 命中规则的sourceUrl  正则命中： `原始sourceUrl?targetUrl
     * @param actionTag 环节标记
     */
    fun trackUt(
        spmType: String, // 必填
        intentTo: Intent,
        tempKey: String? = "", // 命中规则必填
        originSourceUrl: String? = "", // 开关启用时必填
        exception: DynamicRouterException? = null,//errorCode 异常的时候必填
        ruleId: String? = "",//命中规则必填
        subRId: String? = "",//命中规则必填
        code: String = "",//当前异常的code
        msg: String = "", // msg 提示性信息
        actionTag: ActionTag
    ) {
        // Extras are sent as one JSON string, for example {"a":"1"}.
        val sourceParams = CommonUtil.coverBundleToJSONObj(intentTo.extras).toJSONString()
        val appVersion = VersionUtil.appVersion
        // The exception's code takes precedence, so the code argument is only used when no
        // exception is given.
        val errorCode = exception?.exception?.code ?: code
        // exception.message is the full text built by DynamicRouterException, which includes the
        // type name and code.
        val errorMsg = exception?.message ?: msg
        track(
            spmType, mapOf(
                SpmConst.ruleId_key to ruleId,
                SpmConst.subRId_key to subRId,
                //命中规则和路由成功的时候不赋值，其RouterUrl就是tempKey
                SpmConst.sourceUrl_key to tempKey,
                SpmConst.originSourceUrl_key to originSourceUrl,
                SpmConst.sourceParams_key to sourceParams,
                SpmConst.appVersion_key to appVersion,
                SpmConst.errorCode_key to errorCode,
                SpmConst.errorMsg_key to errorMsg,
                SpmConst.actionTag_key to actionTag.value
            )
        )
    }
}
