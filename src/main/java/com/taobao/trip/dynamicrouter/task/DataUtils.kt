/*
 * Turns an A/B-test response into a routing table keyed by page name, and records tracking events
 * along the way. Each matched bucket carries a list of targets. Targets that pass
 * VersionUtil.checkVersion are filed under every page they name. Their subRId values are gathered
 * per experimentId into ruleMap, which is tracked once at the end.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi

/**
 * Stateless singleton; parseData can be called from any caller without setup.
 */
object DataUtils {

    private var TAG = "DataUtils"

    /**
     * Replaces four HTML entities so a targets string that arrives entity-escaped can be parsed as
     * JSON; &amp; is replaced first.
     */
    private fun parseStr(str: String): String {
        return str.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    }

    /**
     * Returns a new object mapping page name to a JSONArray of target objects, for example
     * {"a":[t1,t2]}; it is empty when data is null, not matched, or no target qualifies.
     */
    fun parseData(data: JSONObject?): JSONObject {
        val resultJsonObject = JSONObject()
        // A null data or a missing or false matched flag skips all parsing and only tracks
        // ruleNoMatchApp with the app version.
        if (data?.getBoolean("matched") == true) {
            val ruleMap = JSONObject()
            // Buckets are handled one by one and any value that is not a JSONObject is skipped;
            // the list built by map is not used.
            data.getJSONObject("bucketMap")?.map { entry ->
                val value = entry.value
                if (value is JSONObject) {
                    // One try covers the whole bucket, so an exception drops that bucket's
                    // remaining targets but keeps entries already added and lets later buckets
                    // run; the failure is tracked with the bucket key.
                    try {
                        val bucketName = value.getString("bucketName")
                        UniApi.getLogger().d(TAG, "bucketName=$bucketName")
                        val ruleId = value.getString("experimentId")
                        val extInfo = value.getJSONObject("extInfo")
                        // targets may be a string holding JSON text or an already parsed value;
                        // either way toString followed by parseArray yields a JSONArray.
                        var targets = extInfo?.get("targets")
                        if (targets is String) {
                            targets = parseStr(targets)
                        }
                        JSON.parseArray(targets.toString())?.forEach { it1 ->
                            if (it1 is JSONObject) {
                                // A missing version is passed to checkVersion as "".
                                val version = it1.getString("version") ?: ""
                                if (VersionUtil.checkVersion(version)) {
                                    var pages: JSONArray? = null
                                    // A pages value that fails to parse is only logged, leaving
                                    // pages null so the single page field is used instead.
                                    if (it1.containsKey("pages") && it1["pages"] != null) {
                                        try {
                                            pages = JSON.parseArray(it1["pages"].toString())
                                        } catch (e: Exception) {
                                            UniApi.getLogger().e(TAG, "==pages parse error==", e)
                                        }
                                    }
                                    val page = it1.getString("page")
                                    // subRId is recorded for every version-matched target, even
                                    // one that later has no page; a missing subRId is stored as
                                    // "". For example, two targets of experiment e1 give
                                    // {"e1":["s1","s2"]}.
                                    ruleMap[ruleId]?.let {
                                        val ja = ruleMap.getJSONArray(ruleId)
                                        ja.add(it1.getString("subRId") ?: "")
                                    } ?: run {
                                        val ja = JSONArray()
                                        ja.add(it1.getString("subRId") ?: "")
                                        ruleMap.put(ruleId, ja)
                                    }

                                    // The target object itself is changed here, so every copy
                                    // placed below carries its ruleId.
                                    it1["ruleId"] = ruleId
                                    if (pages?.isNotEmpty() == true) {
                                        // Each page name gets its own clone, so the per-page
                                        // entries are separate objects; items that are not strings
                                        // are ignored.
                                        pages.forEach { pagesObj ->
                                            if (pagesObj is String) {
                                                resultJsonObject[pagesObj]?.let {
                                                    val ja = resultJsonObject.getJSONArray(pagesObj)
                                                    ja.add(it1.clone())
                                                } ?: run {
                                                    val ja = JSONArray()
                                                    ja.add(it1.clone())
                                                    resultJsonObject[pagesObj] = ja
                                                }
                                            }
                                        }
                                    } else if (!page.isNullOrEmpty()) {
                                        resultJsonObject[page]?.let {
                                            val ja = resultJsonObject.getJSONArray(page)
                                            ja.add(it1)
                                        } ?: run {
                                            val ja = JSONArray()
                                            ja.add(it1)
                                            resultJsonObject[page] = ja
                                        }

                                    } else {
                                        UniApi.getLogger()
                                            .e(TAG, "==pages or page is null==")
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        SpmUtil.track(
                            "responseParseFailure",
                            mapOf("ruleId" to entry.key)
                        )
                    }
                }
            }
            // The whole ruleMap is sent as one JSON string under the ruleId key.
            SpmUtil.track("ruleMatchApp", mapOf("ruleId" to JSON.toJSONString(ruleMap)))
        } else {
            SpmUtil.track("ruleNoMatchApp", mapOf("appVersion" to VersionUtil.appVersion))
        }
        return resultJsonObject
    }
}
