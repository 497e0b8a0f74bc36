/*
 * Declares the MTOP request and response types for the A/B-test check call. Request carries the
 * API name, version, session flags and the group, appName and clientType values. Response exposes
 * the raw JSON data payload that DataUtils.parseData consumes.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.IMTOPDataObject

/**********************************************************************************
 *
 *     mtop接口
 *
 **********************************************************************************/

class DynamicRouterNet {

    class Request : IMTOPDataObject {
        val API_NAME = "mtop.alitrip.tripabtest.checkabtest"
        val VERSION = "1.0"
        val NEED_ECODE = false
        val NEED_SESSION = false

        /**
         * Left empty here; DynamicRouterTask.requestData fills it from app metadata before
         * dispatch.
         */
        var group: String = ""
        val appName = "qua_common"
        val clientType = "H5"
    }

    class Response : BaseOutDo() {
        private var data: JSONObject? = null

        fun setData(data: JSONObject?) {
            this.data = data
        }

        override fun getData(): JSONObject? {
            return data
        }
    }
}
