/*
 * Bridges the app's native login service to Dart over the "zenvelix_login" method channel. Dart
 * calls reach onMethodCall, which starts a login, logs out, reports login state or returns one
 * user field. The login call does not answer at once: it stores its Result and request code in
 * static fields. A broadcast receiver, registered in onAttachedToEngine for every LoginAction,
 * answers that stored Result when the broadcast's request code matches, and forwards each handled
 * event to Dart as a "loginNotify" call. onAttachedToEngine must run before any event can reach
 * Dart, and onDetachedFromEngine drops the channel and the receiver.
 */
package com.taobao.trip.zenvelix_login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.login.LoginConstants;

import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Static, like the stored Result, because the channel handler and the instance holding the
   * receiver are different objects; -1 until the first login.
   */
  private static int mCurrentLoginRequestCode = -1;
  /**
   * Pending reply for the one login being tracked, cleared once answered because a Flutter Result
   * may be replied to only once.
   */
  private static MethodChannel.Result mLoginResultCallBack = null;
  private Context mApplicationContext;

  private MethodChannel methodChannel;
  /** Plugin registration.
   *  旧engine插件注册
   * */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // Registers only the method handler; no context or broadcast receiver is set up on this path.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix_login");
    channel.setMethodCallHandler(new ZenvelixLoginPlugin());
  }

  /**
   * The handler is a new instance, so onMethodCall never runs on this object; this object keeps
   * the channel, context and receiver that push events back to Dart.
   */
  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      //创建methodChannel，Dart使用同样的名字与java端通信
      methodChannel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "zenvelix_login");
      //给channel设置handler用于处理Dart发往java端的消息
      methodChannel.setMethodCallHandler(new ZenvelixLoginPlugin());
      mApplicationContext = flutterPluginBinding.getApplicationContext();
      registerLoginReceiver(mApplicationContext);//注册登录消息广播，监听消息推送给Dart端
  }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
      // The channel is nulled before the receiver is removed, so a broadcast arriving in between
      // is dropped by loginNotify's null check.
      methodChannel.setMethodCallHandler(null);
      methodChannel = null;
      unregisterLoginReceiver();
      //注销登录消息广播监听
    }

    /**
   * 处理Dart发往java端的消息
   * @param call 方法参数
   * @param result  消息执行结果回调
   */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Any Throwable not caught inside a case, such as a failing hasLogin in getLoinInfoByType,
        // is logged and answered with error -1.
        try {
                UniApi.getLogger().d("ContentValues", String.format("zenvelix_login(%s, %s)", call.method, call.arguments));
                switch (call.method) {
                case "login": {//登录
                    try {
                        // Arguments must be a String holding a JSON object; other input throws and
                        // is answered with -2 "login error" in the catch below.
                        Map<String, Object> argMap = (Map<String, Object>) JSON.parse((String)call.arguments());
                        if (argMap == null || argMap.isEmpty()) {
                            result.error("-1", "argument is null", null);
                            return;
                        }
                        if (argMap.get("requestCode") == null) {
                            result.error("-2", "requestCode is null", null);
                            return;
                        }
                        // requestCode must unbox from an Integer and showUI from a Boolean; a
                        // missing showUI or a wrong type throws before anything is stored, leaving
                        // an earlier pending login untouched.
                        int targetRequestCode = (int) argMap.get("requestCode");
                        boolean showUI = (boolean) argMap.get("showUI");
                        // Only one login is tracked: this replaces any earlier stored Result and
                        // request code.
                        mLoginResultCallBack = result;
                        mCurrentLoginRequestCode = targetRequestCode;
                        // The Result is answered later by the receiver, e.g. requestCode 7 gets
                        // success("success") when a NOTIFY_LOGIN_SUCCESS broadcast arrives while
                        // LoginConstants.requestCode is 7.
                        UniApi.getLogin().login(showUI, null, mCurrentLoginRequestCode);
                    } catch (Exception e) {
                        // Clears the stored Result only if this call stored it, i.e. login itself
                        // threw, so the error below is its only reply; the stored request code
                        // stays set.
                        if (mLoginResultCallBack == result) {
                            mLoginResultCallBack = null;
                        }
                        result.error("-2", "login error", null);
                        UniApi.getLogger().logException("ContentValues", e);
                    }
                }
                break;
                case "logout": {//登出
                    UniApi.getLogin().logout();
                    // Replies with the string "true", not a boolean; any NOTIFY_LOGOUT broadcast
                    // reaches Dart separately through loginNotify.
                    result.success("true");
                }
                break;
                case "haslogin": {//是否登录
                    // The boolean is sent as the string "true" or "false".
                    result.success(UniApi.getLogin().hasLogin() + "");
                }
                break;
                case "getLoinInfoByType": {
                    getLoinInfoByType(call, result);
                }
                break;
                default:
                    result.notImplemented();
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().logException("ContentValues", throwable);
            result.error("-1", "onMethodCall error", null);
        }

    }

    /**
     * 根据类型获取用户信息
     * @param call 入参
     * @param result 返回结果
     */
    private void getLoinInfoByType(MethodCall call, MethodChannel.Result result) {
        // Checked before parsing, so a logged-out user gets -1 whatever the arguments; being
        // outside the try, a failure here reaches onMethodCall's catch.
        boolean hasLogin = UniApi.getLogin().hasLogin();
        if (!hasLogin){
            result.error("-1", "getLoinInfo must login first", null);
            return;
        }
       try {
           Map<String, Object> argMap = (Map<String, Object>) JSON.parse((String)call.arguments());
           if (argMap == null || argMap.isEmpty()) {
               result.error("-1", "argument is null", null);
               return;
           }
           // A non-String type value throws ClassCastException and is answered with -4.
           String type = (String) argMap.get("type");
           if (type == null) {
               result.error("-2", "info type is null", null);
               return;
           }
           String userinfo = null;
           switch (type) {
               case "sid":
                   userinfo = UniApi.getLogin().getSid();
                   break;
               case "userNick":
                   userinfo = UniApi.getLogin().getUserNick();
                   break;
               case "displayNick":
                   userinfo = UniApi.getLogin().getDisplayNick();
                   break;
               case "headPicLink":
                   userinfo = UniApi.getLogin().getHeadPicLink();
                   break;
               case "loginToken":
                   userinfo = UniApi.getLogin().getLoginToken();
                   break;
               case "userEcode":
                   userinfo = UniApi.getLogin().getUserEcode();
                   break;
               default:
                   // Returns at once so no second reply follows for an unknown type.
                   result.notImplemented();
                   return;
           }
           // A known type whose value is null yields -3 rather than a null success.
           if (userinfo != null) {
               result.success(userinfo);
           }else {
               result.error("-3", "result is null", null);
           }
       }catch (Exception e){
           UniApi.getLogger().logException("ContentValues", e);
           result.error("-4", "login info get error", null);
       }
    }

    /**
     * 注册登录消息接收广播
     */
    private void registerLoginReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            // If building the filter fails, it is logged and registration still runs with the
            // filter as built so far; a failure there lands in the outer catch.
            IntentFilter intentFilter = null;
            try {
                intentFilter = new IntentFilter();
                // Each LoginAction constant name becomes an action, which lets onReceive map a
                // delivered action back with valueOf.
                for (LoginAction action : LoginAction.values()) {
                    intentFilter.addAction(action.name());
                }
                intentFilter.setPriority(1000);
            } catch (Exception e) {
                UniApi.getLogger().e("registerLoginReceiver", e.getMessage(), e);
            }
            // On API 33 and above the not-exported flag keeps other apps' broadcasts from reaching
            // this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(mLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mLoginReceiver, intentFilter);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("registerLoginReceiver", t.getMessage(), t);
        }
    }

    /**
     * 取消登录消息接收广播
     */
    private void unregisterLoginReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is logged here.
            if (mLoginReceiver != null && mApplicationContext != null) {
                mApplicationContext.unregisterReceiver(mLoginReceiver);
            }
        } catch (Throwable t) {
            UniApi.getLogger().logException("ContentValues", t);
        }
    }

    /**
     * Created with every instance, but registered only by the instance attached to the engine.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == null) {
                return;
            }
            // The request code comes from the shared LoginConstants field, not from the intent,
            // and is compared with the code of the tracked login.
            int requestCode = LoginConstants.requestCode;
            UniApi.getLogger().d("mLoginReceiver", "Login requestCode = " + requestCode + ", action:" + action);
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS:
                    onLoginSuccess(requestCode);
                    break;
                case NOTIFY_LOGOUT:
                    onLoginOut();
                    break;
                case NOTIFY_LOGIN_FAILED:
                    onLoginFail(requestCode);
                    break;
                case NOTIFY_LOGIN_CANCEL:
                    onLoginCancel(requestCode);
                    break;
                // Other LoginAction values are received but ignored.
                default:
                    break;
            }
        }
    };

    /**
     * 登录成功处理
     * @param requestCode 请求码
     */
    private void  onLoginSuccess(int requestCode) {
        // Only a matching code answers the stored Result, then clears it; Dart is notified either
        // way. Example: tracked code 7, broadcast code 3 gives no reply, only loginNotify with
        // requestCode "3".
        if(requestCode == mCurrentLoginRequestCode){
            if (mLoginResultCallBack != null) {
                mLoginResultCallBack.success("success");
                mLoginResultCallBack = null;
            }
        }
        loginNotify(LoginAction.NOTIFY_LOGIN_SUCCESS.name(), "" + requestCode);
    }

    /**
     * 登录失败处理
     * @param requestCode 请求码
     */
    private void  onLoginFail(int requestCode) {
        // Failure is replied as success("fail"), not as a channel error, so Dart tells outcomes
        // apart by the string.
        if(requestCode == mCurrentLoginRequestCode){
            if (mLoginResultCallBack != null) {
                mLoginResultCallBack.success("fail");
                mLoginResultCallBack = null;
            }
        }
        loginNotify(LoginAction.NOTIFY_LOGIN_FAILED.name(), "" + requestCode);
    }

    /**
     * 登录取消处理
     * @param requestCode 请求码
     */
    private void  onLoginCancel(int requestCode) {
        // Same pattern as success and failure, replying "cancel".
        if(requestCode == mCurrentLoginRequestCode){
            if (mLoginResultCallBack != null) {
                mLoginResultCallBack.success("cancel");
                mLoginResultCallBack = null;
            }
        }
        loginNotify(LoginAction.NOTIFY_LOGIN_CANCEL.name(), "" + requestCode);
    }

    /**
     * 登录注销
     */
    private void  onLoginOut() {
        // Logout carries the fixed code "-1" and leaves any stored login Result untouched.
        loginNotify(LoginAction.NOTIFY_LOGOUT.name(), "-1");
    }

    /**
     * 登录通知
     * @param type 登录类型
     * @param requestCode 请求码
     */
    private void loginNotify(String type, String requestCode) {
        // Both values are strings, so Dart receives e.g. {type: NOTIFY_LOGIN_FAILED, requestCode:
        // "7"}.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("requestCode", requestCode);
        // Null after onDetachedFromEngine, in which case the event is dropped.
        if (methodChannel != null) {
            methodChannel.invokeMethod("loginNotify", params);
        }
    }
}
