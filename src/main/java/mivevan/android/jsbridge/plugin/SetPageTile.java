/*
 * Handles "set_webview_title": it sets the title and subtitle text and/or a title image, each only
 * when its keys are present. The image may carry a background value from which only an opacity is
 * taken. Success is replied once the UI adapter and title bar exist.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "set_webview_title", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetPageTile extends JsApiPlugin {

    /**
     * Both values are passed as read, so one may be null when only the other key was sent.
     */
    public void applyTitleText(ITitleBar titleBar, String title, String subtitle) {
        titleBar.setTitle(title, subtitle);
    }

    public void applyTitleImage(Context context, ITitleBar titleBar, String image, String theme_img, String imageBackground) {
        // The theme fallback is applied before the remote/local split, so both branches always
        // have a theme value; only this case is reported to AppMonitor.
        if (TextUtils.isEmpty(theme_img)) {
            AppMonitor.Alarm.commitFail("h5container", "set_webview_title", mWebView.getUrl(), "-1", "themeUrl is null");
            theme_img = image;
        }

        // Local paths are loaded as bitmaps and set as the left button icons; if the main image
        // cannot be loaded, only a log entry is written and a missing theme bitmap falls back to
        // the main one silently.
        if (!image.startsWith("http://") && !image.startsWith("https://")) {
            Bitmap img = JsBridgeUtils.getBitmap(context, image);
            if (img != null) {
                Bitmap themeBitmap = JsBridgeUtils.getBitmap(context, theme_img);
                if (themeBitmap == null) {
                    themeBitmap = img;
                }
                titleBar.setLeftButtonIcons(img, themeBitmap);
            } else {
                UniApi.getLogger().e("setPageTileWithImage", "找不到文件: " + image);
            }

        } else {
            // Remote image URLs are passed to the title bar as strings.
            titleBar.setLeftText(image, theme_img);
        }
        if (!TextUtils.isEmpty(imageBackground)) {
            if (!imageBackground.startsWith("#")) {
                imageBackground = "#" + imageBackground;
            }
            // Only the nine-character #AARRGGBB form is used, and only its alpha digits are read.
            // For example, "80FFFFFF" becomes "#80FFFFFF" and "80" is 128, so the alpha is
            // 128/255, about 0.502; shorter forms such as "#FFFFFF" change nothing.
            if (imageBackground.length() == 9) {
                String alpha_str = imageBackground.substring(1, 3);
                float alpha = Integer.parseInt(alpha_str, 16) / 255.0f;
                titleBar.setBackgroundAlpha(alpha);
            }
        }
    }

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {

        if (mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            if (null != titleBar) {
                if (args != null) {
                    if (args.containsKey("title") || args.containsKey("subtitle")) {
                        String title = args.getString("title");
                        String subtitle = args.getString("subtitle");
                        applyTitleText(titleBar, title, subtitle);
                    }
                    if (args.containsKey("image")) {
                        String image = args.getString("image");
                        String imageBackground = args.getString("imagebackground");
                        String theme_img = args.getString("themeImage");
                        applyTitleImage(mContext, titleBar, image, theme_img, imageBackground);
                    }
                }
                callbackContext.replySuccess();
            }
        }
        return true;
    }

}
