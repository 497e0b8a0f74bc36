/*
 * Holds the constants for the router's tracking events. SPM is added to every event that
 * SpmUtil.track sends. The *_key values name the entries of the parameter maps built in SpmUtil.
 * The ctrl_* values name the routing step being reported. trackUt passes such a step name as the
 * event-name suffix, and getPageUtMap stores it under controlName.
 */
package com.taobao.trip.dynamicrouter.spm

object SpmConst {
    //si-nan
    const val SPM = "181.sinan.0.0"
    //埋点变量
    const val sourceUrl_key = "sourceUrl"
    const val originSourceUrl_key = "originSourceUrl"
    const val sourceParams_key = "sourceParams"
    const val errorCode_key = "errorCode"
    const val appVersion_key = "appVersion"
    const val ruleId_key = "ruleId"
    const val subRId_key = "subRId"
    const val siNan_key = "_siNan"
    const val errorMsg_key = "errorMsg"
    const val actionTag_key = "actionTag"
    //关键逻辑
    const val controlName_key = "controlName"
    const val ctrl_success = "success"//成功
    const val ctrl_failure = "failure"//失败
    const val ctrl_ruleMatchApp = "ruleMatchApp"//规则匹配上
    const val ctrl_ruleNoMatchApp = "ruleNoMatchApp"//规则未匹配上
    const val ctrl_noMatchRule = "noMatchRule"//未进行规则匹配
    const val ctrl_appOrangeState = "appOrangeState"//App路由开关
    const val ctrl_requestSuccess = "requestSuccess"//拉取服务端路由规则成功
    const val ctrl_requestFailure = "requestFailure"//拉取服务端路由规则失败
    const val ctrl_responseParseFailure = "responseParseFailure"//响应解析失败
}
