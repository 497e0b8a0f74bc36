/*
 * Sets the left slot of the title bar from page arguments. An "img" value wins and is used as a
 * remote URL or a local bitmap; otherwise a title sets text or restores the back icon. An optional
 * "click_callback" installs a click listener that calls a named JavaScript function and closes the
 * page when no such function exists. Success is replied whenever the callback and UI adapter
 * exist, even if nothing was applied.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "set_webview_left_button", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetPageLeftButton extends JsApiPlugin {

   @Override
   public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
      if(callbackContext != null && mWebView.getUIAdapter()!=null){
         ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
         if(args != null && null != titleBar){
            String title = args.getString("title");
            String url_img = args.getString("img");
            if(!TextUtils.isEmpty(url_img)){
               String theme_img = args.getString("theme_img");
               // Remote images are passed as URLs; a missing theme image is reported to AppMonitor
               // with code "-1" and replaced by the main image.
               if(url_img.startsWith("http://")||url_img.startsWith("https://")){
                  if(TextUtils.isEmpty(theme_img)){
                     AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", mWebView.getUrl(), "-1", "themeUrl is null");
                     theme_img = url_img;
                  }
                  titleBar.setRightButton("left",url_img,theme_img);
               }else{
                  // Local images are loaded through JsBridgeUtils.getBitmap; if the main image
                  // cannot be loaded nothing is set, and a missing theme bitmap is reported with
                  // code "-2" and replaced by the main one.
                  Bitmap img = JsBridgeUtils.getBitmap(mContext,url_img);
                  if(img != null){
                     Bitmap theme_bitmap = JsBridgeUtils.getBitmap(mContext,theme_img);
                     if(theme_bitmap == null){
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", mWebView.getUrl(), "-2", "themeUrl is null");
                        theme_bitmap = img;
                     }
                     titleBar.setRightButtonIcons("left",img,theme_bitmap);
                  }
               }
            }else
            if(title != null){
               // This fixed title restores the default back icon instead of showing text; any
               // other title becomes left-slot text, and with neither image nor title the back
               // icon is also restored.
               if("返回".equals(title)){
                  titleBar.resetLeftBackIcon();
               }else{
                  titleBar.setRightText("left",title);
               }
            }else{
               titleBar.resetLeftBackIcon();
            }
  
            if(!TextUtils.isEmpty(args.getString("click_callback"))){
               String callback = args.getString("click_callback");
               mWebView.getUIAdapter().setLeftClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     // The callback name is JSON-encoded into a string literal, split on dots and
                     // walked from window, keeping the parent as this. For example, "app.nav.back"
                     // calls window.app.nav.back with this set to window.app.nav and '' as its
                     // argument. The script returns the function's truthy result or true, and
                     // false when the path is not a function.
                     String javascript = String.format("(function(){ var p = %s.split('.'), o = window, t = window; for (var i = 0; i < p.length && o != null; i++) { t = o; o = o[p[i]]; } var isFun = typeof o == 'function'; return isFun ? (o.call(t, '') || true) : false; })()", JSON.toJSONString(callback));
                     mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                           UniApi.getLogger().d("setPageLeftBtn","leftBtn callback: " + s);
                           // Because a called function always yields a truthy result, "false"
                           // means only that no function was found, and then the page is closed:
                           // finish for an Activity context, the navigator otherwise.
                           if ("false".equalsIgnoreCase(s)) {
                              if(mContext instanceof Activity){
                                 ((Activity)mContext).finish();
                              }else{
                                 UniApi.getNavigator().closePage(mContext);
                              }

                           }
                        }
                     });
                  }
               });
            }
         }
         callbackContext.replySuccess();
      }
      return true;
   }
}
