/*
 * Static helpers that load a drawable by resource name or id and turn a URL's JSON "params" query
 * value into a Bundle of strings. Each one catches its own failures, logs them and returns null
 * instead of throwing.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Map;

public class Utils {

    private static final String TAG = "ZenvelixTabbar";

    /**
     * Finds the field named drawablename on R.drawable by reflection to get the resource id, then
     * decodes and wraps the bitmap. An unknown name or a failed decode is logged and yields null.
     */
    public static Drawable getDrawableByUrl(Context context, String drawablename)
    {
        if (context == null) {
            return null;
        }

        BitmapDrawable bd = null;

        try {
            Resources res = context.getResources();
            Field drawableField = R.drawable.class.getField(drawablename);
            int drawableId = drawableField.getInt(null);
            Options mOptions = new Options();
            mOptions.inPurgeable = true;
            mOptions.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId, mOptions);
            if (bitmap != null) {
                bd = new BitmapDrawable(res, bitmap);
            }
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, "getDrawbleById" + e.getMessage());
        }
        return bd;
    }

    public static Drawable getDrawbleById(Context context, int id) {
        try {
            return context.getResources().getDrawable(id);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "getDrawbleById" + e.getMessage());
            return null;
        }

    }

    /**
     * Reads the "params" query value, parses it as a JSON object and copies each entry into the
     * Bundle. For example, a params value of {"a":"1"} gives a Bundle with a="1". An empty url
     * returns null.
     */
    public static Bundle getUriParams(String url){
        if (!TextUtils.isEmpty(url)){
            try {
                Uri uri = Uri.parse(url);
                Bundle bundle = new Bundle();
                Map<String, Object> params = (Map<String, Object>) JSON.parse(uri.getQueryParameter("params"));
                for(Map.Entry<String, Object> maps : params.entrySet()) {
                    // A value that is not a String makes this cast throw, so the catch returns
                    // null rather than a partial Bundle.
                    bundle.putString(maps.getKey(), (String) maps.getValue());
                }
                return bundle;
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
        return null;
    }
}
