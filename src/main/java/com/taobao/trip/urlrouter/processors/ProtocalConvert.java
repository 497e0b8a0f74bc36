package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProtocalConvert implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (null != uri && uri.getScheme() != null) {
            if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
                intent.putExtra("url", uri.toString());
                // The new data has no query; the original link survives only in the extra.
                intent.setData(Uri.parse("zenvelix://act_webview"));
            } else if (uri.getScheme().equals("page")) {
                Uri.Builder uriBuilder = uri.buildUpon().scheme("zenvelix");
                if ("webview".equals(uri.getAuthority())) {
                    uriBuilder.authority("act_webview");
                }
                uri = uriBuilder.build();
                intent.setData(uri);

                String params = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(params)) {
                    // getQueryParameter already decodes once; a value still wrapped in "%7B" and
                    // "%7D" was encoded twice, so it is decoded again. For example,
                    // "%7B%22a%22%3A1%7D" becomes {"a":1}.
                    if (params.startsWith("%7B") && params.endsWith("%7D")) {
                        try {
                            params = URLDecoder.decode(params, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject paramsJSON = null;
                    try {
                        // Invalid JSON is printed and leaves the extras unchanged.
                        paramsJSON = JSON.parseObject(params);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (paramsJSON != null) {
                        // Extras with the same keys as the JSON fields are overwritten by the JSON
                        // values.
                        intent.putExtras(Utils.convertArguments(paramsJSON));
                    }
                }

            }
        }
        return chain.doFilter(context, intent);
    }
}
