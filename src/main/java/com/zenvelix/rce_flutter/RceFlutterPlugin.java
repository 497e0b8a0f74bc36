/*
 * Bridges a Flutter page and a native implementation over the "rce_flutter" method channel, with
 * all state held in static fields shared by every plugin instance. Engine attach creates the
 * channel, and Activity attach hands the Activity and its result and permission listeners to the
 * implementation set through setRceIMP. Incoming calls are forwarded to that implementation. Push
 * messages are held in a single pending slot until Flutter reports, through
 * "flutterPageDidFinishLaunch", that its page is ready, and are then sent back as
 * "callFromNative".
 */
package com.zenvelix.rce_flutter;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * flutter插件的Java对象
 */
public class RceFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * "IRceFlutterPlugin"的实现
     */
    private static IRceFlutterPlugin rceFlutterImp;
    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine, so native-to-Flutter calls
     * only go out between those two callbacks.
     */
    private static MethodChannel methodChannel;

    /**
     * True only between Flutter's launch call and mainActivityDestroy; while false, push messages
     * stay pending.
     */
    private static boolean flutterPageLaunced = false;
    /**
     * Holds at most one message: a newer push replaces an unsent older one.
     */
    private static Map<String, String> pendingPushParams;

    /**
     * Flutter触发该调用标示Flutter页面已经初始化完毕
     * 之后处理缓存中的推送消息
     */
    private static void onFlutterPageLaunched() {
        // The flag must be set before the flush below, or remoteMessageHandler would keep the
        // cached message instead of sending it.
        flutterPageLaunced = true;
        /**
         * 流程说明:
         * 只有Flutter页面初始化完毕以后, 才将缓存的推送消息转发给Flutter处理
         */
        remoteMessageHandler(null);
    }

    /**
     * Java端调用Flutter端接口, 由于该接口是异步执行, 当前函数调用之后会立即返回
     *
     * @param method 执行的接口方法
     * @param args   接口方法的参数
     */
    public static void invokeFlutter(String method, @Nullable Object args) {
        // Without a channel the call is silently dropped, not queued.
        if (methodChannel != null) {
            methodChannel.invokeMethod(method, args);
        }
    }

    /**
     * Java端的MainActivity对象销毁之后, 重置标示
     */
    public static void mainActivityDestroy() {
        // After this, new pushes are cached until Flutter sends "flutterPageDidFinishLaunch"
        // again.
        flutterPageLaunced = false;
    }

    /**
     * 消息推送接收到的时候
     *
     * @param extra 消息的额外参数
     * 如果Flutter页面已经初始化完毕, 则直接将推送消息转发给Flutter处理,
     * 否则将消息缓存, 等待Flutter页面初始化完毕之后再转发
     */
    public static void remoteMessageHandler(String extra) {
        // Passing null only flushes the cache. For example, a push arriving before launch is
        // stored here, and the later launch call sends it and clears the slot.
        try {
            JSONObject extraData = null;
            if (extra != null) {
                extraData = new JSONObject(extra);
            }
            if (extraData != null) {
                // getString throws if "url" is missing; the catch below then drops this message
                // and leaves any earlier pending one in place.
                String url = extraData.getString("url");
                pendingPushParams = new HashMap<String, String>() {{
                    //Flutter提供的推送消息协议处理器要求的协议包
                    put("callid", "route");
                    put("type", "PushNotification");
                    put("url", url);
                }};
            }
            if (flutterPageLaunced && pendingPushParams != null) {//Flutter页面已初始化完毕, 直接转发给Flutter处理
                invokeFlutter("callFromNative", pendingPushParams);
                // Cleared after sending so the same message is not forwarded twice on the next
                // flush.
                pendingPushParams = null;
            }
        } catch (Exception e) {
            //消息解析失败时忽略该消息
        }
    }

    /**
     * Must run before the engine attaches to an Activity; otherwise onAttachedToActivity's calls
     * fail and are only printed, and onMethodCall answers every call with notImplemented.
     */
    public static void setRceIMP(IRceFlutterPlugin imp) {
        /**
         * 流程说明:
         * 外部应用需要实现的具体的Rce功能需要通过该入口接口进行设置
         */
        rceFlutterImp = imp;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        /**
         * 流程说明: 当Flutter环境加载到Activity之后的回调处理
         * 获取关联的Activity对象, 并注册Activity结果和权限结果的监听
         */
        try {
            rceFlutterImp.setBindingActivity(binding.getActivity());
            binding.addActivityResultListener(rceFlutterImp);
            binding.addRequestPermissionsResultListener(rceFlutterImp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        /**
         * 流程说明: 当Flutter被加载到引擎实例的时候执行的回调函数, 创建插件通道
         */
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "rce_flutter");
        // This instance becomes the handler for every call Flutter makes on this channel.
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * 与Activity解除绑定的时候, 清除关联的Activity对象
     */
    @Deprecated
    @Override
    public void onDetachedFromActivity() {
        try {
            rceFlutterImp.setBindingActivity(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Deprecated
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Both shared fields are cleared, so setRceIMP must be called again before a re-attached
        // engine can be served.
        rceFlutterImp = null;
        methodChannel = null;
    }

    /**
     * Flutter调用的统一接口, 通过call中的携带的method参数进行区分接口使用
     *
     * @param call   接口调用的参数对象, 携带Method参数和arguments数据
     * @param result 接口调用的返回值处理
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // This check comes before dispatch, so even getPlatformVersion is unanswered when no
        // implementation is set.
        if (rceFlutterImp == null) {
            result.notImplemented();
            return;
        }

        if (call.method.equals("getPlatformVersion")) {//返回当前平台信息
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("imagePicker")) {//图片选择接口
            rceFlutterImp.rceImagePicker(call, result);
        } else if (call.method.equals("imagePicker")) {//图片选择接口
            rceFlutterImp.rceImagePicker(call, result);
        } else if (call.method.equals("userIdDidChanged")) {//用户ID变化接口
            rceFlutterImp.userIdDidChanged(call);
        } else if (call.method.equals("flutterPageDidFinishLaunch")) {
            // Unlike most branches, this one is handled here rather than by the implementation,
            // because it drives the pending push flush.
            onFlutterPageLaunched();
        } else if (call.method.equals("mapInstallList")) {
            rceFlutterImp.getMapInstall(result);
        } else if (call.method.equals("userDidAgreedPrivacyAgreement")) {
            rceFlutterImp.userDidAgreedPrivacyAgreement();
        } else if (call.method.equals("androidSyncLoginResult")) {
            rceFlutterImp.androidSyncLoginResult(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Deprecated
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
