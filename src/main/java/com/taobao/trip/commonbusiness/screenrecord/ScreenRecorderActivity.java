/*
 * Starts or stops screen recording depending on the "state" extra of the launching intent. For
 * "start", it makes sure the storage and microphone permissions are granted, asks the system for
 * screen-capture consent, and passes the consent result to ScreenRecorderService. For "stop", it
 * stops that service. After either path it finishes itself; an intent with any other state leaves
 * the activity open with nothing done.
 */
package com.taobao.trip.commonbusiness.screenrecord;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taobao.trip.common.app.BaseActivity;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class ScreenRecorderActivity extends BaseActivity {
    //用于返回视频录屏结果
    private static int REQUEST_CODE = 1001;
    private String[] mPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Gives the anonymous permission callback a reference to this activity.
     */
    private ScreenRecorderActivity mActivity = this;

    // 请求录屏
    private void requestRecord() {
        //媒体投影管理器
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The consent dialog's result comes back in onActivityResult under REQUEST_CODE.
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE);
    }

    /**
     * 开启录屏
     */
    private void startRecordService(int resultCode, @Nullable Intent data) {
        Intent service = new Intent(this, ScreenRecorderService.class);
        // These extra keys must match the ones ScreenRecorderService.setupMediaProjection reads,
        // since the service passes both values to getMediaProjection.
        service.putExtra("resultCode", resultCode);
        service.putExtra("data", data);
        startService(service);
    }

    /**
     * 停止录屏
     */
    private void stopRecordService() {
        Intent service = new Intent(this, ScreenRecorderService.class);
        // Stopping the service triggers its onDestroy, which stops recording and saves the video.
        stopService(service);
        finish();
    }

    public void checkPermission() {
        // All three permissions are required; if any one is missing, all of them are requested
        // together with the rationale text.
        if (PermissionsHelper.areAllGranted(mPermission)) {

            requestRecord();
        } else {
            PermissionsHelper.requestPermissionsWithRationale(mActivity, "当您录制屏幕需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    requestRecord();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    //开启权限说明提供用户进行权限申请
                    UIHelper.showToast(mActivity, "请在手机的“设置>应用>趣行>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                    // A denial ends the activity without asking for capture consent.
                    finish();
                }
            }, mPermission);
        }
    }


    // 接收录屏结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // 检查返回码,用户同意后才开始录屏
            if (resultCode == RESULT_OK) {
                //启动录屏服务
                startRecordService(resultCode, data);
            }
        }
        // Runs for every result, including a cancelled consent dialog and other request codes, so
        // the activity never stays open after the dialog.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String state = getIntent().getStringExtra("state");
        if(TextUtils.equals(state, "start")) {
            checkPermission();
        }else if(TextUtils.equals(state, "stop")){
            stopRecordService();
        }
    }

    @Override
    public String getPageName() {
        return "zenvelix_screen_recorder";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.111.0.0";
    }
}
