package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import mivevan.android.common.utils.StringUtils
import mivevan.android.uniapi.UniApi
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Intent util
 */
internal object IntentUtil {

    private val TAG: String = IntentUtil::class.java.simpleName

    /**
     * Get flutter page list
     *
     * @param path input flutter page
     * @return pages for search
     */
    fun getFlutterList(path: String?): List<String> {
        val urlList = arrayListOf<String>()
        // Empty segments are dropped, so leading, trailing or doubled slashes do not matter.
        if (!path.isNullOrEmpty()) {
            val pathArr = ArrayList<String>()
            path.split("/").forEach { p ->
                if (p.isNotBlank()) pathArr.add(p)
            }
            for (i in 1..pathArr.size) {
                // Inserting at index 0 puts the longest path first. For example, "/a/b/c" gives
                // flutter_view/a/b/c, then flutter_view/a/b, then flutter_view/a.
                urlList.add(0, "flutter_view/" + pathArr.subList(0, i).joinToString("/"))
            }
        }
        return urlList
    }

    /**
     * Judge is flutter page
     *
     * @param uriTo input url
     * @return judge result
     */
    fun isFlutterHost(uriTo: Uri): Boolean {
        return uriTo.host?.run {
            // A null host is not a flutter page.
            return@run isNotEmpty() && startsWith("flutter_")
        } ?: false
    }

    /**
     * Check if it is H5 page, If it's a H5 page, We need to parse the parameters in the URL into intent
     *
     * @param tempIntent input intent
     * @return the judge result
     */
    fun isH5(tempIntent: Intent): Boolean {
        val intentData: Uri? = tempIntent.data
        UniApi.getLogger().d(
            TAG,
            "intent.getData(): $intentData  extras：${tempIntent.extras}"
        )
        val scheme: String? = intentData?.scheme
        val host: String? = intentData?.host
        return if (intentData == null) {
            false
        } else if (StringUtils.equalsAny(scheme, "http", "https")) {
            true
        } else if (StringUtils.equalsAny(host, "webview", "act_webview", "weex_view")) {
            //If it is url schema
            if (tempIntent.extras?.containsKey("url") == true) {
                //1. Remove the url params field from intent and take out the content corresponding to the field
                //2. If url is not empty, use the content in the url as intent.data
                val url = tempIntent.extras?.getString("url")
                // The url extra is removed even when empty, so it is never passed on as a page
                // parameter.
                tempIntent.removeExtra("url")
                if (url.isNullOrEmpty()) {
                    true
                } else {
                    // Replacing data makes parseIntentParams read query parameters from this url
                    // instead.
                    tempIntent.data = Uri.parse(url)
                    true
                }
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * Parse intent params
     *
     * @param isH5 Is it a H5 page
     * @param tempIntent bundle transmitted
     */
    @Throws(UnsupportedEncodingException::class)
    fun parseIntentParams(isH5: Boolean, tempIntent: Intent) {
        val intentData: Uri? = tempIntent.data
        if (isH5) {
            // Each query parameter becomes a String extra and overwrites any extra with the same
            // name.
            intentData?.queryParameterNames?.forEach { key ->
                tempIntent.putExtra(key, intentData.getQueryParameter(key))
            }
        } else {
            //If it is not an H5 page, the intent params need to be parsed
            //data.getQueryParameter("params") can only decode the first layer of urlencode
            //So you need to manually decode it again
            intentData?.getQueryParameter("params")?.apply {
                // Values still encoded as "{...}" (%7B ... %7D, uppercase only) are decoded once
                // more before JSON parsing.
                if (isNotBlank()) {
                    val paramsValue: String =
                        if (startsWith("%7B") && endsWith("%7D")) URLDecoder.decode(
                            this,
                            "UTF-8"
                        )
                        else this
                    // A failure to parse the JSON is not caught here and propagates to the caller.
                    tempIntent.putExtras(
                        CommonUtil.coverMapToBundle(
                            JSON.parseObject(
                                paramsValue
                            )
                        )
                    )
                }
            }
        }
    }

}
