package mivevan.android.launcher.IMP;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Extends both listener types so that RceFlutterPlugin can register one handler for activity
 * results and for permission results when it attaches.
 */
public interface IRceFlutterPlugin extends PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {


    /**
     * 当登录用户改变时由Flutter调用
     *
     * @param call flutter发送的数据
     */
    void handleUserIdChanged(@NonNull MethodCall call);

    /**
     * 获取视频第一帧并返回给Flutter
     *
     * @param call   flutter 发送的数据
     * @param result 结果
     */
    void getVideoFirstFrame(@NonNull MethodCall call, @NonNull MethodChannel.Result result);

    /**
     * 隐私声明同意回调
     */
    void onPrivacyAgreed();

    /**
     * @param activity 当前绑定的Activity，解绑时为null
     */
    void setActivity(@NonNull Activity activity);

    /**
     * 处理Flutter端发起的地图安装列表查询
     */
    void handleMapInstallList(@NonNull MethodChannel.Result result);

    /**
     * 同步登录结果
     *
     * @param call   数据
     * @param result 结果
     */
    void syncLoginResult(@NonNull MethodCall call, @NonNull MethodChannel.Result result);

    /**
     * Called for the "imagePicker" channel method. The implementation owns the result and must
     * complete it.
     */
    void pickImage(@NonNull MethodCall call, @NonNull MethodChannel.Result result);


}
