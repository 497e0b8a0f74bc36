/*
 * Rewrites an outgoing Intent using rules from PreferencesUtil.dynamicRouterData. Rules are keyed
 * by the URI without its query, by its path, or by Flutter page candidates. The rewrite runs
 * either as a router chain filter through doFilter, tagged UrlInter, or by a direct call through
 * hintRouter or beforeRouter, tagged User. Rules are tried on a copy of the intent; the first rule
 * whose version, condition, params and targets steps all pass has its data and extras copied back
 * to the original, and processing stops. Every outcome is tracked through SpmUtil, and only
 * UrlInter calls also get a "_siNan" JSON extra describing the outcome.
 */
package com.taobao.trip.dynamicrouter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.ConditionUtil
import com.taobao.trip.dynamicrouter.utils.IntentUtil
import com.taobao.trip.dynamicrouter.utils.ParamsUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import com.taobao.trip.dynamicrouter.utils.TargetsUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.context.StaticContext
import mivevan.android.router.intentfilter.RouterChain
import mivevan.android.router.intentfilter.RouterConfig
import mivevan.android.router.intentfilter.RouterIntentFilter
import mivevan.android.uniapi.UniApi

@AutoService(RouterIntentFilter::class)
@RouterConfig(sort = 1500)
class DynamicRouterManager : RouterIntentFilter {

    private val TAG = DynamicRouterManager::class.java.simpleName

    companion object {

        /**
         * Lazily created instance, used only by hintRouter.
         */
        private val instance by lazy {
            DynamicRouterManager()
        }

        /**
         * Java callers also get a one-argument overload that defaults to User. The intent is
         * changed in place and returned as the same object, using StaticContext's context rather
         * than one from the caller.
         */
        @JvmOverloads
        fun hintRouter(
            intent: Intent,
            actionTag: ActionTag = ActionTag.User
        ): Intent {
            instance.beforeRouter(StaticContext.context(), intent, actionTag)
            return intent
        }
    }


    /**
     * The rewrite runs only when both the context and the intent are non-null. The chain always
     * proceeds with the possibly rewritten intentTo, so this filter never blocks navigation
     * itself.
     */
    override fun doFilter(contextFrom: Context?, intentTo: Intent?, chain: RouterChain): Boolean {
        if (contextFrom != null && intentTo != null) {
            beforeRouter(contextFrom, intentTo, ActionTag.UrlInter)
        }
        return chain.proceed(contextFrom, intentTo)

    }


    /**
     * Public entry tagged User, so the rewrite happens but no "_siNan" extra is attached.
     */
    fun beforeRouter(contextFrom: Context?, intentTo: Intent) {
        beforeRouter(contextFrom, intentTo, ActionTag.User)
    }

    private fun beforeRouter(
        contextFrom: Context?,
        intentTo: Intent,
        actionTag: ActionTag = ActionTag.UrlInter
    ) {
        // When this switch is off, the intent is left untouched and nothing is tracked.
        if (!PreferencesUtil.isOrangeOn) {
            return
        }
        // Rules are applied to a copy so that a failing rule can be rolled back without touching
        // intentTo; only a successful rule copies data back.
        val intent = Intent(intentTo)

        // Collects the "_siNan" outcome extra, which is merged into intentTo only for UrlInter
        // calls.
        val intentPut = Bundle()
        val originUri = intentTo.data
        val originSourceUrl = originUri?.toString() ?: ""
        //匹配失败埋点使用的地址，规则查找完成前为空
        var sourceUrl = ""
        try {
            UniApi.getLogger().d(
                TAG,
                "beforeRouter start: intent data=${intent.data} intent bundle=${
                    CommonUtil.coverBundleToJSONObj(intent.extras).toJSONString()
                }"
            )
            val isH5 = IntentUtil.isH5(intent)
            // An intent without data leaves the whole method here, so nothing is tracked or
            // attached.
            val uriOld = intent.data ?: return
            val uri = if (uriOld.scheme != "zenvelix") uriOld else uriOld.buildUpon()
                .scheme("page").build()

            //单页面的匹配
            val url = uri.path
            var matchUrl = uri.toString()
            matchUrl = matchUrl.split("?")[0]

            val isSchemeFlutter = IntentUtil.isFlutterHost(uri)

            // Lookup order is the query-less URI first, then the path alone, then Flutter page
            // candidates; each value read below is a JSON array of rule objects.
            val dynamicRouterData = PreferencesUtil.dynamicRouterData
            //如果不存在本条规则，寻找是否有flutter匹配页面
            if (!dynamicRouterData.containsKey(matchUrl)) {
                //寻找本条规则
                if (!url.isNullOrEmpty() && dynamicRouterData.containsKey(url)) {
                    matchUrl = url
                } else if (isSchemeFlutter) {
                    //寻找flutter页面
                    val flutterList = IntentUtil.getFlutterList(url)
                    // Candidates are tried in list order, and the first one present as a key wins.
                    var matchFlutter = false
                    for (item in flutterList) {
                        if (dynamicRouterData.containsKey(item)) {
                            matchUrl = item
                            matchFlutter = true
                            break
                        }
                    }
                    // With no Flutter candidate matched, noMatchRule is tracked and, for UrlInter,
                    // the extra is put at once, because this return skips the shared tail at the
                    // end.
                    if (!matchFlutter) {
                        SpmUtil.track(
                            "noMatchRule",
                            mapOf(
                                "sourceUrl" to matchUrl,
                                "originSourceUrl" to originSourceUrl,
                                "actionTag" to actionTag.value,
                                "appVersion" to VersionUtil.appVersion
                            )
                        )
                        UniApi.getLogger().d(TAG, "noMatchRule")
                        if (actionTag == ActionTag.UrlInter) {
                            intentPut.putString(
                                "_siNan",
                                JSON.toJSONString(mapOf("controlName" to "noMatchRule"))
                            )
                            intentTo.putExtras(intentPut)
                        }
                        return
                    }
                } else {
                    //如果没有匹配到，则加一个noMatchRule埋点
                    SpmUtil.track(
                        "noMatchRule",
                        mapOf(
                            "sourceUrl" to matchUrl,
                            "originSourceUrl" to originSourceUrl,
                            "actionTag" to actionTag.value,
                            "appVersion" to VersionUtil.appVersion
                        )
                    )
                    // Same no-match handling as the Flutter branch, for non-Flutter URIs that have
                    // neither a URI rule nor a path rule.
                    UniApi.getLogger().d(TAG, "noMatchRule")
                    if (actionTag == ActionTag.UrlInter) {
                        intentPut.putString(
                            "_siNan",
                            JSON.toJSONString(mapOf("controlName" to "noMatchRule"))
                        )
                        intentTo.putExtras(intentPut)
                    }
                    return
                }
            }
            // sourceUrl is set only once a key is found, so failures thrown before this point are
            // reported with an empty sourceUrl.
            sourceUrl = matchUrl
            //匹配到单页面规则或者flutter页
            if (dynamicRouterData.containsKey(sourceUrl) && dynamicRouterData.getJSONArray(sourceUrl) != null) {
                // A key whose value is not an array skips this block and falls through to the
                // noMatchRule tail below.
                val dynamicRouterInfo = dynamicRouterData.getJSONArray(sourceUrl)
                //参数解析
                IntentUtil.parseIntentParams(isH5, intent)
                // Snapshot of the extras after parameter parsing; it is restored after a failing
                // rule so that the next rule starts from the same state.
                val intentExtras = intent.extras
                // Rules run in array order and non-object entries are skipped. The first rule that
                // passes every step ends the whole method.
                dynamicRouterInfo.forEach variableName@{ itemInfo ->
                    if (itemInfo !is JSONObject) {
                        return@variableName
                    }
                    UniApi.getLogger().d(TAG, "match itemObj : ${itemInfo.toJSONString()}")
                    val ruleId: String? = itemInfo.getString("ruleId")
                    val subRId: String? = itemInfo.getString("subRId")
                    // Any throwable from these four steps, which run in this order, counts as this
                    // rule failing.
                    try {
                        //version check
                        VersionUtil.parseVersion(itemInfo)
                        //条件解析
                        ConditionUtil.parseCondition(intent, itemInfo)
                        // A missing paramsType becomes "", which getOf maps to Extend.
                        val paramsType = ParamsType.getOf(itemInfo.getString("paramsType") ?: "")
                        //根据paramsType解析参数
                        ParamsUtil.parseParams(intent, itemInfo, paramsType)
                        //targets对应处理
                        TargetsUtil.parseTargets(intent, itemInfo)
                    } catch (throwable: Throwable) {
                        // Restores the normalized URI, which uses the page scheme if it was
                        // rewritten.
                        intent.data = uri
                        intent.replaceExtras(intentExtras)
                        // Any throwable that is not a router exception is wrapped as
                        // ERROR_UNKNOWN, keeping its message.
                        val exception = if (throwable is DynamicRouterException) {
                            throwable
                        } else {
                            DynamicRouterException(
                                RouterExceptionType.ERROR_UNKNOWN,
                                throwable.message
                            )
                        }
                        SpmUtil.trackUt(
                            "failure",
                            intentTo,
                            sourceUrl,
                            originSourceUrl,
                            exception,
                            ruleId,
                            subRId,
                            actionTag = actionTag
                        )
                        UniApi.getLogger().e(TAG, exception)
                        // Moves on to the next rule.
                        return@variableName
                    }

                    val exceptionType = RouterExceptionType.SUCCESS
                    SpmUtil.trackUt(
                        "success",
                        intentTo,
                        sourceUrl,
                        originSourceUrl,
                        ruleId = ruleId,
                        subRId = subRId,
                        code = exceptionType.code,
                        actionTag = actionTag
                    )
                    //成功赋值
                    intentTo.data = intent.data
                    // replaceExtras swaps in the copy's whole bundle rather than merging it into
                    // the existing extras.
                    intentTo.replaceExtras(intent.extras)

                    UniApi.getLogger().d(
                        TAG,
                        "success: intent data=${intentTo.data} intent bundle=${
                            CommonUtil.coverBundleToJSONObj(intentTo.extras).toJSONString()
                        }"
                    )
                    // User calls stop here, with no "_siNan" extra attached.
                    if (actionTag != ActionTag.UrlInter) {
                        return
                    }
                    // For UrlInter calls, this success map, serialized to JSON, becomes the
                    // "_siNan" extra.
                    val successMap = SpmUtil.getPageUtMap(
                        "success",
                        sourceUrl,
                        originSourceUrl,
                        ruleId = ruleId,
                        subRId = subRId,
                        code = exceptionType.code
                    )
                    val json = JSON.toJSONString(successMap)
                    intentPut.putString("_siNan", json)
                    intentTo.putExtras(intentPut)
                    // Non-local return from beforeRouter itself: later rules are not tried, and
                    // the tail is skipped because the extras were already put.
                    return
                }
            }
            // Reached when the value was not an array or every rule failed or was skipped; this
            // tracking call omits actionTag.
            UniApi.getLogger().d(TAG, "noMatchRule")
            SpmUtil.track(
                "noMatchRule",
                mapOf(
                    "sourceUrl" to sourceUrl,
                    "originSourceUrl" to originSourceUrl,
                    "appVersion" to VersionUtil.appVersion
                )
            )
            intentPut.putString(
                "_siNan",
                JSON.toJSONString(mapOf("controlName" to "noMatchRule"))
            )
        } catch (e: Throwable) {
            // Failure is reported with whatever sourceUrl had been reached. The inner catch
            // swallows errors from tracking and serialization, so errors inside the main try never
            // escape beforeRouter.
            try {
                val exceptionIs =
                    DynamicRouterException(RouterExceptionType.ERROR_UNKNOWN, e.message)
                SpmUtil.trackUt(
                    "failure",
                    intentTo,
                    sourceUrl,
                    originSourceUrl,
                    exceptionIs,
                    actionTag = actionTag
                )
                UniApi.getLogger().e(TAG, e)
                val json = JSON.toJSONString(
                    SpmUtil.getPageUtMap(
                        "failure",
                        sourceUrl,
                        originSourceUrl,
                        exceptionIs,
                    )
                )
                intentPut.putString("_siNan", json)
            } catch (ignore: Throwable) {
            }
        }

        // Attaches the outcome for the no-match tail and outer-failure paths, for UrlInter calls
        // only.
        if (actionTag == ActionTag.UrlInter) {
            intentTo.putExtras(intentPut)
        }
    }
}
