/*
 * Init task that keeps the dynamic router data fresh: execute registers a config-center listener
 * and a foreground broadcast receiver. While PreferencesUtil.isOrangeOn is true, each foreground
 * broadcast calls requestData. requestData sends the MTOP call through FusionBus, runs the payload
 * through DataUtils.parseData and stores the result in PreferencesUtil.dynamicRouterData.
 * PreferencesUtil is the shared state between the config switch, the request and the routing data.
 */
package com.taobao.trip.dynamicrouter.task

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.google.auto.service.AutoService
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.task.DynamicRouterNet.Request
import com.taobao.trip.dynamicrouter.task.DynamicRouterNet.Response
import com.taobao.trip.dynamicrouter.utils.EnvUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import mivevan.android.appcompat.UIHelper
import mivevan.android.appcompat.utils.MetaData
import mivevan.android.configcenter.ConfigsUpdateCallback
import mivevan.android.context.StaticContext
import mivevan.android.fusion.FusionBus
import mivevan.android.fusion.FusionCallBack
import mivevan.android.fusion.FusionMessage
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage
import mivevan.android.launchman.TaskInfo
import mivevan.android.launchman.inittask.InitTask
import mivevan.android.uniapi.UniApi

/**
 * @description : 请求动态路由，动态路由sdk初始化
 */
@Keep
@TaskInfo(name="DynamicRouterTask", require=["InitSecurityTask", "InitMTopTask"])
@AutoService(InitTask::class)
class DynamicRouterTask : InitTask {

    companion object {
        /**
         * The callback is optional; the foreground receiver passes none, so there the result
         * reaches other code only through PreferencesUtil.
         */
        fun requestData(callBack:DynamicRouterDataCallBack? = null) {
            UniApi.getLogger().d(TAG,"requestData start")
            val request = Request()
            // Precast environments read a separate metadata key, so they query a different test
            // group.
            if (EnvUtil.isPrecast()) {
                request.group = MetaData.getValue("drouter_group_precast")
            } else {
                request.group = MetaData.getValue("drouter_group")
            }
            val message = MTopNetTaskMessage(request, Response::class.java)
            message.setFusionCallBack(object : FusionCallBack() {
                override fun onFailed(msg: FusionMessage?) {
                    super.onFailed(msg)
                    // Kotlin's toString on a null message yields the text "null", so the callback
                    // still receives a string.
                    callBack?.error(msg.toString())
                    SpmUtil.track("requestFailure", mapOf("errorMsg" to msg?.errorMsg))
                    UniApi.getLogger().e(TAG, msg?.errorMsg)
                }

                override fun onFinish(msg: FusionMessage) {
                    super.onFinish(msg)
                    try {
                        // A null or wrongly typed response makes this cast throw, and that is
                        // handled by the Throwable catch below.
                        val response: Response = msg.getResponseData() as Response
                        val data = response.getData()
                        val jsonObject = DataUtils.parseData(data)
                        PreferencesUtil.dynamicRouterData = jsonObject
                        callBack?.success(jsonObject)
                        SpmUtil.track("requestSuccess", emptyMap())
                        UniApi.getLogger().d(TAG, "requestData is: $jsonObject")
                    } catch (e: Throwable) {
                        // Any failure while parsing or storing replaces the stored routing data
                        // with an empty object, so data from an earlier response is not kept.
                        PreferencesUtil.dynamicRouterData = JSONObject()
                        callBack?.error(e.message)
                        SpmUtil.track("responseParseFailure", mapOf("errorMsg" to e.message))
                        UniApi.getLogger().logThrowable(TAG, e)
                    }
                }
            })
            FusionBus.getInstance(StaticContext.context()).dispatch(message)
        }

        /**
         * Config namespace used both for the initial read and for the update listener.
         */
        const val nameSpace = "zenvelix_dynamic_router_kit_config"
        private const val TAG = "DynamicRouterTask"
    }

    /**
     * Registration errors are logged and not rethrown. If registerOrange throws, the foreground
     * receiver is never registered.
     */
    override fun execute(context: Context?) {
        try {
            // Runs before the receiver is registered, so the locally saved config is synced before
            // any broadcast can call requestData.
            registerOrange() //注册橙色监听
            registerForegroundReceiver() //注册前后台切换广播
        } catch (e:Throwable) {
            UniApi.getLogger().logThrowable(TAG,e)
        }
    }

    /**
     * 注册前后台变化
     */
    private fun registerForegroundReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.taobao.trip.foreground")
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        UIHelper.getBroadcastManager().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                UniApi.getLogger().d(TAG, "onReceive Broadcast ${intent?.action}")
                // Every qualifying broadcast starts a new request, with no check for one already
                // in flight.
                if (PreferencesUtil.isOrangeOn) {
                    requestData()
                }
            }

        }, intentFilter)
    }

    /**
     * 注册橙色开关监听
     */
    private fun registerOrange() {
        // Loads previously saved config into PreferencesUtil before attaching the listener.
        PreferencesUtil.syncLocalSaveOrangeData()
        UniApi.getConfigCenter().getConfigs(nameSpace)
        UniApi.getConfigCenter().addConfigsUpdateListener(nameSpace,object : ConfigsUpdateCallback {
            // The namespace and map arguments are ignored; the current configs are read again from
            // the config center.
            override fun onConfigUpdate(namespace: String?, map: MutableMap<String, String>?) {
                val hashMap = UniApi.getConfigCenter().getConfigs(nameSpace)
                // A null config map saves nothing, leaving the previously saved data in place.
                hashMap?.let {
                    UniApi.getLogger().d("registerOrange", "${nameSpace} Orange数据 map= $it")
                    PreferencesUtil.saveOrangeData(it)
                }
            }
        }, true)
    }
}
