/*
 * Reads and writes the system clipboard for the page. get_clipboard returns the first item of a
 * plain-text primary clip under data, and set_clipboard replaces the primary clip with the data
 * string. Errors use -1 for an empty clipboard, -2 for a non-text clip and -3 for missing data.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"set_clipboard", "get_clipboard"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ClipboardPlugin extends JsApiPlugin {

    // This is the MIME type a primary clip must declare for get_clipboard to read it.
    private static final String CLIPBOARD_PLAIN_TEXT = "text/plain";
    // Used both as the params and result key and as the clip's label.
    private static final String CLIPBOARD_DATA_KEY = "data";

    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext callBackContext) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if ("get_clipboard".equals(action)) {
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                // A clip that does not declare text/plain is rejected with -2 rather than coerced
                // to text.
                if (clipboardManager.getPrimaryClipDescription().hasMimeType(CLIPBOARD_PLAIN_TEXT)) {
                    ClipData cd = clipboardManager.getPrimaryClip();
                    if (cd.getItemCount() > 0) {
                        // Only the first item is read, even when the clip holds several.
                        CharSequence text = cd.getItemAt(0).getText();

                        CallBackResult dataResult = new CallBackResult();
                        dataResult.put(CLIPBOARD_DATA_KEY, text.toString());
                        callBackContext.replyResult(dataResult);
                    } else {
                        callBackContext.replyError("-1", "没有任何剪贴板内容");
                    }
                } else {
                    callBackContext.replyError("-2", "不支持的剪贴板格式");
                }
            } else {
                callBackContext.replyError("-1", "没有任何剪贴板内容");
            }


        } else if ("set_clipboard".equals(action)) {
            String clipboardData = params.getString(CLIPBOARD_DATA_KEY);

            // An empty string is still written; only an absent data key is rejected.
            if (clipboardData != null) {
                ClipData clipData = ClipData.newPlainText(CLIPBOARD_DATA_KEY, clipboardData);
                clipboardManager.setPrimaryClip(clipData);
                callBackContext.replySuccess();
            } else {
                callBackContext.replyError("-3", "data is null");
            }

        }

        return true;
    }
}
