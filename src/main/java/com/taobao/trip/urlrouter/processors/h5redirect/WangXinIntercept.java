package com.taobao.trip.urlrouter.processors.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;

import java.nio.charset.Charset;

public class WangXinIntercept implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {


        Uri uri = intent.getData();


        if(uri != null && Utils.multiEquals(uri.getScheme(), "zenvelix") && Utils.multiEquals(uri.getHost(), "act_webview")
            && intent.getStringExtra("url") != null){
            Uri uriFrom = Uri.parse(intent.getStringExtra("url"));

            boolean isWangxin= UrlFlagUtils.isWangxinUri(uriFrom);
            if(isWangxin){
                String gbkUser = uriFrom.getQueryParameter("to_user");
                if(!TextUtils.isEmpty(gbkUser)) {
                    try {
                        // For example, a to_user of "YWJj" decodes to the bytes of "abc", which
                        // gives the sellName "abc". An invalid value throws
                        // IllegalArgumentException, so sellName stays unset but the redirect still
                        // happens.
                        byte[] bytes = Base64.decode(gbkUser, Base64.DEFAULT);
                        String user = new String(bytes, Charset.forName("gbk"));
                        intent.putExtra("sellName", user);
                    } catch (IllegalArgumentException e) {
                        // "to_user" is not valid Base64; leave "sellName" unset
                    }
                }
                intent.setData(Uri.parse("zenvelix://wangxinchat"));
            }
        }
        return chain.doFilter(context, intent);
    }
}
