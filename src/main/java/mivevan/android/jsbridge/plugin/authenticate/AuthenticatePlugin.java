/*
 * Exposes local device authentication to JavaScript bridge calls. execute hands each call to
 * dispatchMethod, which builds a fresh LocalAuthPlugin for that call, binds it to the top activity
 * from RunningPageStack, and routes the method name to one of its operations. Results go back
 * through the JsCallBackContext, and thrown exceptions become a three-element error list via
 * buildErrorPayload. No state is kept between calls, so each call uses whatever activity is on top
 * at that moment.
 */
package mivevan.android.jsbridge.plugin.authenticate;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthOptions;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthResult;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthStrings;
import mivevan.android.jsbridge.plugin.authenticate.Messages.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The names listed here are the ones dispatchMethod switches on, so a name added here needs a
 * matching case there.
 */
@JsApiMetaData(
  method = {
    "is_device_supported",
    "can_check_biometrics",
    "get_available_biometrics",
    "authenticate"
  },
  securityLevel = 1
)
@AutoService(JsApiPlugin.class)
public class AuthenticatePlugin extends JsApiPlugin {

  private void dispatchMethod(String method, JSONObject params, JsCallBackContext context) {
    // A new instance is made per call, and bindActivity must run before any query because it fills
    // the managers those queries read.
    LocalAuthPlugin plugin = new LocalAuthPlugin();
    // The top activity must be a FragmentActivity because bindActivity and the biometric prompt
    // take one; anything else goes to the error branch below.
    if (RunningPageStack.getTopActivity() instanceof FragmentActivity) {
      FragmentActivity activity = (FragmentActivity) RunningPageStack.getTopActivity();
      plugin.bindActivity(activity);

      switch (method) {
        case "authenticate":
          try {
            // Both the "options" and "config" objects are required, and a missing one fails the
            // call before any prompt is shown.
            JSONObject options = params.getJSONObject("options");
            JSONObject config = params.getJSONObject("config");
            if (options == null || config == null) {
              context.fail("参数错误");
              return;
            }
            // It is final so the anonymous Result can fill it when authentication completes, which
            // may be after this method has returned.
            final CallBackResult callResult = new CallBackResult();

            // 认证参数
            AuthOptions authOptions = new AuthOptions();
            // getBooleanValue gives false for an absent key, so each flag left out by the page is
            // off.
            authOptions.setBiometricOnly(options.getBooleanValue("biometric_only"));
            authOptions.setSensitiveTransaction(options.getBooleanValue("sensitive_transaction"));
            authOptions.setSticky(options.getBooleanValue("sticky"));
            authOptions.setUseErrorDialogs(options.getBooleanValue("use_error_dialogs"));

            // 认证String参数
            AuthStrings authStrings = new AuthStrings();
            // Each string falls back to its built-in default when the key is absent or empty.
            authStrings.setReason(getStringOrDefault(config, "reason", "身份验证"));
            authStrings.setBiometricHint(getStringOrDefault(config, "biometric_hint", "身份验证"));
            authStrings.setBiometricNotRecognized(getStringOrDefault(config, "biometric_not_recognized", "无法识别,再试一次"));
            authStrings.setBiometricRequiredTitle(getStringOrDefault(config, "biometric_required_title", "身份验证请求"));
            authStrings.setCancelButton(getStringOrDefault(config, "cancel_button", "取消"));
            authStrings.setDeviceCredentialsRequiredTitle(getStringOrDefault(config, "device_credentials_required_title", "需要密码"));
            authStrings.setDeviceCredentialsSetupDescription(getStringOrDefault(config, "device_credentials_setup_description", "请设置密码"));
            authStrings.setSettingsButton(getStringOrDefault(config, "settings_button", "去设置"));
            authStrings.setSettingsDescription(
                getStringOrDefault(
                    config,
                    "settings_description",
                    "您的设备上未设置生物识别身份验证。转到“设置>安全性”以添加生物识别身份验证"));
            authStrings.setSignInTitle(getStringOrDefault(config, "sign_in_title", "身份验证请求"));

            plugin.authenticate(
                authOptions,
                authStrings,
                new Result<AuthResult>() {
                  @Override
                  public void success(AuthResult result) {
                    // "value" is true only for SUCCESS, while "status" carries the result's index
                    // so the page can tell outcomes apart; ERROR_NO_ACTIVITY, for example, gives
                    // value false plus that constant's index.
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("value", result == AuthResult.SUCCESS);
                    dataMap.put("status", result.index);
                    callResult.put("success", dataMap);
                    // Early rejections inside LocalAuthPlugin.authenticate also arrive here
                    // through success rather than context.fail.
                    context.success(callResult);
                  }
                });
          } catch (Throwable e) {
            // 返回异常信息
            ArrayList<Object> list = buildErrorPayload(e);
            // Exceptions thrown while reading params or starting authentication are reported
            // through context.error with the payload under "error".
            CallBackResult result = new CallBackResult();
            result.put("error", list);
            context.error(result);
          }
          break;
        case "is_device_supported":
          // In the three query cases an exception's payload is put under "error" but the call
          // still completes through context.success, so callers must check which key is present.
          CallBackResult result0 = new CallBackResult();
          try {
            result0.put("success", plugin.isDeviceSupported());
          } catch (Throwable e) {
            ArrayList<Object> list = buildErrorPayload(e);
            result0.put("error", list);
          }
          context.success(result0);
          break;
        case "can_check_biometrics":
          CallBackResult result1 = new CallBackResult();
          try {
            result1.put("success", plugin.isBiometricSupported());
          } catch (Throwable e) {
            ArrayList<Object> list = buildErrorPayload(e);
            result1.put("error", list);
          }
          context.success(result1);
          break;
        case "get_available_biometrics":
          CallBackResult result2 = new CallBackResult();
          try {
            result2.put("success", plugin.getAvailableBiometrics());
          } catch (Throwable e) {
            ArrayList<Object> list = buildErrorPayload(e);
            result2.put("error", list);
          }
          context.success(result2);
          break;
        default:
          break;
      }
    } else {
      // Without a usable activity every method fails here, including the queries that show no
      // prompt.
      CallBackResult result = new CallBackResult();
      result.putString("error", "当前页面不可用");
      context.error(result);
    }
  }

  // Treats null and "" alike: a missing key gives null from getString, and TextUtils.isEmpty is
  // true for both, so the default is returned.
  private String getStringOrDefault(
      @NonNull JSONObject data, @NonNull String key, @NonNull String defaultValue) {
    String result = data.getString(key);
    return TextUtils.isEmpty(result) ? defaultValue : result;
  }

  @NonNull
  protected static ArrayList<Object> buildErrorPayload(@NonNull Throwable e) {
    // The order is fixed; an IllegalStateException("x") gives ["java.lang.IllegalStateException:
    // x", "IllegalStateException", "Cause: null, Stacktrace: ..."].
    ArrayList<Object> output = new ArrayList<>(3);
    output.add(e.toString());
    output.add(e.getClass().getSimpleName());
    output.add("Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
    return output;
  }

  @Override
  protected boolean execute(String method, JSONObject params, JsCallBackContext context) {
    // Returns true for every method, including names that reach the default case and get no
    // callback.
    dispatchMethod(method, params, context);
    return true;
  }
}
