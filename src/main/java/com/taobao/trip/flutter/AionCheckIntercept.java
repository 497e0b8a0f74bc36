/*
 * Router filter, ordered by sort 1600, that acts only for a FragmentActivity whose intent URI
 * carries a_temp=1. It derives a business name, turns the URI into a versioned key and looks in
 * the app data directory for aion/<biz>/<key>/f.t, trying a Base64 key first and then an MD5 key.
 * When neither file exists, the intent's data may be replaced. This happens only if the _siNan
 * extra holds JSON with controlName "success" and a sourceUrl; the old query parameters are then
 * copied into extras. Every path, including exceptions, ends in chain.proceed with the intent,
 * changed or not.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import io.flutter.util.PathUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

@RouterConfig(sort = 1600)
@AutoService(RouterIntentFilter.class)
public class AionCheckIntercept implements RouterIntentFilter {

    /**
     * Encodes the UTF-8 bytes with the URL-safe alphabet. Android's Base64 wraps long output
     * unless NO_WRAP is set, so newlines are stripped to keep the result usable as a single
     * directory name. Returns an empty string if UTF-8 is rejected.
     */
    private String toBase64(String source){
        try {
            return Base64.encodeToString(source.getBytes("UTF-8"), Base64.URL_SAFE).replaceAll("\n","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String md5Hex(String data) {
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        }catch (Throwable e){
            e.printStackTrace();
            // Returns null when the digest cannot be computed.
            return null;
        }
        StringBuilder md5StrBuff = new StringBuilder(bytes.length * 2);

        // Each byte is masked to 0..255 and written as two lowercase hex digits, padding single
        // digits with a zero. For example, 0x0A gives "0a" and 0xFF gives "ff", so the 16 digest
        // bytes yield 32 characters.
        for (byte aByte : bytes) {
            if (Integer.toHexString(0xFF & aByte).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByte));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & aByte));
            }
        }

        return md5StrBuff.toString();
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if(context instanceof FragmentActivity) {
            Uri uri = intent.getData();
            try {
                // A missing data URI throws here and is swallowed by the outer catch, so the
                // intent proceeds unchanged.
                if (TextUtils.equals(uri.getQueryParameter("a_temp"), "1")) {
                    boolean instantPlugin = false;
                    String bizName = uri.getQueryParameter("a_biz");
                    // Without a_biz, the first segment of flutter_path is used. "/trip/home" loses
                    // its leading slash to become "trip/home" and yields "trip". Either "/trip" or
                    // "trip" has no further slash, which leaves bizName empty and skips the
                    // lookup.
                    if(TextUtils.isEmpty(bizName)){
                        String path = uri.getQueryParameter("flutter_path");
                        if(path != null && path.contains("/")){
                            if(path.startsWith("/")){
                                path = path.replaceFirst("/","");
                            }
                            if(path.contains("/")) {
                                bizName = path.split("/")[0];
                            }
                        }
                    }
                    if(!TextUtils.isEmpty(bizName)) {
                        String weexUrl = uri.toString();
                        try {
                            // Only URIs whose string starts with http are checked for a local
                            // file. For other schemes instantPlugin stays false, and the _siNan
                            // fallback below is attempted.
                            if (!TextUtils.isEmpty(weexUrl) && weexUrl.startsWith("http")) {
                                if(weexUrl.contains("?")){
                                    // The query is dropped and only a_ver from the intent extra is
                                    // appended, defaulting to 0. A URL whose query is x=1, with an
                                    // a_ver extra of 3, becomes the same URL ending in ?a_ver=3.
                                    // The key therefore changes with the version but not with
                                    // other parameters.
                                    weexUrl = weexUrl.split("\\?")[0];
                                }
                                weexUrl = weexUrl.replace("?","");
                                String version = intent.getStringExtra("a_ver");
                                weexUrl += "?a_ver=" + (TextUtils.isEmpty(version)?"0":version);
                                String aionDir = PathUtils.getDataDirectory(context) + "/aion/" + bizName;
                                String path = aionDir + "/" + toBase64(weexUrl) + "/f.t";
                                Log.e("check1", path);
                                if (new File(path).exists()) {
                                    instantPlugin = true;
                                }else{
                                    // The MD5 hex of the same versioned URL is the second naming
                                    // scheme, tried when the Base64-named directory has no f.t.
                                    path = aionDir + "/" + md5Hex(weexUrl)+"/f.t";
                                    Log.e("check2", path);
                                    if (new File(path).exists()) {
                                        instantPlugin = true;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // No local package found: restore the original source url
                        if (!instantPlugin) {
                            String wxErrorInfos = intent.getStringExtra("_siNan");
                            if (!TextUtils.isEmpty(wxErrorInfos)) {
                                try {
                                    JSONObject wxErrorInfo = JSON.parseObject(wxErrorInfos);
                                    if (TextUtils.equals(wxErrorInfo.getString("controlName"), "success") && !TextUtils.isEmpty(wxErrorInfo.getString("sourceUrl"))) {
                                        // The sourceUrl has un_flutter=true rewritten to
                                        // un_flutter=false. The original URI's query parameters
                                        // are copied in as string extras, and then un_flutter is
                                        // put as boolean false, replacing any string extra of that
                                        // name added by the loop.
                                        intent.setData(Uri.parse(wxErrorInfo.getString("sourceUrl").replace("un_flutter=true", "un_flutter=false")));
                                        for (String name : uri.getQueryParameterNames()){
                                            intent.putExtra(name, uri.getQueryParameter(name));
                                        }
                                        intent.putExtra("un_flutter", false);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return chain.proceed(context, intent);
    }
}
