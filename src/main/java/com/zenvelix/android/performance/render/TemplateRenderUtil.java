/*
 * Reads raw asset bytes, and merges an item's data into a template from an IPreViewHelper. Each
 * failed merge is reported through TrackUtil.onPreviewFullCacheMiss with a reason code.
 * mergeTemplateData checks its inputs, takes the helper's default template, casts the item data to
 * JSONObject and asks the helper to merge. The last reason set decides what gets reported, and it
 * is reported in the finally block.
 */
package com.zenvelix.android.performance.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateRenderUtil {

    public static String TAG = "LoadManger";
    /**
     * Both templateId and the item id passed in are ignored; the result is always the helper's
     * default template.
     */
    private Object resolveTemplate(String templateId, IPreViewHelper preViewHelper){
        return preViewHelper.getDefaultTemplate();
    }

    public static byte[] getAssertsFile(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        byte[] data = null;
        try {
            is = am.open(fileName);
            if (is == null) {
                return null;
            }
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(is);
                // The array is sized by available() and filled by one read call.
                data = new byte[in.available()];
                in.read(data);
            } catch (IOException e) {
                // A read failure returns null, and the inner finally still closes the stream.
                return null;
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    UniApi.getLogger().warn(TAG,e);
                }
            }
        } catch (IOException e) {
            // If open fails, the error is logged, data stays null, and null is returned.
            UniApi.getLogger().warn(TAG,e);
        }
        return data;
    }
    public Object mergeTemplateData(String itemId, ItemVO itemVO, String templateType, String templateId, IPreViewHelper preViewHelper) {
        Object result = null;
        String errorReason = null;
        try {
            if (TextUtils.isEmpty(itemId) || itemVO == null || preViewHelper == null) {
                errorReason = "item_empty";
            } else {
                Object template = resolveTemplate(itemId, preViewHelper);
                if (template == null) {
                    errorReason = "template_empty";
                } else {
                    Object data = null;
                    if (itemVO.data == null) {
                        // The merge below still runs, with null data. If it then returns null, the
                        // reason becomes "merge_error"; otherwise "data_empty" is reported
                        // alongside a non-null result.
                        errorReason = "data_empty";
                    } else {
                        data = itemVO.data;
                    }
                    // Data that is not a JSONObject throws ClassCastException. It is caught below
                    // while errorReason is still null, so nothing is tracked.
                    result = preViewHelper.mergeTemplateData((JSONObject) data,template);
                    if(result == null){
                        errorReason = "merge_error";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Only a set reason is reported, so exceptions thrown before any reason was set
            // produce no tracking event.
            if (!TextUtils.isEmpty(errorReason)) {
                TrackUtil.onPreviewFullCacheMiss(itemId, templateType, templateId, errorReason);
            }
        }
        return result;
    }
}
