/*
 * Decides whether the running app's version name satisfies a version expression, and rejects
 * router data whose "version" field does not. parseVersion reads that field and passes it to
 * checkVersion. checkVersion splits "|" and "&" expressions and calls itself on each part. A
 * single term passes on an exact string match or through matchFormulaVersion, which orders dotted
 * versions with compareVersion. The app version is read once and shared by all calls.
 */
package com.taobao.trip.dynamicrouter.utils

import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import mivevan.android.appcompat.utils.VersionUtils
import mivevan.android.context.StaticContext
import mivevan.android.uniapi.UniApi

object VersionUtil {
    private val TAG = VersionUtil::class.java.simpleName

    /**
     * Computed on first use and then cached. A null version name becomes empty, and checkVersion
     * then fails every non-blank expression, even "*".
     */
    val appVersion: String by lazy {
        VersionUtils.getVersionName(StaticContext.getContext()) ?: ""
    }

    /**
     * Returns 1, 0 or -1 by comparing dot-separated segments as integers, so "1.10" beats "1.9"
     * because 10 > 9. When all shared segments match, the one with more segments is greater, so
     * "1.2.0" > "1.2". A differing non-numeric segment throws NumberFormatException, which
     * checkVersion turns into false.
     */
    private fun compareVersion(v1: String, v2: String): Int {
        if (v1 == v2) {
            return 0
        }
        val version1Array = v1.split(".")
        val version2Array = v2.split(".")
        var index = 0
        val minLen = if (version1Array.size > version2Array.size){
            version2Array.size
        }else{
            version1Array.size
        }

        while (index < minLen) {
            if (version1Array[index] != version2Array[index]) {
                //比较
                return if (version1Array[index].toInt() > version2Array[index].toInt()) {
                    1
                } else {
                    -1
                }
            }
            index++
        }
        return if (version1Array.size != version2Array.size) {
            if (version1Array.size > version2Array.size) 1 else -1
        } else 0
    }

    /**
     * Two-character operators are tested before their one-character prefixes, so ">=2.0" is not
     * read as ">" followed by "=2.0". replace removes every occurrence of the operator, not only
     * the leading one.
     */
    private fun matchFormulaVersion(cv: String, version: String): Boolean {
        if (version.isEmpty()) {
            return false
        }
        if (version.startsWith(">=")) {
            val formulaVersion = version.replace(">=", "")
            // Passes on string equality or a greater numeric order. "2.0" and "2.0.0" are not
            // equal here, because the shorter one compares lower.
            if (cv != formulaVersion && compareVersion(cv, formulaVersion) != 1) {
                return false
            }
        } else if (version.startsWith("<=")) {
            val formulaVersion = version.replace("<=", "")
            if (cv != formulaVersion && compareVersion(cv, formulaVersion) != -1) {
                return false
            }
        } else if (version.startsWith("!=")) {
            val formulaVersion = version.replace("!=", "")
            if (cv == formulaVersion) {
                return false
            }
        } else if (version.startsWith("=")) {
            val formulaVersion = version.replace("=", "")
            if (cv != formulaVersion) {
                return false
            }
        } else if (version.startsWith(">")) {
            val formulaVersion = version.replace(">", "")
            if (compareVersion(cv, formulaVersion) != 1) {
                return false
            }
        } else if (version.startsWith("<")) {
            val formulaVersion = version.replace("<", "")
            if (compareVersion(cv, formulaVersion) != -1) {
                return false
            }
        } else {
            // A term without a known operator fails, since checkVersion has already tried the
            // plain exact match.
            return false
        }
        return true
    }

    /**
     * 支持范围表达式示例： 2.0 = 当前版本为2.0
    =2.0 = 当前版本为2.0
    * = 所有版本
    !=2.0 = 当前不等于2.0
    >2.0 = 当前版本大于2.0
    >=1.5 = 当前版本大于等于1.5
    <2.0 = 最高版本于2.0
    <=1.5= 最高版本于等于1.5
    >=1.0 & <=5.0 = 最高版本于等于1.0 且小于等于5.0
     */
    fun checkVersion(version: String): Boolean {
        try {
            if (version.isBlank()) {
                //自动通过没有版本信息的
                return true
            }
            val currentVersion = appVersion
            if (currentVersion.isEmpty()) {
                return false
            }
            // Spaces are dropped and the full-width exclamation mark is normalised, so "！=2.0"
            // works like "!=2.0".
            val fV = version.replace(" ", "").replace("！", "!")
            if (fV == "*") {
                return true
            } else if (fV.contains("|")) {
                val versions = fV.split("|")
                var result = false
                for (szVersion in versions) {
                    if (szVersion.isEmpty()) {
                        continue
                    }
                    if (checkVersion(szVersion)) {
                        result = true
                    }
                }
                return result
            } else if (fV.contains("&")) {
                val versions = fV.split("&")
                var result = true
                for (szVersion in versions) {
                    // an empty part also fails the whole expression
                    if (szVersion.isEmpty() || !checkVersion(szVersion)) {
                        result = false
                    }
                }
                return result
            } else if (currentVersion == fV) {
                return true
            } else if (matchFormulaVersion(currentVersion, fV)) {
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    @Throws(Exception::class)
    fun parseVersion(itemObj: JSONObject) {
        // A missing key becomes empty, which checkVersion accepts.
        val version: String = itemObj.getString("version") ?: ""
        val ok: Boolean = checkVersion(version)
        if (!ok) {
            // A failed match is logged, then reported to the caller as an ERROR_VERSION_CHANGE
            // exception carrying the rejected expression.
            UniApi.getLogger().d(TAG, "match version failed")
            throw DynamicRouterException(RouterExceptionType.ERROR_VERSION_CHANGE, "data version = $version")
        }
    }
}
