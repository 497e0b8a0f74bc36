/*
 * Implements the Flutter plugin hooks: image picking through ImgPickerMgr on the activity set by
 * setBindingActivity, forwarding activity and permission results to the current picker, storing
 * the user id, finishing a login flow on AppWebviewActivity and reporting installed map apps. Only
 * one picker is held, and each rceImagePicker call replaces it, so results reach the latest one.
 */
package mivevan.android.launcher.IMP;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenvelix.rce_flutter.IRceFlutterPlugin;

import mivevan.android.launcher.AppWebviewActivity;
import mivevan.android.launcher.utils.ThreadManager;
import mivevan.android.launcher.utils.Utils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class RceFlutterIMP implements IRceFlutterPlugin {
    /**
     * Set by setBindingActivity and handed to the picker as is, so it must be set before a pick.
     */
    private Activity bindingActivity = null;
    private ImgPickerMgr imagePicker = null;

    @Override
    @Deprecated
    public void rceImagePicker(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            Activity activity = bindingActivity;
            String source = call.argument("source");
            String mediaType = call.argument("mediaType");
            // Without a maxCount argument this stays 0, so a gallery pick reports an empty list at
            // once.
            Integer maxCount = 0;
            if (call.hasArgument("maxCount")) {
                maxCount = ((Integer) call.argument("maxCount")).intValue();
            }
            imagePicker = new ImgPickerMgr(activity, source, mediaType, maxCount, new ImgPickerMgr.IImgPickerCallBack() {
                @Override
                public void onResult(List<String> realPathArray) {
                    // A null list means an unrecognised request code and is answered with
                    // notImplemented; any list, even an empty one, is a success.
                    ThreadManager.runOnUiThread(()->{
                        if (realPathArray != null) {
                            result.success(realPathArray);
                        } else {
                            result.notImplemented();
                        }
                    });
                }
            });
            imagePicker.pick();
        } catch (Exception ex) {
            // Exceptions while reading arguments or starting the pick, such as a non-Integer
            // maxCount, are also answered with notImplemented.
            result.notImplemented();
        }
    }

    @Override
    @Deprecated
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's own codes, 257 for the gallery and 258 for the camera, are forwarded.
        if (imagePicker != null && (requestCode == 257 || requestCode == 258)) {
            return imagePicker.onActivityResult(requestCode, resultCode, data);
        } else {
            return false;
        }
    }

    @Override
    @Deprecated
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 2344 and 2345 are the codes the picker uses for its storage and camera denial messages.
        if (imagePicker != null && (requestCode == 2344 || requestCode == 2345)) {
            return imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            return false;
        }
    }

    @Override
    @Deprecated
    public void setBindingActivity(@NonNull Activity activity) {
        bindingActivity = activity;
    }

    @Override
    @Deprecated
    public void userIdDidChanged(@NonNull MethodCall call) {
        try {
            String userId = (String) call.arguments;
            // Stores the user id under the key "ercp_userid"; a failure, such as non-string
            // arguments, is only logged.
            Utils.putSpString("ercp_userid", userId);
        } catch (Exception ex) {
            String errorMessage = "userIdDidChanged Exception: " + ex;
            Utils.logError("RceFlutterIMP", ex);
        }
    }

    @Override
    @Deprecated
    public void androidSyncLoginResult(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if (AppWebviewActivity.currentInstance != null) {
                // The UI work is posted, so result.success("") below can answer before the dialog
                // is dismissed, and it answers even when no AppWebviewActivity instance exists.
                ThreadManager.runOnUiThread(()->{
                    String resultString = (String) call.arguments;
                    // Waits 300 ms on the UI thread before dismissing the progress dialog.
                    SystemClock.sleep(300);
                    AppWebviewActivity.currentInstance.dismissProgressDialog();
                    // A string of two or more characters is shown as a long centred toast and the
                    // activity stays open; an empty or one-character string finishes the activity.
                    if (resultString.length() > 1) {
                        Toast toast = Toast.makeText(AppWebviewActivity.currentInstance, resultString, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        AppWebviewActivity.currentInstance.finish();
                    }
                });

            }
            result.success("");
        } catch (Exception ex) {
            String errorMessage = "androidSyncLoginResult Exception: " + ex;
            Utils.logError("RceFlutterIMP", ex);
        }
    }


    @Override
    @Deprecated
    public void userDidAgreedPrivacyAgreement() {
    }


    @Override
    @Deprecated
    public void flutterPageDidFinishLaunch() {
    }


    @Override
    public void getMapInstall(@NonNull MethodChannel.Result result) {
        result.success(Utils.getMapAppFlags());
    }
}
