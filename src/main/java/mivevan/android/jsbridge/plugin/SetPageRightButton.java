/*
 * Configures up to two right-hand title-bar slots, named "right" and "third". With an "items"
 * array, entry 0 fills "right", entry 1 fills "third" and later entries are ignored; without it,
 * the args object itself fills "third". applyRightButton sets an image or text for a slot, then
 * installs a click listener that calls the page's callback or fires a navigation-bar event.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "set_webview_right_button", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetPageRightButton extends JsApiPlugin {

    /**
     * params is final because the click listener reads "click_callback" from it at click time, not
     * at setup.
     */
    private void applyRightButton(ITitleBar titleBar, boolean isRight, final JSONObject params) {
        if (params == null) {
            return;
        }

        // With neither "img" nor "title", setRightTitle is the only call and no click listener is
        // installed; this is the only path that skips the listener.
        if (!params.containsKey("img") && !params.containsKey("title")) {
            if (isRight) {
                titleBar.setRightTitle("right");
            } else {
                titleBar.setRightTitle("third");
            }
        } else {
            String url_img = params.getString("img");
            if (!TextUtils.isEmpty(url_img)) {
                String theme_img = params.getString("theme_img");
                // Remote images go to the title bar as URLs; a missing theme image is reported
                // with code "-1" and the main image is used instead.
                if (url_img.startsWith("http://") || url_img.startsWith("https://")) {
                    if (TextUtils.isEmpty(theme_img)) {
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", mWebView.getUrl(), "-1", "themeUrl is null");
                        theme_img = url_img;
                    }
                    if (isRight) {
                        titleBar.setRightButton("right", url_img, theme_img);
                    } else {
                        titleBar.setRightButton("third", url_img, theme_img);
                    }


                } else {
                    // Local images are loaded as bitmaps; nothing is set when the main image fails
                    // to load, and a missing theme bitmap is reported with code "-2" and replaced
                    // by the main one.
                    Bitmap img = JsBridgeUtils.getBitmap(mContext, url_img);
                    if (img != null) {
                        Bitmap theme_bitmap = JsBridgeUtils.getBitmap(mContext, theme_img);
                        if (theme_bitmap == null) {
                            AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", mWebView.getUrl(), "-2", "themeUrl is null");
                            theme_bitmap = img;
                        }
                        if (isRight) {
                            titleBar.setRightButtonIcons("right", img, theme_bitmap);
                        } else {
                            titleBar.setRightButtonIcons("third", img, theme_bitmap);
                        }
                    }
                }
            } else {
                // The title is used only when "img" is empty; an empty title leaves the slot's
                // look unchanged, but the listener below is still installed.
                String title = params.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    if (isRight) {
                        titleBar.setRightText("right", title);
                    } else {
                        titleBar.setRightText("third", title);
                    }
                }
            }

            if (isRight) {
                titleBar.setRightClickListener("right", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no callback name, the click fires WV.NavBar.RightItemClick with
                        // index "0" for the "right" slot; the "third" slot sends "1".
                        if (!TextUtils.isEmpty(params.getString("click_callback"))) {
                            String callback = params.getString("click_callback");
                            mWebView.call2Js(callback, "");
                        } else {
                            mWebView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"0\"}");
                        }
                    }
                });
            } else {
                titleBar.setRightClickListener("third", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(params.getString("click_callback"))) {
                            String callback = params.getString("click_callback");
                            mWebView.call2Js(callback, "");
                        } else {
                            mWebView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"1\"}");
                        }
                    }
                });
            }

        }
    }

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if (callbackContext != null && mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            if (null != titleBar) {

                if (args.containsKey("items")) {
                    // 支持2个按钮
                    JSONArray items = args.getJSONArray("items");
                    // A null entry reaches applyRightButton, which returns without touching that
                    // slot.
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject nbParam = items.getJSONObject(i);
                        if (i == 0) {
                            applyRightButton(titleBar, true, nbParam);
                        } else if (i == 1) {
                            applyRightButton(titleBar, false, nbParam);
                        }
                    }
                } else {
                    // A single-button call configures the "third" slot, so its default click event
                    // carries index "1".
                    applyRightButton(titleBar, false, args);
                }

                // Success is replied once the title bar exists, whatever the arguments applied.
                callbackContext.replySuccess();
            }
        }

        return true;
    }
}
