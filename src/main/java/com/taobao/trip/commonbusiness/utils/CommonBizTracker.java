/*
 * Gives two tracking helpers: a link key, and a lookup from an spm string to a page code. The link
 * key is an MD5 hex digest of the time, the user id and a random number, and it is kept in a
 * static field for the life of the process. Page codes come from a JSON config held in
 * multi-process SharedPreferences. A lookup finds that config without a "data" array on a fresh
 * install, for example, and then starts an async network refresh that later writes the config
 * back. Until that refresh lands, every lookup returns "___".
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Random;

public class CommonBizTracker {

    private final static String COMMON_BIZ_TRACKER_STASH_MAP = "common_biz_tracker_stash_map";

    /**
     * Opened when the class loads, so StaticContext must already hold a context before any member
     * of this class is touched.
     */
    private static SharedPreferences commonBizTrackerSP = StaticContext.getContext().getSharedPreferences(COMMON_BIZ_TRACKER_STASH_MAP, Context.MODE_MULTI_PROCESS);

    private static final HashMap<String, String> pageTag = new HashMap<>();
    /**
     * Empty until generateLinkKey succeeds; after that, getLinkKey keeps returning this same
     * value.
     */
    private static String linkKey = "";

    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex chars. Any exception, including
     * a null argument, yields "" instead.
     */
    public static String EncodeByMD5(String paramString) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(paramString.getBytes("UTF-8"));
            // BigInteger with signum 1 keeps the value non-negative, but toString(16) drops
            // leading zeros. For example, a digest whose first byte is 0x0a prints as 31 chars
            // starting "a", and padding restores the leading "0".
            return padHexTo32(new BigInteger(1, localMessageDigest.digest()).toString(16));
        } catch (Exception localException) {
            return "";
        }
    }

    /**
     * Prepends one "0" per recursive call until the length is exactly 32. The input is an MD5 hex
     * string, so it is never longer than 32.
     */
    private static String padHexTo32(String paramString) {
        if (paramString.length() == 32) {
            return paramString;
        }
        return padHexTo32("0" + paramString);
    }

    /**
     * Builds the hash input by concatenation: millis, then the user id if logged in, then a random
     * int in 0..9999. For example, millis 1234, user "u1" and random 56 hash the string
     * "1234u156". On failure it returns "" and leaves linkKey unchanged, so the next getLinkKey
     * tries again.
     */
    private static String generateLinkKey() {
        try {
            long currentTime = System.currentTimeMillis();
            Login login = UniApi.getLogin();
            String key = String.valueOf(currentTime);
            if (login != null && login.hasLogin()) {
                key = key + login.getUserId();
            }
            key = key + String.valueOf(new Random().nextInt(10000));
            linkKey = EncodeByMD5(key);
            return linkKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects {"data":[{"page_spm":..,"page_code":..},..]} under the key "trackMap". The default
     * "{}" covers a missing key. A repeated page_spm keeps the last entry's code. A parse error
     * part way through returns the entries read so far.
     */
    private static HashMap<String, String> loadPageTagMap() {
        HashMap<String, String> map = new HashMap<>();
        try {
            String datajson = commonBizTrackerSP.getString("trackMap", JSON.toJSONString(new JSONObject()));
            JSONObject newjson = JSON.parseObject(datajson);
            if (newjson.containsKey("data")) {
                JSONArray array = newjson.getJSONArray("data");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String spm = json.getString("page_spm");
                    String page_code = json.getString("page_code");
                    map.put(spm, page_code);
                }
            } else {
                // The refresh is asynchronous, so this call still returns an empty map.
                updateStashMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static String getLinkKey() {
        if (!TextUtils.isEmpty(linkKey))
            return linkKey;
        return generateLinkKey();
    }


    /**
     * Returns "ERR" for an empty spm. It returns "___" when the spm is unmapped or any error
     * occurs. The stored JSON is read and parsed again on every call; nothing is cached.
     */
    public static String getPageTagWithSpm(String spm) {
        try {
            if (TextUtils.isEmpty(spm)) return "ERR";

            HashMap<String, String> pageMap = loadPageTagMap();
            String pageTag = pageMap.get(spm);
            if (!TextUtils.isEmpty(pageTag)) {
                return pageTag;
            } else {
                return "___";
            }
        } catch (Exception e) {
            // do nothing
        }
        return "___";
    }


    /**
     * Sends a request with type "spm". When it finishes, the server's content and checkCode are
     * stored under "trackMap" and "version". A failure is ignored, so the stored map stays as it
     * was and the next lookup without "data" asks again.
     */
    public static void updateStashMap() {
        try {
            CommonBizTrackerNet.Request request = new CommonBizTrackerNet.Request();
            request.type = "spm";
            FusionMessage sendMessage = new MTopNetTaskMessage<>(request, CommonBizTrackerNet.Response.class);
            sendMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    try {
                        CommonBizTrackerNet.Response response = (CommonBizTrackerNet.Response) message.getResponseData();
                        if (response == null) return;
                        if (response.getData() == null) return;
                        CommonBizTrackerNet.CommonBizConfigBean commonBizConfigBean = response.getData();
                        if (commonBizConfigBean == null) return;
                        // Despite the name, this holds the checkCode saved by the previous
                        // refresh. An empty stored value always lets the write through.
                        String serverVersion = commonBizTrackerSP.getString("version", "");
                        if (!TextUtils.isEmpty(serverVersion)) {
                            // An unchanged checkCode means the stored map is current, so nothing
                            // is rewritten.
                            if (serverVersion.equals(commonBizConfigBean.checkCode))
                                return;
                        }
                        // The two keys are written by separate edit().apply() calls, so each
                        // becomes its own pending commit.
                        commonBizTrackerSP.edit().putString("version", commonBizConfigBean.checkCode).apply();
                        commonBizTrackerSP.edit().putString("trackMap", commonBizConfigBean.content).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                }
            });
            FusionBus.getInstance(StaticContext.getContext()).sendMessage(sendMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
