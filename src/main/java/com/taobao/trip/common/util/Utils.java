/*
 * Static helpers for reading app and device details, formatting money, dates, sizes and masked ID
 * or phone text, parsing URLs, headers and JSON, validating IDs, phones and emails, copying files,
 * syncing WebView cookies and sending error events to the analytics tracker. Nothing is
 * instantiated. All state lives in static fields: lazy caches (appName, packageName,
 * localDeviceID, cachedMacAddress, debugCache, yunOsCache), lastClickTime and the saved default
 * exception handler, none of them guarded by a lock. Several helpers chain: validateIdCard18 runs
 * isNum, converCharToInt, getPowerSum and getCheckCode18 in turn; getMD5 hands its digest to
 * byteToHexString; getLocalMacAddress falls back to getMac, then to stored preferences; isWeex
 * consults the config blacklist, the force flags and isDebugable; synCookies gates syncCookies_.
 * saveDefaultUncaughtExceptionHandler must run before restoreDefaultUncaughtExceptionHandler has
 * any effect.
 */
package com.taobao.trip.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.analytics.utils.MapUtils;
import com.alibaba.analytics.utils.ReflectUtils;
import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.DeviceInfo;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONObject;

public class Utils {

    /**
     * Minute, hour and day lengths in milliseconds: 60,000, 3,600,000 and 86,400,000. The L suffix
     * on the first keeps the chained products in long arithmetic.
     */
    final static long ONE_MINUS = 60 * 1000L;
    static final long ONE_HOUR = 60 * ONE_MINUS;
    static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Tag passed to the log when checkNeedUpdate fails to parse a version.
     */
    public static final String LOGTAG = "alicorp trip :";
    /**
     * Holds the handler captured by saveDefaultUncaughtExceptionHandler so
     * restoreDefaultUncaughtExceptionHandler can reinstall it; volatile so a value saved on one
     * thread is seen by another.
     */
    private static volatile Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * 获取应用程序的版本名称
     *
     * @param context
     * @return
     */
    public static String GetAllAppVersion(Context context) {
        // Stays null when the package lookup fails, so callers get null rather than an exception;
        // unlike GetAppVersion, the full versionName is returned without trimming.
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return appVersion;
    }

    /**
     * Cache for GetAppName; once set it is never refreshed, and while the lookup fails it stays
     * null, so the next call tries again.
     */
    public static String appName;

    /**
     * 获取应用的名称
     *
     * @param context
     * @return
     */
    public static String GetAppName(Context context) {
        if (appName == null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // labelRes resolves the manifest label through the app's resources; the text is
                // kept in appName for every later call.
                appName = context.getResources().getString(info.applicationInfo.labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("StackTrace", e);
            }

        }
        return appName;
    }

    /**
     * 获取应用的版本名称，超过三段时去掉最后一段
     *
     * @param context
     * @return
     */
    public static String GetAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] result = appVersion.split("\\.");
            if (result.length > 3) {
                appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return appVersion;
    }

    /**
     * 获取手机IEMI号
     *
     * @param context
     * @return
     */
    public static String GetImeiNum(Context context) {
        // Delegates to DeviceInfo on every call; nothing is cached here.
        return DeviceInfo.getDevice(context).getImei();
    }

    /**
     * IMSI(International Mobile Subscriber Identification Number)是区别移动用户的标志，
     * 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，
     * 由3个数字组成，唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2个数字组成，
     * 用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03；MSIN为移动客户识别码，采用等长11位数字构成。
     * 唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取得SIM卡中的MNC字段即可
     *
     * @param context
     * @return
     */
    public static String GetImsiNum(Context context) {
        return DeviceInfo.getDevice(context).getImsi();
    }

    /*
     * 获取手机分辨率
     *
     * @param context
     */
    public static DisplayMetrics GetPhoneMetrics(Context context) {
        // A fresh DisplayMetrics is filled from the default display on each call, so the caller
        // owns the returned object and may change it.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * 获取操作系统版本
     *
     * @return
     */
    public static String GetPhoneOS() {
        // Concatenates the SDK level with no separator, so API level 29 yields "Android29".
        return "Android" + Build.VERSION.SDK;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String GetPhoneType() {
        return Build.MODEL;
    }

    /**
     * Reads a JSON array of regular expressions from the config service, defaulting to an empty
     * array, and reports whether any of them is found anywhere in url. Patterns are compiled on
     * every call. Any failure, such as malformed JSON or an invalid pattern, is logged and treated
     * as not blacklisted.
     */
    private static boolean isInWeexBlacklist(String url) {
        try {
            com.alibaba.fastjson.JSONArray blacklist = com.alibaba.fastjson.JSON.parseArray(
                    UniApi.getConfigService().getString("wctrl_alitrip_android_1", "weex_blacklist", "[]"));
            for (int i = 0; i < blacklist.size(); i++) {
                if (Pattern.compile(blacklist.getString(i)).matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            UniApi.getLog().e("weex", url, t);
        }
        return false;
    }

    /**
     * Merges the caller's cookie strings with four unb entries and one cnaui entry built from uid,
     * each bound to a domain. The HashSet keeps an entry that is already present only once, and
     * the output order does not follow the input order. A null array returns null without adding
     * anything; a null uid is written as the text "null".
     */
    public static String[] addUid2CookieArr(String[] preserveCookies, String uid) {
        if (preserveCookies == null) {
            return null;
        }
        Set<String> hashSet = new HashSet<>();
        for (int i = 0; i < preserveCookies.length; i++) {
            hashSet.add(preserveCookies[i]);
        }
        hashSet.add("unb=" + uid + ";Domain=.taobao.com");
        hashSet.add("unb=" + uid + ";Domain=.tmall.com");
        hashSet.add("unb=" + uid + ";Domain=.etao.com");
        hashSet.add("unb=" + uid + ";Domain=.alitrip.com");
        hashSet.add("cnaui=" + uid + ";Domain=.mmstat.com");

        // The array is reallocated at the set's size because merging may add up to five entries.
        preserveCookies = new String[hashSet.size()];
        hashSet.toArray(preserveCookies);
        return preserveCookies;
    }

    public static final String BACKTIP = "backtip";

    public static final String ACTION_NAME = "action_name";

    public static final String ACTION_START_WWMSG_LIST = "action_startWWMsgList";

    public static final String ACTION_START_CHAT = "action_startChat";

    public static final String TOUSER = "to_user";

    public static final String ORDERID = "orderid";

    public static final String CALLER = "caller";

    public static final String USERID = "userid";

    public static final String MACADDRESS = "mac_address";

    public static final String ITEMID = "itemid";

    /**
     * Starts true; nothing in this class changes it, and isAppOnForeground only returns it.
     */
    public static boolean mIsApplicationOnForcekground = true;

    /**
     * Last address found by getLocalMacAddress; an empty value does not count as cached, so the
     * lookup runs again on the next call.
     */
    private static String cachedMacAddress;

    /**
     * Seventeen weights, one for each of the first 17 digits of an 18-character ID, multiplied
     * position by position in getPowerSum.
     */
    public static final int[] power = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Tri-state cache for isDebugable: null means not yet computed; after that the first result is
     * reused for the life of the process.
     */
    private static Boolean debugCache = null;

    private static void putStringToBundle(String name, String value, Bundle bundle) {
        bundle.putString(name, value);
    }

    /**
     * Lowercase hex alphabet, indexed by a 4-bit value in byteToHexString.
     */
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Always reads exactly the first 16 bytes, the length of the MD5 digest from getMD5, and emits
     * 32 lowercase hex characters; a shorter array throws ArrayIndexOutOfBoundsException and extra
     * bytes are ignored. The & 0xf after >>> 4 masks off the sign extension of the byte, so 0xAB
     * gives indexes 10 and 11, that is "ab".
     */
    public static final String byteToHexString(byte[] bytes) {
        int j = 16;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = bytes[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }

        return new String(str);
    }

    /**
     * Picks a typed Bundle setter by runtime type, tested in order; a null value is skipped, so
     * its key stays absent. Map is tested before Serializable, so maps such as HashMap are stored
     * as fastjson strings rather than as serialized objects, and anything matching no branch also
     * falls back to a JSON string.
     */
    private static void putValueToBundle(Bundle bundle, String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            putStringToBundle(name, (String) value, bundle);
        } else if (value instanceof Integer) {
            bundle.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(name, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(name, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(name, (Float) value);
        } else if (value instanceof Map) {
            putStringToBundle(name, JSON.toJSONString(value), bundle);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(name, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(name, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(name, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(name, (int[]) value);
        } else {
            putStringToBundle(name, JSON.toJSONString(value), bundle);
        }
    }

    /**
     * 将一个分转化成元
     *
     * @param amount
     */
    public static String changeF2Y(String amount) {
        // Works on the digit text rather than on a number, so any length is accepted without
        // overflow. Empty or null input returns an empty string.
        if (TextUtils.isEmpty(amount))
            return "";
        boolean digitNegative = false;
        if (amount.charAt(0) == '-') {
            digitNegative = true;
            amount = amount.substring(1);
        }
        StringBuffer sb = new StringBuffer();
        if (amount.length() == 1) {
            sb.append("0.0").append(amount);
        } else if (amount.length() == 2) {
            sb.append("0.").append(amount);
        } else {
            String v1 = amount.substring(0, amount.length() - 2);
            // Appends v1 one character at a time from its end; the reverse() that follows restores
            // the original order. Example "12345": v1 is "123", appended as "321", reversed to
            // "123", then ".45" is added, giving "123.45". "5" gives "0.05" and "-250" gives
            // "-2.50".
            for (int i = 1; i <= v1.length(); i++) {
                sb.append(v1.substring(v1.length() - i, v1.length() - i + 1));
            }
            sb.reverse().append(".").append(amount.substring(amount.length() - 2));
        }
        String result = digitNegative == true ? "-" + sb.toString() : sb.toString();
        // Removes every ".00", so whole amounts lose their fraction: "100" becomes "1.00" and then
        // "1", while "150" stays "1.50".
        return result.replaceAll("\\.00", "");
    }

    /**
     * 将数字转化金额字符串，格式：￥1000.25
     *
     * @param moneyStr
     * @return
     */
    public static String changeStringToMoney(String moneyStr) {
        // Empty input and unparsable input both give "-": returnStr keeps its initial value when
        // Long.parseLong throws.
        if (TextUtils.isEmpty(moneyStr)) {
            return "-";
        }

        String returnStr = "-";
        try {
            // Integer division gives the whole units and % 100 the cents. Example "123405" gives
            // "￥1234" plus ".05"; for "123450" cent is 50, ".50" loses its trailing zero and
            // becomes "￥1234.5"; for "123400" cent is 0 and the result is "￥1234".
            returnStr = "￥" + String.valueOf(Long.parseLong(moneyStr) / 100);
            long cent = Long.parseLong(moneyStr) % 100;
            if (cent > 0) {
                returnStr += ".";
                if (cent < 10) {
                    returnStr += "0";
                }
                returnStr += cent;
                if (returnStr.endsWith("0")) {
                    returnStr = returnStr.substring(0,
                            returnStr.length() - 1);
                }
            }
            return returnStr;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return returnStr;
    }

    /**
     * 将数字转化金额字符串，格式：￥1000.00
     *
     * @param moneyStrOri
     * @return
     */
    public static String changeStringToMoneyWithEnd20(String moneyStrOri) {
        if (TextUtils.isEmpty(moneyStrOri)) {
            return "-";
        }
        String moneyStr = moneyStrOri;
        // Left-padding to at least three characters makes sure the two-character substring below
        // exists: "5" becomes "005", which gives 0 and ".05".
        if (moneyStr.length() < 3) {
            moneyStr = "00" + moneyStr;
        }
        String returnStr = "-";
        try {
            // Whole units come from integer division and the fraction from the last two
            // characters. Example "12345" gives "123.45"; "12300" gives "123.00", and removing
            // ".00" leaves "123". On a parse failure "-" is returned without a currency sign.
            returnStr = Long.parseLong(moneyStr) / 100 + "." + moneyStr.substring(moneyStr.length() - 2, moneyStr.length());
            if (returnStr.endsWith(".00")) {
                returnStr = returnStr.replace(".00", "");
            }
            // This variant uses "¥", a different character from the fullwidth sign that
            // changeStringToMoney writes.
            return "¥" + returnStr;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return returnStr;
    }

    /**
     * 将数字转化金额字符串，格式：1000.00
     *
     * @param moneyStrOri
     * @return
     */
    public static String changeStringToMoneyWithEnd20NoMoneySign(String moneyStrOri) {
        if (TextUtils.isEmpty(moneyStrOri)) {
            return "-";
        }
        String moneyStr = moneyStrOri;
        // Same padding and formatting as changeStringToMoneyWithEnd20 without the currency sign,
        // so "7" yields "0.07".
        if (moneyStr.length() < 3) {
            moneyStr = "00" + moneyStr;
        }
        String returnStr = "-";
        try {
            returnStr = Long.parseLong(moneyStr) / 100 + "." + moneyStr.substring(moneyStr.length() - 2, moneyStr.length());
            if (returnStr.endsWith(".00")) {
                returnStr = returnStr.replace(".00", "");
            }
            return returnStr;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return returnStr;
    }

    /**
     * @param context
     * @param currentVersion
     * @param newVersion
     * @return true - 需要更新
     */
    public static boolean checkNeedUpdate(Context context, String currentVersion, String newVersion) {
        // A missing version on either side counts as needing an update.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)) {
            return true;
        }
        boolean isNeedUpdate = false;
        try {
            String[] newVersions = newVersion.split("\\.");
            String[] currentVersions = currentVersion.split("\\.");
            // Only the segments both versions have are compared. The first three are compared as
            // numbers; at a fourth one the two strings are compared with compareTo and the loop
            // ends whatever the result. Example current "7.2.1" and new "7.3.0": at segment 1, 3 >
            // 2 gives true; with new "7.1.9", 1 < 2 ends the loop with false.
            int size = newVersions.length < currentVersions.length ? newVersions.length : currentVersions.length;
            for (int i = 0; i < size; i++) {
                if (i > 2) {
                    if (newVersions[i].compareTo(currentVersions[i]) > 0) {
                        isNeedUpdate = true;
                        break;
                    } else {
                        break;
                    }
                } else {
                    long newVersionvalue = Long.parseLong(newVersions[i]);
                    long localVersionvalue = Long.parseLong(currentVersions[i]);
                    if (newVersionvalue > localVersionvalue) {
                        isNeedUpdate = true;
                        break;
                    } else if (newVersionvalue < localVersionvalue) {
                        break;
                    }
                }
            }

            if (!isNeedUpdate) {
                if (newVersions.length > currentVersions.length) {
                    isNeedUpdate = true;
                }
            }
        } catch (Throwable e) {
            // A non-numeric value in one of the first three segments throws NumberFormatException;
            // it is logged, and the value isNeedUpdate holds so far, normally false, is returned.
            UniApi.getLog().e(LOGTAG, e.toString());
        }

        return isNeedUpdate;
    }

    /**
     * 修改Linux文件的访问权限
     *
     * @param permision
     * @param path
     */
    public static void chmod(String permision, String path) {
        try {
            // Runtime.exec splits this single string on whitespace, so permission and path must
            // not contain spaces. The process is started but not waited for, and its exit status
            // is never read.
            String command = "chmod " + permision + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 清除cookies
     *
     * @param context
     */
    public static void cleanCookies(Context context) {
        // startSync before and sync after bracket the removal of every WebView cookie, so the
        // removal is written out.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.sync();
    }

    /**
     * 提交lua脚本错误
     *
     * @param script
     * @param func
     * @param errorStr
     * @param e
     */
    public static void commitLuaError(String script, String func, String errorStr, String e) {
        // Properties rejects null values, so script and func must be non-null; error and args are
        // added only when non-empty. The properties become the map of a custom hit named
        // "lua_error" that the default analytics tracker sends.
        Properties properties = new Properties();
        properties.setProperty("script", script);
        properties.setProperty("func", func);
        if (!TextUtils.isEmpty(e))
            properties.setProperty("error", e);
        if (!TextUtils.isEmpty(errorStr))
            properties.setProperty("args", errorStr);
        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("lua_error");
        utCustomHitBuilder.setProperties(MapUtils.propertiesToMap(properties));
        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
    }

    /**
     * 提交mtop业务错误
     *
     * @param request
     * @param errorCode
     * @param errorMsg
     * @param errorDescription
     */
    public static void commitMtopBizError(IMTOPDataObject request, int errorCode, String errorMsg, String errorDescription) {
        // Reads fields named API_NAME and VERSION from the request through ReflectionUtils and
        // forwards them as the api and v properties of the string overload.
        commitMtopBizError((String) ReflectionUtils.getFieldValue(request, "API_NAME"), (String) ReflectionUtils.getFieldValue(request, "VERSION"), errorCode, errorMsg, errorDescription);
    }

    /**
     * 提交mtop网络错误
     *
     * @param request
     * @param errorCode
     * @param errorMsg
     * @param errorDescription
     */
    public static void commitMtopNetError(IMTOPDataObject request, int errorCode, String errorMsg, String errorDescription) {
        // Same reflective lookup as the business-error overload, forwarded to the string overload
        // of commitMtopNetError.
        commitMtopNetError((String) ReflectionUtils.getFieldValue(request, "API_NAME"), (String) ReflectionUtils.getFieldValue(request, "VERSION"), errorCode, errorMsg, errorDescription);
    }

    /**
     * Parses each char as one decimal digit. At the first non-digit it logs and returns early,
     * leaving that slot and all later ones at 0. validateIdCard18 checks isNum first, so it only
     * passes pure digits here.
     */
    public static int[] converCharToInt(char[] arr) {
        int[] iArr = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            try {
                iArr[i] = Integer.parseInt(String.valueOf(arr[i]));
            } catch (NumberFormatException e) {
                Log.w("StackTrace", e);
                return iArr;
            }
        }
        return iArr;
    }

    /**
     * Map to Bundle
     *
     * @param arguments
     */
    public static Bundle convertArguments(Map<String, ?> arguments) {
        // A null map yields an empty Bundle; each entry goes through putValueToBundle, so entries
        // with null values leave their keys out.
        Bundle params = new Bundle();
        if (arguments != null) {
            Iterator<?> entryIterator = arguments.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, ?> e = (Map.Entry<String, ?>) entryIterator
                        .next();
                String key = e.getKey();
                Object value = e.getValue();
                putValueToBundle(params, key, value);
            }
        }
        return params;
    }

    /**
     * 将InputStream数据流转换为String文本
     *
     * @param inputStream
     */
    public static String convertStreamToString(InputStream inputStream) {
        // Appends the platform line separator after every line, the last one included, so two
        // lines read back end with a separator each; getFileText instead joins lines with nothing.
        // On a read error the text gathered so far is returned. Both the stream and the reader are
        // closed here, so the caller must not reuse the stream.
        if (inputStream == null)
            return null;
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer sb = new StringBuffer("");
        String line = "";
        String NL = System.getProperty("line.separator");
        try {
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
        } catch (IOException e) {
            UniApi.getLog().logException("common.utils", e);
        } finally {
            try {
                inputStream.close();
                in.close();
            } catch (IOException e) {
                UniApi.getLog().logException("common.utils", e);
            }
        }
        return sb.toString();
    }

    /**
     * 复制文件或目录
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static boolean copy(String oldPath, String newPath) {
        // Recursive copy: for a directory, the target is created with mkdir, which makes only the
        // last path level, and the children are copied in turn, stopping at the first one that
        // returns false. A missing source gives false, and any exception is logged and gives
        // false.
        boolean isok = true;
        File newfilePath = new File(newPath);
        File oldfilePath = new File(oldPath);
        // 初始化文件复制。
        try {
            if (oldfilePath.exists()) { // 文件存在时
                if (oldfilePath.isDirectory()) {
                    if (!newfilePath.exists()) {
                        isok = newfilePath.mkdir();
                    }
                    File[] tmp = oldfilePath.listFiles();
                    // A separator is added once so that each child's target is newPath followed by
                    // the child's name.
                    if (!newPath.endsWith("\\") && !newPath.endsWith("/")) {
                        newPath = newPath + File.separator;
                    }
                    for (int i = 0; i < tmp.length && isok; i++) {
                        isok = copy(tmp[i].getAbsolutePath(), newPath + tmp[i].getName());
                    }
                } else {
                    FileInputStream fin = new FileInputStream(oldfilePath);
                    FileOutputStream fout = new FileOutputStream(newfilePath);
                    // Files are streamed in 256-byte chunks; each write uses byteRead rather than
                    // the buffer size, so a final partial chunk is copied exactly.
                    byte[] buffer = new byte[256];
                    int byteRead = 0;
                    while ((byteRead = fin.read(buffer)) > 0) {
                        fout.write(buffer, 0, byteRead);
                    }
                    fin.close();
                    fout.close();
                }
            } else {
                isok = false;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return false;
        }
        return isok;
    }

    /**
     * 复制assets子目录下的文件到指定目录
     *
     * @param context
     * @param assetPathString asset的子文件路径
     * @param fileDirInfo     要保存到的指定目录路径
     * @return
     */
    public static boolean copyAssetToDir(Context context,
                                         String assetPathString, String fileDirInfo) {
        // isSuccess becomes true once a file is fully written and the catch keeps that value, so
        // the result is true if at least one file was copied before any failure, and false for an
        // empty or missing asset folder. Only a single directory level is created by mkdir.
        boolean isSuccess = false;
        try {
            File file = new File(fileDirInfo);
            if (!file.exists()) {
                file.mkdir();
            }

            // list() returns the direct entries of the asset folder; each one is opened as a file
            // and written under the same name inside fileDirInfo.
            String fileName[] = context.getAssets().list(assetPathString);
            if (fileName != null && fileName.length > 0) {
                for (String fileNameStr : fileName) {
                    InputStream inputStream = context.getAssets().open(
                            assetPathString + File.separator + fileNameStr);
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            fileDirInfo + File.separator + fileNameStr);
                    byte[] byteData = new byte[256];
                    int countNum;
                    while ((countNum = inputStream.read(byteData)) > 0) {
                        fileOutputStream.write(byteData, 0, countNum);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
        }
        return isSuccess;
    }

    public static String decodeURL(String url) {
        try {
            // UTF-8 is always supported, so the unchanged-url fallback exists only for the checked
            // exception; malformed percent escapes throw IllegalArgumentException, which is not
            // caught here.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return url;
    }

    /**
     * 清空指定文件夹dir下的全部文件和文件夹
     *
     * @param directoryName 文件目录
     */
    public static boolean delAllFile(String directoryName) {
        // Empties the folder depth-first and then deletes the folder itself as well. The results
        // of the individual delete() calls are ignored, so true only means no exception was
        // thrown; a path that does not exist also returns true.
        boolean bea = false;
        try {
            File folder = new File(directoryName);
            if (folder.exists() && folder.isDirectory()) {
                if (folder.listFiles().length == 0) {
                    folder.delete();
                } else {
                    File delFile[];
                    delFile = folder.listFiles();
                    for (int j = 0; j < delFile.length; j++) {
                        if (delFile[j].isDirectory()) {
                            // Subdirectories are emptied first because File.delete() fails on a
                            // directory that is not empty.
                            delAllFile(delFile[j].getAbsolutePath());
                        }
                        delFile[j].delete();
                    }
                }
            }
            folder.delete();
            bea = true;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return bea;
    }

    public static int dip2px(Context context, float dipValue) {
        // A null context falls back to StaticContext. Adding 0.5 before the int cast rounds
        // positive results to the nearest pixel: at density 1.5, 15dp gives 22.5 + 0.5 = 23.
        if (context == null) {
            context = StaticContext.context();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * URLEncoder applies form encoding, so a space becomes "+" rather than "%20"; on failure the
     * input comes back unchanged.
     */
    public static String encodeURL(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return str;
    }

    /**
     * Delegates with isPushRestart false, so the exit_all_process extra is not set.
     */
    public static void exitApp(Context context) {
        exitApp(context, false);
    }

    public static String formatDataSize(long dataSize) {
        // The "####.00" pattern always prints two decimals, and each size step divides by 1024
        // once more: 1536 falls below 1024*1024 and becomes 1.5, printed "1.50KB"; 5 prints
        // "5bytes". The terabyte bound needs the L suffix because 1024 to the fourth power
        // overflows int; anything at or above it returns "size: error".
        DecimalFormat df = new DecimalFormat("####.00");
        if (dataSize < 1024) {
            return dataSize + "bytes";
        } else if (dataSize < 1024 * 1024) {
            float kbsize = dataSize / 1024f;
            return df.format(kbsize) + "KB";
        } else if (dataSize < 1024 * 1024 * 1024) {
            float mbsize = dataSize / 1024f / 1024f;
            return df.format(mbsize) + "MB";
        } else if (dataSize < 1024L * 1024 * 1024 * 1024) {
            float gbsize = dataSize / 1024f / 1024f / 1024f;
            return df.format(gbsize) + "GB";
        } else {
            return "size: error";
        }
    }

    /**
     * Removes every occurrence of the character, not only a trailing one; null and empty input
     * come back unchanged.
     */
    public static String formatterCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return cityName;
        }
        return cityName.replace("市", "");
    }

    /**
     * 取得用户的真实年龄
     *
     * @param birthDay
     * @param nowDay
     * @return
     * @throws Exception
     */
    public static int getAge(Date birthDay, Calendar nowDay) throws Exception {
        if (nowDay.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        // The current date's fields are read first because nowDay is then reused to hold birthDay;
        // the Calendar passed in comes back set to birthDay.
        int now_year = nowDay.get(Calendar.YEAR);
        int now_month = nowDay.get(Calendar.MONTH) + 1;
        int now_day = nowDay.get(Calendar.DAY_OF_MONTH);
        nowDay.setTime(birthDay);
        int birth_year = nowDay.get(Calendar.YEAR);
        int birth_month = nowDay.get(Calendar.MONTH) + 1;
        int birth_day = nowDay.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one when this year's birthday is still
        // ahead. Example born 2000-06-15: on 2020-06-10 the months are equal and 10 < 15, so 20 -
        // 1 = 19; on 2020-05-20 the month is earlier, giving 19; on 2020-07-01 the month is later
        // and 20 stays.
        int age = now_year - birth_year;
        // 如果出生月不大于当前月，则正常比较
        if (now_month <= birth_month) {
            // 如果出生月等于当前月，日再进行比较
            if (!(now_month == birth_month && now_day >= birth_day))
                age--;
        }
        return age;
    }

    /**
     * @param repeatTime   重复时间
     * @param currentTime  出发时间
     * @return 0 成人 to
     * 1 儿童 tp
     * 2 婴儿 it
     * 3 成人转儿童 tc
     * 4 儿童转成人 ct
     */
    public static int getAgeType(String repeatTime, String currentTime) {
        int ageType;
        try {
            // Only the date part of repeatTime is used: it is split on whitespace and the first
            // piece parsed as yyyy-MM-dd, while currentTime must already be exactly that format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendarRepeat = Calendar.getInstance();
            //此处将重复时间(e.g. 2006-01-01 00:00:00)切分，获得其中的年月日，注意repeatTime的格式
            calendarRepeat.setTime(sdf.parse(repeatTime.split("\\s+")[0]));
            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTime(sdf.parse(currentTime));
            // yearOffset is the plain year difference, repeat minus current. Moving the repeat
            // date into the current year makes the sign of BirthdayInterval tell whether its month
            // and day fall on or after the current ones, which settles the exact offsets 2, 12, 18
            // and 90.
            int yearOffset = calendarRepeat.get(Calendar.YEAR) - calendarCurrent.get(Calendar.YEAR);
            calendarRepeat.set(Calendar.YEAR, calendarCurrent.get(Calendar.YEAR));
            long BirthdayInterval = calendarRepeat.getTimeInMillis() - calendarCurrent.getTimeInMillis();
            // Bands: below 2 gives 2, from 2 to 12 gives 1, from 12 to 18 gives 3, from 18 to 90
            // gives 0 and above 90 gives 4. Example repeat "2022-05-02 00:00:00" and current
            // "2010-05-01": offset 12, interval one day and positive, so 3; with current
            // "2010-05-03" the interval is negative and the result is 1.
            ageType = 2;
            if (yearOffset < 2) {
                ageType = 2;
            } else if (yearOffset == 2) {
                if (BirthdayInterval >= 0) {
                    ageType = 1;
                } else {
                    ageType = 2;
                }
            } else if (yearOffset > 2 && yearOffset < 12) {
                ageType = 1;
            } else if (yearOffset == 12) {
                if (BirthdayInterval < 0) {
                    ageType = 1;
                } else {
                    ageType = 3;
                }
            } else if (yearOffset > 12 && yearOffset < 18) {
                ageType = 3;
            } else if (yearOffset == 18) {
                if (BirthdayInterval >= 0) {
                    ageType = 0;
                } else {
                    ageType = 3;
                }
            } else if (yearOffset > 18 && yearOffset < 90) {
                ageType = 0;
            } else if (yearOffset == 90) {
                if (BirthdayInterval < 0) {
                    ageType = 0;
                } else {
                    ageType = 4;
                }
            } else if (yearOffset > 90) {
                ageType = 4;
            }

        } catch (Exception e) {
            // A null argument or an unparsable date falls back to type 0.
            ageType = 0;
            Log.w("StackTrace", e);
        }
        return ageType;
    }

    /**
     * 获取URL中锚点
     *
     * @param url
     * @return
     */
    public static String getAnchor(String url) {
        // Returns the fragment including '#', ending at a '?' only when that '?' comes after it.
        // Example "p?a=1#top" gives "#top", and "p#top?a=1" also gives "#top"; with no '#' the
        // result is an empty string. A null url throws NullPointerException.
        String anchor = "";
        int nAt = url.indexOf("#");
        if (nAt != -1) {
            int nDe = url.indexOf("?");
            if (nDe != -1) {
                if (nDe < nAt) {
                    anchor = url.substring(nAt);
                } else {
                    anchor = url.substring(nAt, nDe);
                }
            } else {
                anchor = url.substring(nAt);
            }
        }
        return anchor;
    }

    /**
     * 获取android id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        return mivevan.android.appcompat.PhoneInfo.getAndroidId(context);
    }

    /**
     * 获取apk的位置地址
     *
     * @param context
     * @return
     */
    public static String getApkPath(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        String sourceDir = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // publicSourceDir is the path of the installed package file; null is returned if the
            // lookup fails.
            sourceDir = ai.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }
        return sourceDir;
    }

    /**
     * 获得两个时间之间的差值
     *
     * @param strDate1 时间格式为 "yyyy-MM-dd HH:mm"
     * @param strDate2 时间格式为 "yyyy-MM-dd HH:mm"
     * @return 形如"x天x小时x分"的字符串，差值为0或时间不合理时返回null
     */
    public static String getBetweenTime(String strDate1, String strDate2) {
        // Seconds are dropped before the gap is split into days, hours and minutes, and zero parts
        // are left out.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = dateFormat.parse(strDate1);
            Date date2 = dateFormat.parse(strDate2);

            // date2比date1小则时间不合理，直接返回null
            if (date2.before(date1)) {
                return null;
            }
            // Example "2020-01-01 08:00" to "2020-01-02 10:30" is 95400 seconds: 1 day, the
            // remaining 9000 seconds make 2 hours, and 95400 % 3600 = 1800 makes 30 minutes, so
            // "1天2小时30分". A gap under one minute leaves the builder empty and null is returned.
            long diff = date2.getTime() - date1.getTime();
            diff = diff / 1000;
            long day = diff / (3600 * 24);
            long hour = (diff % (3600 * 24)) / 3600, min = (diff % 3600) / 60;
            StringBuilder sb = new StringBuilder();
            if (0 != day) {
                sb.append(day + "天");
            }
            if (0 != hour) {
                sb.append(hour + "小时");
            }

            if (0 != min) {
                sb.append(min + "分");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                return sb.toString();
            }
        } catch (ParseException e) {
            // 出现异常return null
        }
        return null;
    }

    /**
     * 从URL中返回图片位图对象
     *
     * @param urlString 图片的URL地址
     * @return 返回相应图片的位图对象
     */
    public static Bitmap getBitmapFromURL(String urlString) {
        Bitmap bitmap;
        InputStream is = null;
        try {
            // The network branch does blocking I/O; on the main thread it throws, which is caught
            // below and yields null, so call it from a worker thread.
            if (TextUtils.isEmpty(urlString)) {
                return null;
            }
            URL url;
            url = new URL(urlString);
            // file: URLs are decoded straight from the local path; every other protocol goes
            // through an HttpURLConnection.
            if ("file".equals(url.getProtocol())) {
                String path = url.getPath();
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                File file = new File(path);
                is = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } else {
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    is = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    // The nested finally makes disconnect() run even when close() throws.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
            }
            return bitmap;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.w("StackTrace", e);
            return null;
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return null;
        }
    }

    public static Bitmap getBitmapFromView(View v) {
        try {
            // A view whose height is MATCH_PARENT keeps its current measured size; any other view
            // is measured with UNSPECIFIED specs so it takes its content size. It is then laid out
            // at the origin and drawn onto an ARGB_8888 bitmap. A zero measured size makes
            // createBitmap throw, and that, like missing layout params, returns null.
            if (v.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(w, h);
            }
            Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas);
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanByTripConfigCenter(String groupName, String key, boolean defaultValue) {
        try {
            // Reached by reflection rather than a direct call; any failure, such as the class or
            // method not being present, falls back to defaultValue. The result passes through
            // String.valueOf and parseBoolean, so a null result becomes false, not defaultValue.
            Class<?> configCenterClass = Class.forName("com.taobao.trip.common.api.configcenter.TripConfigCenter");
            Object configCenter = configCenterClass.getMethod("getInstance").invoke(null);
            Object result = configCenterClass.getMethod("getBoolean", String.class, String.class, boolean.class).invoke(configCenter, groupName, key, defaultValue);
            return Boolean.parseBoolean(String.valueOf(result));
        } catch (Throwable t) {
            // 默认值
        }

        return defaultValue;
    }

    /**
     * 将证件号中间部分替换为*
     *
     * @param CerNumber
     * @return
     */
    public static String getCertificateID(String CerNumber) {
        // Only for values longer than 7 characters, keeps the first three and last four and masks
        // the rest: "123456789012" gives "123*****9012". Null throws NullPointerException.
        String result = CerNumber;
        if (result.length() > 7) {
            char[] numberl = result.toCharArray();
            StringBuffer numbers_to_save = new StringBuffer();
            for (int i = 0; i < numberl.length; i++) {
                if (i > 2 && i < numberl.length - 4) {
                    numbers_to_save.append('*');
                } else {
                    numbers_to_save.append((numberl[i]));
                }

            }
            result = numbers_to_save.toString();
        }
        return result;
    }

    /**
     * Maps the weighted sum of the first 17 digits, taken modulo 11, to the expected last
     * character; "x" is lowercase, and validateIdCard18 compares ignoring case. Example: 17 ones
     * weigh 100 and 100 % 11 = 1, so the check character is "0". A negative sum has a negative
     * remainder, matches no case and gives an empty string.
     */
    public static String getCheckCode18(int sum17) {
        String check = "";
        switch (sum17 % 11) {
            case 10:
                check = "2";
                break;
            case 9:
                check = "3";
                break;
            case 8:
                check = "4";
                break;
            case 7:
                check = "5";
                break;
            case 6:
                check = "6";
                break;
            case 5:
                check = "7";
                break;
            case 4:
                check = "8";
                break;
            case 3:
                check = "9";
                break;
            case 2:
                check = "x";
                break;
            case 1:
                check = "0";
                break;
            case 0:
                check = "1";
                break;
        }
        return check;
    }

    public static String getChineseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return dateStr;
        }
        // Needs exactly three dash-separated parts and keeps them as written, so "2020-03-08"
        // becomes 2020年03月08日 with its leading zeros; anything else is returned unchanged.
        String[] dates = dateStr.split("-");
        if (dates.length == 3) {
            return dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
        }
        return dateStr;
    }

    /**
     * Writes each digit followed by the unit for its place counted from the right; the ones place
     * has none. Example 25: length 2, so "二" plus "十", then "五", giving "二十五". Every digit is
     * written with its unit, zero included. A negative value fails: its '-' is parsed as a digit
     * and throws NumberFormatException.
     */
    public static String getChineseNumByArabicNum(int arabicNum) {
        Map<Integer, String> firstUnit = new HashMap<Integer, String>();
        firstUnit.put(0, "零");
        firstUnit.put(1, "一");
        firstUnit.put(2, "二");
        firstUnit.put(3, "三");
        firstUnit.put(4, "四");
        firstUnit.put(5, "五");
        firstUnit.put(6, "六");
        firstUnit.put(7, "七");
        firstUnit.put(8, "八");
        firstUnit.put(9, "九");

        Map<Integer, String> secondUnit = new HashMap<Integer, String>();
        secondUnit.put(2, "十");
        secondUnit.put(3, "百");
        secondUnit.put(4, "千");
        secondUnit.put(5, "万");
        secondUnit.put(6, "十万");
        secondUnit.put(7, "百万");
        secondUnit.put(8, "千万");
        secondUnit.put(9, "亿");

        String arabicNumTemp = String.valueOf(arabicNum);
        StringBuffer chineseNum = new StringBuffer();
        if (arabicNumTemp.length() == 1) {
            // A single digit is looked up directly, so 0 yields "零".
            return firstUnit.get(arabicNum);
        }
        for (int i = 0; i < arabicNumTemp.length(); i++) {
            int temp = Integer.parseInt("" + arabicNumTemp.charAt(i));
            chineseNum.append(firstUnit.get(temp));
            String tempSecond = secondUnit.get(arabicNumTemp.length() - i);
            // 个位没有单位
            if (tempSecond != null) {
                chineseNum.append(tempSecond);
            }
        }
        return chineseNum.toString();
    }

    /**
     * 将dateString转换成指定的格式，注意异常
     *
     * @param format
     * @param resultFormat
     * @param dateString
     * @return
     */
    public static String getDateDay(String format, String resultFormat,
                                    String dateString) {
        // Parses with format and prints with resultFormat. Example format "yyyy-MM-dd",
        // resultFormat "MM月dd日" and "2020-03-08" give "03月08日". Empty input or a parse failure
        // gives an empty string; an invalid pattern throws IllegalArgumentException from the
        // SimpleDateFormat constructor.
        if (!TextUtils.isEmpty(dateString)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(resultFormat);
                Date date = simpleDateFormat.parse(dateString);
                return simpleDateFormat2.format(date);
            } catch (ParseException e) {
                Log.w("StackTrace", e);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 格式化传入时间为yyyy-MM-dd
     *
     * @param currentTime
     * @return
     */
    public static String getDateyyyyMMdd(String currentTime) {
        if (TextUtils.isEmpty(currentTime)) {
            return currentTime;
        }
        // Takes the text before the first space, so "2020-03-08 12:00" gives "2020-03-08". A
        // string of spaces only splits to an empty array and is returned as it is.
        String times[] = currentTime.split(" ");
        if (times.length > 0) {
            return times[0];
        }
        return currentTime;
    }

    /**
     * 获得两个日期之间的天数
     *
     * @param str_date_oneday
     * @param str_date_anotherday
     * @param date_format
     * @return
     */
    public static int getDaysBetween(String str_date_oneday, String str_date_anotherday, String date_format) {
        // The millisecond gap is divided down to whole days and truncated toward zero:
        // "2020-03-01" to "2020-03-04" gives 3 and the reverse gives -3. Any failure gives 0, the
        // same as for equal dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format);
        try {
            Date oneDay = dateFormat.parse(str_date_oneday), anotherDay = dateFormat.parse(str_date_anotherday);
            long dayGap = (anotherDay.getTime() - oneDay.getTime()) / 1000 / 86400;
            return (int) dayGap;
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return 0;
        }
    }

    @Deprecated
    public static synchronized String getDynamicAppVersion() {
        // Uses the global context from StaticContext; synchronized on the class like the Context
        // overload.
        return mivevan.android.appcompat.utils.VersionUtils.getAppVersion(StaticContext.context());
    }

    public static String getFileName() {
        // Formats the current time for use as a file name without ':' characters; "SS" prints the
        // milliseconds with at least two digits.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS");
        Timestamp nousedate = new java.sql.Timestamp(System
                .currentTimeMillis());
        String date = simpleDateFormat2.format(nousedate);

        return date;
    }

    /**
     * Joins lines with no separator because readLine strips line endings, so a two-line file "a"
     * and "b" reads back as "ab". A missing file is logged and gives an empty string.
     */
    public static String getFileText(String decodePath) {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(new File(decodePath)));
            String temp = "";
            // reader在finally中关闭
            while ((temp = in.readLine()) != null) {
                sb.append(temp);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    UniApi.getLog().logException("common.utils", e);
                }
            }
        }
        return sb.toString();
    }

    public static String getFlightCabinType(String cabin) {
        String cabinType = "";
        try {
            // Codes 0, 1 and 2 map to cabin names; any other number, and non-numeric or null
            // input, gives an empty string.
            int count = Integer.valueOf(cabin);
            switch (count) {
                case 0:
                    cabinType = "头等舱";
                    break;
                case 1:
                    cabinType = " 商务舱";
                    break;
                case 2:
                    cabinType = "经济舱";
                    break;
            }
        } catch (Exception e) {
        }
        return cabinType;
    }

    public static String getFlightTimeOnLine(String start, String end) {

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(start)) {
            return null;
        }
        // Same day, hour and minute split as getTimeInterval but with seconds in the pattern; a
        // gap under a minute returns an empty string. A null end or unparsable text is caught and
        // returns null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = dateFormat.parse(start);
            Date date2 = dateFormat.parse(end);
            long diff = date2.getTime() - date1.getTime();
            //计算时差
            diff = diff / 1000;
            long day = diff / (3600 * 24);
            long hour = (diff % (3600 * 24)) / 3600, min = (diff % 3600) / 60;
            StringBuilder sb = new StringBuilder();
            if (0 != day) {
                sb.append(day + "天");
            }
            if (0 != hour) {
                sb.append(hour + "小时");
            }

            if (0 != min) {
                sb.append(min + "分");
            }
            return sb.toString();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return null;
    }

    public static String getFormattedTime(long date) {
        // Zero and negative times return null; otherwise the epoch milliseconds are printed in the
        // device's time zone.
        if (date <= 0) {
            return null;
        }
        String time = String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", date));
        return time;
    }

    /**
     * JSONString转成Map对象
     *
     * @param jsonString
     * @return
     */
    public static Map<String, Object> getHashMapFromJson(String jsonString) {
        Map<String, Object> maps = new HashMap<String, Object>();
        // The string must hold a JSON object for the cast to succeed. Empty input returns a new
        // empty HashMap that callers may modify.
        if (!TextUtils.isEmpty(jsonString)) {
            maps = (Map<String, Object>) JSON.parse(jsonString);
        }
        return maps;
    }

    public static String getHostIp() {
        return mivevan.android.appcompat.PhoneInfo.getHostIp();
    }

    /**
     * 证件号分段显示，在第6位和第14位后插入空格
     *
     * @param str
     * @return
     */
    public static String getIDNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Spaces are removed first so already grouped input is regrouped, not doubled. Example
        // "123456789012345678" gets a space at 6, making 19 characters, then one at 15, after the
        // 14th original character: "123456 78901234 5678". Input under 7 characters comes back
        // without spaces.
        String strTmp = str.replace(" ", "");
        StringBuffer nameSb = new StringBuffer(strTmp);
        if (nameSb.length() < 7) {
            return nameSb.toString();
        }
        nameSb.insert(6, ' ');
        if (nameSb.length() > 16) {
            nameSb.insert(15, ' ');
        }
        return nameSb.toString();
    }

    /**
     * Cache for getLocalDeviceID; while it is empty, each call reads the preferences again.
     */
    public static String localDeviceID;

    /**
     * 获取设备唯一ID
     *
     * @param mContext
     * @param markT    标识获取该设备ID的调用模块
     * @return
     */
    public static String getLocalDeviceID(Context mContext, String markT) {

        // mContext is only checked for null; the stored JSON comes from the default
        // FSharedPreferences.
        if (TextUtils.isEmpty(localDeviceID) && null != mContext) {
            SharedPreferences preferences = FSharedPreferences.getDefaultSharedPreferences();
            if (null != preferences) {
                String deviceInfo = preferences.getString("deviceId_jsoniInfo", "");
                UniApi.getLog().d("trip", "getLocalDeviceID:deviceInfo:" + deviceInfo);
                if (!TextUtils.isEmpty(deviceInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(deviceInfo);
                        // optString yields an empty string when deviceId is absent, which leaves
                        // the cache empty so the next call reads again; invalid JSON sets it back
                        // to null.
                        localDeviceID = jsonObject.optString("deviceId");
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                        localDeviceID = null;
                    }
                }
            }
        }
        UniApi.getLog().d("trip", "getLocalDeviceID:localDeviceID:" + localDeviceID);
        return localDeviceID;
    }

    /**
     * 根据系统API检测本地mac地址
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        String macAddress = null;
        String marshmallowMacAddress = "02:00:00:00:00:00";
        try {
            // From API 23 the address is read by getMac; earlier versions ask WifiManager and fall
            // back to getMac when it answers empty or with the value held in
            // marshmallowMacAddress.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                macAddress = getMac();
            } else {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                macAddress = wifiMan.getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(macAddress) || marshmallowMacAddress.equals(macAddress)) {
                    macAddress = getMac();
                }
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
        String macAddressKey = MACADDRESS;
        // A non-empty address is saved under the mac_address key in a private preferences file of
        // the same name; when none can be read, the last saved one is returned, or an empty string
        // if none was ever saved. Only a non-empty result stops later calls from retrying, since
        // the cache check uses isEmpty.
        if (macAddress == null || "".equals(macAddress)) {
            SharedPreferences sp = context.getSharedPreferences(macAddressKey, Context.MODE_PRIVATE);
            macAddress = sp.getString(macAddressKey, "");
        } else {
            SharedPreferences sp = context.getSharedPreferences(macAddressKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(macAddressKey, macAddress);
            editor.commit();
        }
        cachedMacAddress = macAddress;
        return macAddress;
    }

    /**
     * 获取MD5码
     */
    public static String getMD5(String filename) {
        // Reads the file in 100 KB chunks through a FileChannel and returns 32 lowercase hex
        // characters from byteToHexString, or null for a null name, a missing file or any read
        // error.
        if (filename == null) {
            return null;
        }
        MessageDigest mDigest = null;
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filename);
            ch = in.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(100 * 1024);
            while (true) {
                int bytesRead = ch.read(byteBuffer);
                if (bytesRead == -1) {
                    break;
                }
                mDigest.update(byteBuffer.array(), 0, bytesRead);
                // Resetting the position lets the next read refill the buffer from its start; the
                // limit is never changed, so each read may fill the whole 100 KB.
                byteBuffer.position(0);
                // Each chunk adds a 1 ms pause, about 10 ms per megabyte; an interrupt during the
                // pause is caught as an Exception and yields null.
                Thread.sleep(1);
            }
            return byteToHexString(mDigest.digest());
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    UniApi.getLog().logException("StackTrace", e1);
                }
            }
            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException e1) {
                    UniApi.getLog().logException("StackTrace", e1);
                }
            }
        }

    }


    /**
     * Reads the first line printed by cat for the wlan0 address, trimmed and in whatever case the
     * file uses; any failure leaves the empty default.
     */
    public static String getMac() {
        String mac = "";
        try {
            // 暴力获取
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
        if (mac == null || "".equals(mac)) {
            try {
                // The fallback reads the eth0 address file directly, upper-cases it and cuts it to
                // 17 characters, the length of six colon-separated hex pairs; shorter content
                // throws in substring and the result stays empty.
                mac = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return mac;
    }

    public static String getMonthDay(String dateTime) {
        // The input must include hours and minutes: "2020-03-08 12:30" gives "03月08日", while a
        // date-only string fails to parse and yields null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        try {
            Date date = format.parse(dateTime);
            return sdf.format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar getMonthsLater(Date startDate, int monthNum) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Calendar.add clamps the day to the target month's length, so January 31 plus one month
        // lands on the last day of February; a negative monthNum goes back.
        cal.add(Calendar.MONTH, monthNum);
        return cal;
    }

    /**
     * create the order info. 创建订单信息
     */
    public static String getOrderInfo(Context context, String appToken, String outTradeNo) {
        // Builds key="value" pairs joined with '&'; trade_no is written only when outTradeNo is
        // non-null, while a null appToken is written as the text null. Values are inserted without
        // escaping, so they must not contain a double quote. The appenv value nests its own
        // '^'-separated fields, ending with the version from GetAppVersion.
        StringBuilder sb = new StringBuilder();
        if (outTradeNo != null) {
            sb.append("trade_no=\"" + outTradeNo + "\"&");
        }
        sb.append("extern_token=\"" + appToken + "\"&");
        sb.append("partner=\"PARTNER_TAOBAO_ORDER\"&");
        sb.append("app_name=\"tb\"&");
        sb.append("app_id=\"ALIPAY_APP_ID\"&");

        String version = "version=" + GetAppVersion(context);

        sb.append("appenv=\"" + "appid=" + "ALIPAY_APP_ID" + "^system=android^" + version + "\"");
        return sb.toString();
    }

    /**
     * Cache for getPackageName, filled on the first successful lookup and reused afterwards.
     */
    public static String packageName;

    /**
     * 获得包名
     *
     * @param context
     * @return
     */
    public static Object getPackageName(Context context) {
        if (packageName == null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // The PackageInfo lookup is keyed by context.getPackageName(), so the cached name
                // is that same package name; a failed lookup leaves the cache null for a retry.
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("StackTrace", e);
            }

        }
        return packageName;
    }

    public static HashMap<String, String> getParametersFromUrl(String uri) {
        HashMap<String, String> urlParams = new HashMap<String, String>();

        if (uri != null) {
            String[] params = uri.split("[&,?]");
            for (String param : params) {
                try {
                    urlParams.put(param.split("=")[0], param.split("=")[1]);
                } catch (Exception e) {
                    UniApi.getLog().logException("common.utils", e);
                }
            }
        }
        return urlParams;
    }

    /**
     * 手机号按3-4-4分段显示
     *
     * @param str
     * @return
     */
    public static String getPhoneNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Spaces are removed, then one is inserted after the third character and, when the result
        // is longer than 9, another at index 8. Example "12345678901" becomes "123 45678901", 12
        // characters, then "123 4567 8901".
        String strTmp = str.replace(" ", "");
        StringBuffer nameSb = new StringBuffer(strTmp);
        if (nameSb.length() < 4) {
            return nameSb.toString();
        }
        nameSb.insert(3, ' ');
        if (nameSb.length() > 9) {
            nameSb.insert(8, ' ');
        }
        return nameSb.toString();
    }

    public static int getPowerSum(int[] iArr) {
        int iSum = 0;

        // Returns 0 unless exactly 17 values are given; the inner loop adds only when i equals j,
        // so the result is the position-by-position product sum with power.
        if (power.length == iArr.length) {
            for (int i = 0; i < iArr.length; i++) {
                for (int j = 0; j < power.length; j++) {
                    if (i == j) {
                        iSum = iSum + iArr[i] * power[j];
                    }
                }
            }
        }
        return iSum;
    }

    public static String getSerialNum() {
        String serial = null;
        try {
            // "unknown" is passed as the default value; null is returned only when the call
            // throws.
            serial = SystemProperties.get("ro.serialno", "unknown");
        } catch (Throwable t) {
            UniApi.getLog().logException("common.utils", t);
        }
        return serial;
    }

    /**
     * 读取系统属性
     *
     * @return 属性值，读取失败时返回null
     */
    public static String getSystemProperties(String key) {
        String ret = null;
        try {
            // Any Throwable is logged and gives null, which isYunOSSystem treats the same as an
            // empty value.
            ret = SystemProperties.get(key);
        } catch (Throwable e) {
            UniApi.getLog().e("common.utils", "Exception", e);
        }
        return ret;
    }

    /**
     * 取得时间字符串中的HH:mm
     *
     * @param currentTime
     * @return
     */
    public static String getTimeHHmm(String currentTime) {
        if (TextUtils.isEmpty(currentTime)) {
            return currentTime;
        }
        // Takes the second space-separated part and keeps its first two colon fields, so
        // "2020-03-08 12:30:45" gives "12:30"; input without a space, or without a colon in that
        // part, is returned unchanged.
        String times[] = currentTime.split(" ");
        if (times.length > 1) {
            String timems[] = times[1].split(":");
            if (timems.length > 1)
                return timems[0] + ":" + timems[1];
        }
        return currentTime;
    }

    public static String getTimeInterval(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return null;
        }
        // Both times use "yyyy-MM-dd HH:mm" and the gap is split as in getBetweenTime, but here a
        // gap under a minute gives an empty string instead of null, and an end before the start is
        // not rejected.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = dateFormat.parse(startTime);
            Date date2 = dateFormat.parse(endTime);
            long diff = date2.getTime() - date1.getTime();
            //计算时差
            diff = diff / 1000;
            long day = diff / (3600 * 24);
            long hour = (diff % (3600 * 24)) / 3600, min = (diff % 3600) / 60;

            StringBuilder sb = new StringBuilder();
            if (0 != day) {
                sb.append(day + "天");
            }
            if (0 != hour) {
                sb.append(hour + "小时");
            }

            if (0 != min) {
                sb.append(min + "分");
            }
            return sb.toString();
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return null;
        }
    }

    public static HashMap<String, String> getUrlPamamatersHashMap(String URL) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (URL == null) {
            return params;
        }
        // Only the text after the first '?' is parsed, and only pieces that split into exactly two
        // parts are kept. Example "p?a=1&b=&c=2=3&d=4" gives a=1 and d=4: "b=" splits to one part
        // because trailing empty strings are dropped, and "c=2=3" to three. Values are not
        // URL-decoded, and a '#' fragment stays attached to the last value.
        int questionMarkIndex = URL.indexOf("?");
        if (questionMarkIndex != -1) {
            try {
                String subUri = URL.substring(questionMarkIndex + 1);
                String[] queries = subUri.split("&");
                for (String query : queries) {
                    String[] temp = query.split("=");
                    if (temp.length == 2) {
                        params.put(temp[0], temp[1]);
                    }
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return params;
    }

    /**
     * 在原有UA后追加AliApp与AliTrip版本标识
     *
     * @param context
     * @param ua      原来webView的ua
     * @return
     */
    public static String getWebviewUA(Context context, String ua) {
        // Appends COMMON_PART2 to ua; it embeds the version from GetAppVersion twice, the first
        // time followed by the ')' in COMMON_PART1. A null ua or version is written as the text
        // "null".
        String COMMON_PREFIX = ua;
        String aliTripVersion = GetAppVersion(context);
        String COMMON_PART1 = aliTripVersion + ")";
        String COMMON_PART2 = " AliApp(LX/" + COMMON_PART1 + " AliTrip/" + aliTripVersion;
        COMMON_PREFIX = COMMON_PREFIX + COMMON_PART2;
        return COMMON_PREFIX;
    }

    /*
     * 取得网络连接类型，值为 2G或3G或4G或5G或WF
     *
     * @param cntx
     *
     * @return
     */
    public static String getWifiOr2gOr3G(Context cntx) {
        String result = "";
        // cntx is only checked for null; the connectivity service is taken from the application
        // context.
        if (cntx == null) {
            return result;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) StaticContext.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // An empty result means there is no active network that is connected or connecting.
            if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                return result;
            }
            result = activeNetwork.getTypeName().toLowerCase();
            if ("wifi".equals(result)) {
                return "WF";
            }
            // Any mobile subtype not listed below reports "2G"; the listed subtype codes are
            // grouped into 5G, 4G and 3G.
            result = "2G";
            switch (activeNetwork.getSubtype()) {
                case 20:
                    return "5G";
                case 13:
                    return "4G";
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3G";
                default:
                    return result;
            }
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * 处理uri
     *
     * @param context 上下文
     * @param bm      传入的bitmap
     * @return uri的path
     */
    public static String handleBitmap2UriPathString(Context context, Bitmap bm) {
        if (bm == null) {
            return null;
        }
        // Writes the bitmap as PNG, where the quality 100 is ignored, under a time-stamped name in
        // the external cache directory, and returns that path. The path is returned even when
        // writing failed, so callers cannot rely on the file existing.
        String path = context.getExternalCacheDir() + "/";
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        String outPath = pathFile.getAbsolutePath() + "/trip_pic_tmp" + System.currentTimeMillis() + ".png";
        FileOutputStream fos = null;
        File outFile = new File(outPath);
        try {
            fos = new FileOutputStream(outFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        return outFile.getAbsolutePath();
    }

    public static String hideCertificateNoToAstrick(String CerNumber) {
        // Keeps only the first and last character, so "abcd" becomes "a**d"; null, empty and
        // values of 1 or 2 characters are returned as they are.
        String result = CerNumber;
        if (!TextUtils.isEmpty(result) && result.length() > 2) {
            char[] numberl = result.toCharArray();
            StringBuffer numbers_to_save = new StringBuffer();
            for (int i = 0; i < numberl.length; i++) {
                if (i > 0 && i < numberl.length - 1) {
                    numbers_to_save.append('*');
                } else {
                    numbers_to_save.append((numberl[i]));
                }
            }
            result = numbers_to_save.toString();
        }
        return result;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // The window's focused view supplies the token; with no focused view nothing is done,
            // and any exception is logged instead of thrown.
            final View currentFocus = activity.getWindow().getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            UniApi.getLog().logException("common.utils", e);
        }
    }

    /**
     * 检查当前应用程序是否位于前台
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Both branches return the same static flag; the context is not used.
        if (context != null) {
            return mIsApplicationOnForcekground;
        }
        return mIsApplicationOnForcekground;
    }

    public static boolean isDebugable(Context context) {
        // Computed once from FLAG_DEBUGGABLE in ApplicationInfo and cached; a null context falls
        // back to StaticContext, and any failure caches false for the rest of the process. Without
        // locking, two first calls may both compute, with the same result.
        if (debugCache != null)
            return debugCache;
        if (debugCache == null) {
            try {
                if (null == context) {
                    context = StaticContext.context();
                }
                ApplicationInfo info = context.getApplicationInfo();
                debugCache = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable t) {
                debugCache = Boolean.FALSE;
            }
        }
        return debugCache;
    }

    /**
     * 单词时间相同判定
     *
     * @param dateStr
     * @param pattern
     * @return
     */
    public static boolean isEqualNowTime(String dateStr, String pattern) {
        // Compares only the year, month and day of the parsed value with today, so the pattern
        // must contain date fields: with a time-only pattern such as "HH:mm" the date defaults to
        // 1970-01-01 and the result is false. A parse failure also gives false.
        Date nowTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date time = sdf.parse(dateStr);
            Calendar currentCalendar = Calendar.getInstance();
            Calendar oldCalendar = Calendar.getInstance();
            currentCalendar.setTime(nowTime);
            oldCalendar.setTime(time);
            if (currentCalendar.get(Calendar.YEAR) == oldCalendar
                    .get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.MONTH) == oldCalendar
                    .get(Calendar.MONTH)
                    && currentCalendar.get(Calendar.DAY_OF_MONTH) == oldCalendar
                    .get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    /*
     * 判断当前状态sd卡是否存在
     */
    public static Boolean isExistsSD() {
        // Only MEDIA_MOUNTED counts; read-only media gives false.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Time of the last click accepted by isFastDoubleClick; shared by every caller in the process,
     * so taps on different views count against each other.
     */
    private static long lastClickTime = -1;

    // 是否快速点击
    public static boolean isFastDoubleClick() {
        // A click within 500 ms of the last accepted one returns true without updating the stamp,
        // so a burst is measured from its first tap: taps at 0, 300 and 600 ms give false, true,
        // false. The initial -1 makes the first call false, and a clock moving backwards gives a
        // gap of zero or less, which also counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isForceWebview(Uri uri) {
        try {
            // parseBoolean ignores case and turns a missing parameter (null) into false; a URI
            // without a hierarchical query makes getQueryParameter throw, which is logged and
            // gives false.
            return Boolean.parseBoolean(uri.getQueryParameter("_fli_webview"));
        } catch (Exception e) {
            UniApi.getLog().logError("weex", e);
            return false;
        }
    }

    public static boolean isForceWeex(Uri uri) {
        try {
            // Same parsing as isForceWebview for _fli_weex; in isWeex a true value is enough on
            // its own unless the URL is blacklisted.
            return Boolean.parseBoolean(uri.getQueryParameter("_fli_weex"));
        } catch (Exception e) {
            UniApi.getLog().logError("weex", e);
            return false;
        }
    }

    /**
     * 判断GPS是否打开
     *
     * @param context
     * @return
     */
    public static boolean isGPSEnable(Context context) {
        // Reads the allowed-providers setting and looks for "gps" as a substring; a null setting
        // gives false.
        String str = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (str != null) {
            return str.contains("gps");
        } else {
            return false;
        }
    }

    public static boolean isLocationEnable(Context context) {
        String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Any non-empty allowed-providers setting counts as enabled, whichever provider it lists.
        return !TextUtils.isEmpty(locationProviders);
    }

    /**
     * 网络连接是否打开
     *
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // The context argument is not used; the connectivity service comes from the
            // application. Returns true as soon as one network reports CONNECTED, and false on any
            // exception.
            ConnectivityManager connectivity = (ConnectivityManager) StaticContext.application().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            // From API 21 each Network is inspected; earlier versions go through
            // getAllNetworkInfo.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] allNetworks = connectivity.getAllNetworks();
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                    if (networkInfo.getState().equals(
                            NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    /**
     * Accepts only the ASCII digits '0' to '9' and rejects null and empty input, unlike isNumeric,
     * which accepts an empty string.
     */
    public static boolean isNum(CharSequence src) {
        if (src == null || src.length() == 0) {
            return false;
        }
        for (int i = 0; i < src.length(); i++) {
            char actual = src.charAt(i);
            if (actual < '0' || actual > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // With matches() the whole string must be digits, and since the pattern allows zero of
        // them, "" returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否为主干版本
     *
     * @param context
     * @return
     */
    public static boolean isReleaseVersion(Context context) {
        boolean result = true;
        Context AppContext = context.getApplicationContext();
        try {
            // Looks up the string resource log_productid by name and compares it with a fixed
            // product id. If the resource is absent, getIdentifier gives 0, getString throws, and
            // the default true is kept. isTestVersion is its exact negation.
            int productNo = AppContext.getResources().getIdentifier("log_productid", "string", context.getPackageName());
            result = "QUA-ANDROID".equals(context.getString(productNo));
        } catch (Throwable t) {
            UniApi.getLog().logException("common.utils", t);
        }
        return result;
    }

    /**
     * 判断scheme是否为http,https,ftp
     *
     * @param scheme
     * @return
     */
    public static boolean isStandardScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        } else
            return scheme.startsWith("http://") || scheme.startsWith("https://") || scheme.startsWith("ftp://");
    }

    /**
     * 是否支持阿里云账号单点登录
     *
     * @return
     */
    public static boolean isSupportAliyunSso() {
        // Requires isYunOsDevice first; a missing package later throws, is logged and gives false.
        if (!Utils.isYunOsDevice()) {
            return false;
        }
        UniApi.getLog().d("common.utils",
                "Phone OS is aliyunOS");
        try {
            PackageInfo info = StaticContext.context().getPackageManager().getPackageInfo("com.aliyun.ams.tyid",
                    PackageManager.GET_SIGNATURES);
            String subject = "3082022730820190a00302010202045257ca75300d06092a864886f70d01010505003057310b300906035504061302636e310b3009060355040813027a6a310b300906035504071302687a310e300c060355040a130579756e6f73310e300c060355040b130579756e6f73310e300c0603550403130579756e6f733020170d3133313031313039353235335a180f32303638303731343039353235335a3057310b300906035504061302636e310b3009060355040813027a6a310b300906035504071302687a310e300c060355040a130579756e6f73310e300c060355040b130579756e6f73310e300c0603550403130579756e6f7330819f300d06092a864886f70d010101050003818d003081890281810093c02568065cfd72d809ed5fe3eb4ee4d42816dd8d5545527debcf1db7991559c67b8636e5f33dd4c6a66e7bf82c6f1a70a16a22d46ee57284380a5b923cd47f3249aec7cb56749698bbbba21ece6017f6bf8919f3d76d01b3306708187498d945818c8a8518ad21fd6d2b73c9c7e91d9359d19b91975b34fd7a0a5e564f744b0203010001300d06092a864886f70d0101050500038181000070f16368cd63fa3f81556daa419cdfed7dd3f8b50f52485d66f83796f0222019246a3ff0eb4b4c6ad271c746c98606f9b8af65e37788cd9492e85ccc9d2fea5b043e7cb5c9445c05e80ac7b51971188349a685c1082ec00e4d8135f965c7ab663239278926dbf19f50c4094513fc152b3e6a52ad7b67376ab6025edf38829f";
            // The first signature's text must equal the embedded subject string exactly, and both
            // version limits must hold; versionName is compared as a string with compareTo.
            if (subject.equals(info.signatures[0].toCharsString()) && info.versionCode >= 20160114
                    && info.versionName.compareTo("2.5.3") >= 0) {
                UniApi.getLog()
                        .d("common.utils",
                                "aliyunOS account versionCode:" + info.versionCode);
                UniApi.getLog()
                        .d("common.utils",
                                "aliyunOS account versionName" + info.versionName);
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            UniApi.getLog().e("common.utils",
                    "aliyunOS" + e.toString());
        }
        return false;
    }

    /**
     * 是否测试环境安装
     *
     * @param context
     * @return
     */
    public static boolean isTestVersion(Context context) {
        return !isReleaseVersion(context);

    }

    /**
     * 正则表达判定email
     *
     * @param strEmail
     * @return
     */
    public static boolean isValidEmail(String strEmail) {
        // Splits at the first '@', which must not be the first character; a second '@' ends up in
        // the domain part and fails its pattern.
        if (TextUtils.isEmpty(strEmail)) {
            return false;
        }
        // 电子邮件
        int strLength = strEmail.indexOf('@');
        if (strLength < 1) {
            return false;
        }
        String username = strEmail.substring(0, strLength);
        String domainName = strEmail.substring(strLength + 1);
        // The user part must start with a letter or digit and may then contain letters, digits,
        // '_', '|' and '.'.
        String userRegex = "^[a-zA-Z0-9]+([a-zA-Z0-9_|\\.]*)";
        Pattern userPattern = Pattern.compile(userRegex);
        Matcher userMatcher = userPattern.matcher(username);
        if (!userMatcher.matches()) {
            return false;
        }
        String domainRegex = "([a-zA-Z0-9]+[_|\\.])*[a-zA-Z0-9]+\\.[a-zA-Z]{2,}$";
        Pattern domainPattern = Pattern.compile(domainRegex);
        Matcher domainMatcher = domainPattern.matcher(domainName);
        if (!domainMatcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否为手机号码或者电话号码
     *
     * @param phoneNo
     * @return
     */
    public static boolean isValidPhoneNo(String phoneNo) {
        // One country prefix, +86, 0086 or +0086, is stripped before matching; null throws
        // NullPointerException.
        if (phoneNo.startsWith("+86")) {
            phoneNo = phoneNo.substring(3);
        } else if (phoneNo.startsWith("0086")) {
            phoneNo = phoneNo.substring(4);
        } else if (phoneNo.startsWith("+0086")) {
            phoneNo = phoneNo.substring(5);
        }
        // 手机号码：13x、15x、17x、18x开头
        String positiveRegex = "(^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9])[0-9]{8}$)";
        // 固定电话：区号-号码(-分机号)
        String negativeRegex = "(^\\d{3,4}-\\d{7,8}(-\\d{1,4})?$)";
        // Mobile form: an optional 0, then 13, 15, 17 or 18 and eight more digits. Fixed-line
        // form: a 3 or 4 digit area code, a dash, 7 or 8 digits and an optional dash with a 1 to 4
        // digit extension, e.g. "010-12345678-123".
        String totalRegex = positiveRegex + "|" + negativeRegex;
        Pattern pattern = Pattern.compile(totalRegex);
        Matcher matcher = pattern.matcher(phoneNo);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Allows up to two prefixes, each either a parenthesised group or a dash-terminated group of
     * at most four digits, then at least seven digits, e.g. "(010)12345678" or "0571-1234567".
     * Null throws NullPointerException from the matcher.
     */
    public static boolean isValidTelephoneNo(String telephoneNo) {
        // 电话号码，格式为 或者 -，中间没有空格
        String negativeRegex = "^(\\(\\d{0,4}\\)|\\d{0,4}-)?(\\(\\d{0,4}\\)|\\d{0,4}-)?\\d{7,}$";
        Pattern pattern = Pattern.compile(negativeRegex);
        Matcher matcher = pattern.matcher(telephoneNo);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isValidUserName(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        // Accepts CJK ideographs in the range shown plus Java's \w, which by default is ASCII
        // letters, digits and underscore; spaces and punctuation fail.
        String userRegex = "^[\\u4e00-\\u9fa5\\w]+$";
        Pattern userPattern = Pattern.compile(userRegex);
        Matcher userMatcher = userPattern.matcher(username);
        if (!userMatcher.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isWeex(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String part2_0 = uri.getQueryParameter("_wx_tpl");
            String part1 = uri.getQueryParameter("wh_weex");
            if (!isInWeexBlacklist(url) && ((part2_0 != null && part2_0.startsWith("http") || "true".equalsIgnoreCase(part1)) && !isForceWebview(uri)
                    || isForceWeex(uri))) {
                return true;
            } else if (isDebugable(StaticContext.context())) {
                String[] debugs = new String[]{
                        "http://.+?:\\d+/.+\\?(_wx_tpl|_wx_devtool)=",
                        "http://.+?:8081/.+?(\\.we|wsport=8082)"
                };
                for (String regex : debugs) {
                    if (Pattern.compile(regex).matcher(url).find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判定网络连接类型是否为是 wifi
     *
     * @param context
     */
    public static boolean isWifi(Context context) {
        // Uses the application context, not the argument, and looks only at the active network;
        // any failure is logged and gives false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) StaticContext.application().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            UniApi.getLog().logException("common.utils", e);
        }
        return false;
    }

    public static boolean isYunOSSystem() {
        // Any one of three signs suffices: a VM name containing "lemur", a Java system property
        // named ro.yunos.version, or a non-empty ro.yunos.build.version from getSystemProperties.
        // System.getProperty reads Java properties, not the platform properties that
        // SystemProperties reads.
        if ((System.getProperty("java.vm.name") != null && System.getProperty("java.vm.name").toLowerCase()
                .contains("lemur"))
                || (System.getProperty("ro.yunos.version") != null)
                || !TextUtils.isEmpty(getSystemProperties("ro.yunos.build.version"))) {
            // 设备是yunos系统
            return true;
        }
        // 设备不是yunos系统
        return false;
    }

    /**
     * Tri-state cache for isYunOs; null means not yet computed.
     */
    private static Boolean yunOsCache = null;

    /**
     * 是否YunOS手机
     *
     * @return
     */
    public static boolean isYunOs() {
        if (yunOsCache != null)
            return yunOsCache;
        try {
            Context context = StaticContext.context();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Decided by the os_platform meta-data entry in this app's manifest, not by the
            // device, and cached after the first call. With no meta-data at all, metaData is null,
            // the lookup throws and false is cached.
            if ("YunOS".equals(appInfo.metaData.getString("os_platform"))) {
                yunOsCache = true;
            } else {
                yunOsCache = false;
            }
        } catch (Exception e) {
            yunOsCache = false;
        }
        return yunOsCache;
    }

    public static boolean isYunOsDevice() {
        String result = null;
        try {
            result = SystemProperties.get("ro.yunos.version");
        } catch (Throwable t) {
            UniApi.getLog().logException("common.utils", t);
        }
        // Checks the platform property first and falls back to isYunOSSystem only when it is empty
        // or the read failed; unlike isYunOs, nothing is cached.
        return !TextUtils.isEmpty(result) ? true : isYunOSSystem();
    }

    /**
     * Exceptions from opening or reading propagate to the caller; getMac catches them around its
     * eth0 fallback.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads 4096 characters at a time until read returns -1; a read of 0 simply loops again.
        // The reader is not closed here, so it stays owned by the caller.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 将url包装成
     * page://goto?params={"page_name":"act_webview","data":{"url":"..."}}
     *
     * @param reactUrl
     * @return
     */
    public static String makeFusionPageUrl(String reactUrl) {
        // reactUrl is inserted as it is, neither JSON-escaped nor URL-encoded, so it must not
        // contain a double quote or backslash for the params value to stay valid JSON.
        StringBuffer url = new StringBuffer();
        url.append("page://goto?");
        url.append("params={\"page_name\":\"act_webview\"");
        url.append(",\"data\":{\"url\":\"");
        url.append(reactUrl);
        url.append("\"}}");
        return url.toString();
    }

    public static boolean multiEquals(CharSequence sequence, CharSequence... values) {
        // TextUtils.equals compares contents and treats two nulls as equal, so a null sequence
        // matches a null value; with no values the result is false.
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.equals(sequence, values[i])) {
                return true;
            }
        }
        return false;
    }

    //开启GPU加速
    public static void openGpuAccelerated(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Sets the window hardware-acceleration flag, available from API 11; errors are
            // logged, not thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activity.getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Throwable ignore) {
            UniApi.getLog().e("openGpuAccelerated", ignore.toString());
        }
    }

    /**
     * 解析响应头中的字符编码
     *
     * @param headerFields
     * @return 字符编码，没有默认UTF8
     */
    public static String parseCharSetName(Map<String, List<String>> headerFields) {
        // Looks the header up as "Content-Type", then in lower case. The first value containing
        // "charset" is split on '=' and used only if it has exactly two parts: "text/html;
        // charset=GBK" gives "GBK", while a value with another '=' is skipped. Otherwise UTF-8 is
        // returned.
        String name = "UTF-8";
        if (headerFields != null) {
            List<String> values = headerFields.get("Content-Type");
            if (values == null) {
                values = headerFields.get("Content-Type".toLowerCase());
            }
            if (values != null && values.size() > 0) {
                for (String value : values) {
                    if (value != null
                            && value.contains("charset")) {
                        String[] valueArr = value.split("=");
                        if (valueArr != null && valueArr.length == 2) {
                            name = valueArr[1];
                            break;
                        }
                    }
                }
            }
        }
        return name;
    }

    public static String parseCharset(Map<String, String> headers) {
        String charsetName = "UTF-8";
        if (headers == null) {
            return charsetName;
        }
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = headers.get("Content-Type".toLowerCase());
        }
        if (contentType != null) {
            // Splits on ';', skips the media type, trims each parameter and needs a key equal to
            // "charset" exactly: "text/html; charset=GBK" gives "GBK", but "Charset=GBK" or
            // "charset = GBK" leave UTF-8.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String pair = params[i].trim();
                String[] val = pair.split("=");
                if (val.length == 2) {
                    String key = val[0];
                    if ("charset".equals(key)) {
                        charsetName = val[1];
                        break;
                    }
                }
            }
        }
        return charsetName;
    }

    public static Map<String, Object> parseIntent(Intent intent) {
        // Copies every extra as it is, whatever its type; a null intent or one without extras
        // gives an empty map.
        Map<String, Object> params = new HashMap<String, Object>();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }
        return params;
    }

    public static String parseIntent2JsonString(Intent intent) {
        return JSON.toJSONString(parseIntent(intent));
    }

    /**
     * 模式判定
     *
     * @param msg_body
     * @param pattern
     * @return
     */
    public static boolean patternCheck(String msg_body, String pattern) {
        if (TextUtils.isEmpty(msg_body) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        // find() matches anywhere in msg_body; the pattern is compiled on each call, and an
        // invalid pattern throws PatternSyntaxException to the caller.
        Pattern mPattern = Pattern.compile(pattern);
        Matcher adMatcher = mPattern.matcher(msg_body);
        return adMatcher.find();

    }

    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 23 px at density 1.5 is 15.33 + 0.5, truncated
        // to 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        // scaledDensity includes the user's font-size setting, so the result changes with that
        // setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static Uri removeUriQueryParameter(Uri uri, String key) {
        // Rebuilds the query from the distinct parameter names in their original order;
        // getQueryParameter returns only the first value, so a repeated parameter keeps one value.
        // Values are decoded and encoded again, so their encoding in the new URI can differ from
        // the original.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return builder.build();
    }

    public static void restoreDefaultUncaughtExceptionHandler() {
        // Does nothing until saveDefaultUncaughtExceptionHandler has run.
        if (defaultExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }
    }

    /**
     * 保存默认的处理器
     */
    public static void saveDefaultUncaughtExceptionHandler() {
        // Only the first captured handler is kept, so later calls cannot replace it with a handler
        // installed afterwards; call it before installing a different one.
        if (defaultExceptionHandler == null) {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    public static void setComponentEnabled(Context context, String className, boolean enable) {
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        UniApi.getLog().d("setComponentEnabled", "setEnabled:" + className + "," + enable);
        ComponentName receiver = new ComponentName(context,
                className);
        PackageManager pm = context.getPackageManager();
        // className is resolved within this app's package; DONT_KILL_APP keeps the process running
        // after the change.
        pm.setComponentEnabledSetting(receiver,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 设置gps模块使能
     *
     * @param context
     * @param enable
     */
    public static void setGPSEnable(Context context, boolean enable) {
        // 判断当前的状态，如果已经是期望，那么直接返回
        if (enable == isGPSEnable(context)) {
            return;
        }
        // Sends a broadcast by explicit class name to a settings app-widget provider with the data
        // shown; if the send fails, the error is logged and nothing else happens.
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
        } catch (Throwable ignore) {
            Log.w("StackTrace", ignore);
        }
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public static void showKeyboard(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        // view is optional: without it the activity's focused view is used, and with no focus at
        // all nothing happens.
        View focus = view;
        if (focus == null) {
            focus = activity.getCurrentFocus();
        }
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focus, 0);
    }

    /**
     * 将文件大小byte单位转换成需要的KB,MB 返回
     *
     * @param size byte单位
     * @return KB|MB
     */
    public static String size(long size) {
        // 1M
        long m = size / (1024 * 1024);
        // Unlike formatDataSize, megabytes use "#.##" with up to two decimals and kilobytes are
        // truncated to a whole number: 1572864 gives "1.5MB", 1536 gives "1KB" and 500 gives
        // "500B".
        if (m > 0) {
            return (new DecimalFormat("#.##")).format(size
                    / (1024 * 1024f * 1f))
                    + "MB";
        } else {
            long k = size / 1024;
            if (k > 0) {
                return k + "KB";
            } else {
                return size + "B";
            }
        }
    }

    public static int sp2px(Context context, float spValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        // Same rounding as dip2px, scaled by scaledDensity.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int stringToInt(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        // -1 is returned for empty or unparsable text, the same as for "-1" itself, so callers
        // cannot tell these apart.
        return -1;
    }

    /**
     * 同步token到cookie
     *
     * @param context
     */
    public static void synCookies(Context context) {
        boolean syncEnable = false;
        try {
            // The switch is read by reflection from the config center; only the exact string
            // "true" enables it, and any failure leaves it off, so syncCookies_ runs only when
            // enabled.
            Object instance = ReflectUtils.invokeStaticMethod("com.taobao.trip.common.api.configcenter.TripConfigCenter", "getInstance");
            String isSyncookieEnable = (String) ReflectUtils.invokeMethod(instance, "getString", new Object[]{"wctrl_alitrip_android_1", "is_syncookie_enable", "false"},
                    String.class, String.class, String.class);
            UniApi.getLog().d("syncookie", "is_syncookie_enable:" + isSyncookieEnable);
            syncEnable = "true".equals(isSyncookieEnable);
        } catch (Throwable e) {
            UniApi.getLog().e("syncookie", e.toString());
            Log.w("StackTrace", e);
        }
        if (syncEnable) {
            syncCookies_(context);
        }
    }

    public static void syncCookies_(Context context) {
        // Session cookies are refreshed first, then the stored list under COOKIES is read; nothing
        // happens when it is missing or empty.
        SessionManager.getInstance(context).refreshCookies();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String key = null;
        String value = null;
        Preferences preferences = Preferences.getPreferences(context);
        List<String> cookieList = preferences.getStringArrayPref("COOKIES");
        if (cookieList == null
                || cookieList.size() <= 0) {
            return;
        }
        String[] cookies = cookieList.toArray(new String[cookieList.size()]);
        for (String cookiesvalue : cookies) {
            if (TextUtils.isEmpty(cookiesvalue)) {
                continue;
            }
            String[] eachcookie = cookiesvalue.split(";");
            if (eachcookie == null) {
                continue;
            }
            for (int i = 0; i < eachcookie.length; i++) {
                String eachcookievalue = eachcookie[i].trim();
                int s = -1;
                // Within each stored cookie, the first segment containing "Domain" supplies the
                // key, skipping the seven characters of "Domain=", and the whole stored string is
                // the value. Example "unb=42;Domain=.example.com" sets that full string on
                // ".example.com". Cookies without such a segment are skipped.
                if ((s = eachcookievalue.indexOf("Domain")) != -1) {
                    key = eachcookievalue.substring(s + 7, eachcookievalue.length());
                    keys.add(key);
                    value = cookiesvalue;
                    values.add(value);
                    break;
                }
            }
        }

        if (keys.size() > 0) {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // keys and values are filled in step, so the same index pairs a domain with its
            // cookie; startSync before and sync after bracket the writes.
            for (int setCookieIndex = 0; setCookieIndex < keys.size(); ++setCookieIndex) {
                key = keys.get(setCookieIndex);
                value = values.get(setCookieIndex);
                cookieManager.setCookie(key, value);
                UniApi.getLog().d("syncookie", "key:" + key + ",value:" + value);
            }
            cookieSyncManager.sync();
        }
    }

    /**
     * 验证18位身份证
     * 1> 长度为18位
     * 2> 前17位全部为数字
     * 3> 第18位可以为数字或X
     * 4> 验证最后一位校验位
     *
     * @param idCard
     * @return
     */
    public static boolean validateIdCard18(String idCard) {
        // Null or any length other than 18 gives false. The first 17 characters must be ASCII
        // digits; their weighted sum, through converCharToInt and getPowerSum, selects the check
        // character in getCheckCode18, which is compared with the 18th ignoring case. Example:
        // seventeen 1s followed by "0" pass, as the sum is 100 and 100 % 11 = 1.
        boolean bTrue = false;
        if (idCard == null)
            return bTrue;
        int iSum = 0;
        if (idCard.length() == 18) {
            // 2> 前17位全部为数字
            String sub17 = idCard.substring(0, 17);
            String sub18 = idCard.substring(17, 18);
            if (isNum(sub17) == true) {
                // 4> 验证最后一位校验位
                char[] cSub17 = sub17.toCharArray();
                if (cSub17 != null) {
                    int[] iSub17 = converCharToInt(cSub17);
                    iSum = getPowerSum(iSub17);
                    String checkCode = getCheckCode18(iSum);
                    if (checkCode.length() > 0) {
                        if (checkCode.equalsIgnoreCase(sub18)) {
                            bTrue = true;
                        }
                    }
                }
            }
        }
        return bTrue;
    }

    public static Drawable writeDrawableByStream(InputStream istr, Drawable d) {
        if (istr == null) {
            UniApi.getLog().w("trip", "writeDrawableByStream failed");
            return null;
        }
        try {
            // d is only a fallback: it is replaced by a new BitmapDrawable on success and returned
            // unchanged if an exception is thrown. An undecodable stream makes decodeStream return
            // null, which gives a drawable without a bitmap rather than null. The stream is not
            // closed here.
            d = new BitmapDrawable(BitmapFactory.decodeStream(istr));
        } catch (Exception e) {
            UniApi.getLog().logException("common.utils", e);
        }
        return d;
    }

    /**
     * 退出app整个应用
     *
     * @param context
     * @param isPushRestart 是否退出全部进程
     */
    public static void exitApp(Context context, boolean isPushRestart) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (isPushRestart) {
            intent.putExtra("exit_all_process", true);
        }
        intent.setPackage(context.getPackageName());
        intent.setAction("com.taobao.trip.EXIT_APP_ACTION");
        // Goes through LocalBroadcastManager, so only receivers registered with it in this process
        // get the exit action; exit_all_process is added only when isPushRestart is true.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 获取动态版本号
     *
     * @param mContext
     * @return
     */
    @Deprecated
    public static synchronized String getDynamicAppVersion(Context mContext) {
        return mivevan.android.appcompat.utils.VersionUtils.getAppVersion(mContext);
    }

    /**
     * 提交mtop业务错误
     *
     * @param serviceName
     * @param methodName
     * @param errorCode
     * @param errorMsg
     * @param errorDescription
     */
    public static void commitMtopBizError(String serviceName, String methodName, int errorCode, String errorMsg, String errorDescription) {
        // serviceName and methodName must be non-null because Properties rejects null values;
        // errorCode is always sent as text and the two messages only when non-empty. The hit is a
        // custom event named mtop_biz_error.
        Properties properties = new Properties();
        properties.setProperty("api", serviceName);
        properties.setProperty("v", methodName);
        properties.setProperty("errorCode", String.valueOf(errorCode));
        if (!TextUtils.isEmpty(errorMsg))
            properties.setProperty("errorMsg", errorMsg);
        if (!TextUtils.isEmpty(errorDescription))
            properties.setProperty("errorDescription", errorDescription);
        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("mtop_biz_error");
        utCustomHitBuilder.setProperties(MapUtils.propertiesToMap(properties));
        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
    }

    /**
     * 提交mtop网络错误
     *
     * @param serviceName
     * @param methodName
     * @param errorCode
     * @param errorMsg
     * @param errorDescription
     */
    public static void commitMtopNetError(String serviceName, String methodName, int errorCode, String errorMsg, String errorDescription) {
        // Same property layout as commitMtopBizError, sent as the mtop_net_error event.
        Properties properties = new Properties();
        properties.setProperty("api", serviceName);
        properties.setProperty("v", methodName);
        properties.setProperty("errorCode", String.valueOf(errorCode));
        if (!TextUtils.isEmpty(errorMsg))
            properties.setProperty("errorMsg", errorMsg);
        if (!TextUtils.isEmpty(errorDescription))
            properties.setProperty("errorDescription", errorDescription);
        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("mtop_net_error");
        utCustomHitBuilder.setProperties(MapUtils.propertiesToMap(properties));
        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
    }

    /**
     * 隐藏键盘
     *
     * @param view     the view of edittext
     * @param activity the activity context.
     */
    public static void hideKeyboard(View view, Activity activity) {
        try {
            // The given view supplies the window token and the window's focused view is the
            // fallback; a null activity throws inside the try and is only logged.
            View focus = view;
            if (focus == null) {
                focus = activity.getWindow().getCurrentFocus();
            }
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            UniApi.getLog().logException("common.utils", e);
        }
    }

    /**
     * 处理uri
     *
     * @param context 上下文
     * @param v       要处理的view
     * @return uri的path
     */
    public static String handleBitmap2UriPathString(Context context, View v) {
        // Renders the view with getBitmapFromView; if that fails, the null bitmap makes the other
        // overload return null without touching storage.
        Bitmap bm = getBitmapFromView(v);
        return handleBitmap2UriPathString(context, bm);
    }

    public static String getPatternlogin() {
        // Regex text for http or https login-page URLs on the two hosts in the alternation;
        // callers compile it themselves.
        String patternlogin = "https?:\\/\\/login\\.[a-zA-Z0-9]+\\.(taobao|etao)\\.com\\/login\\.htm";
        return patternlogin;
    }

    public static String getPatternlogout() {
        // Regex text for the logout pages; the two hosts use different logout paths, so each host
        // is written out with its own path in the alternation.
        String patternlogout = "https?:\\/\\/login\\.[a-zA-Z0-9]+\\.(taobao\\.com\\/logout\\.htm|etao\\.com\\/j\\.sso)";
        return patternlogout;
    }

}
