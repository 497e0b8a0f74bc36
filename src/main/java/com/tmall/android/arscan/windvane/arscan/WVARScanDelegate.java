/*
 * Carries out the plugin's camera and scan actions for a page and answers through WindVane
 * callbacks. openCamera and startScan first ask for the camera permission. On grant, startAr
 * builds a WVARContext, opens the camera and inserts the preview layer beneath the web view.
 * startScan then turns the JSON params into a query uri for ARScanView. The arContext and scanView
 * fields are the shared state. closeCamera and release tear both down and null them, and pauseScan
 * and resumeScan forward lifecycle events to them. takeScreenshot merges the last camera frame
 * with a capture of the web view into a cached image file.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.runtimepermission.PermissionUtil;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.android.arscan.windvane.WVARViewHolder;
import com.tmall.android.arscan.windvane.WVCallbackUtil;
import com.tmall.wireless.ar.camera.TMARCameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WindVane环境下负责与HY交互关系的代理
 */
public class WVARScanDelegate {
  private WVARContext arContext; // AR环境
  private ARScanView scanView; // 主识图View
  private IWVWebView webView;
  /**
   * Path of the last screenshot written. Each new screenshot deletes the previous file, and
   * release deletes the last one.
   */
  private String screenshotPath;
  private Activity activity;

  public WVARScanDelegate(Activity activity, IWVWebView webView) {
    this.webView = webView;
    this.activity = activity;
  }

  /**
   * 外壳准备
   * @param shouldFillPreview 是否为模型识别
   */
  private void startAr(boolean shouldFillPreview) {
    // Does nothing while a context exists, so the resolution chosen at the first open holds until
    // closeCamera or release clears arContext.
    if (arContext != null) {
      return;
    }
    // The model-tracking flag selects the lower camera resolution in WVARContext.
    arContext = WVARContext.create(activity, webView, shouldFillPreview);
    arContext.startCamera();
    WVARViewHolder viewHolder = new WVARViewHolder(activity, shouldFillPreview);
    arContext.setViewHolder(viewHolder);

    // 调整相机填充实现摄像头填充的不变形填充
    View hybrid = (View) webView;
    // Preview height is passed before width. The negative padding, half of the overflow on each
    // side, lets the camera view extend equally past the wrapper and stay centered. For example, a
    // fit size of 1080x2400 against a 1080x1920 web view gives 0 horizontally and -240 at top and
    // bottom.
    int[] cameraSize = TMARCameraUtil.computeFitSize(arContext.getCamera().getPreviewHeight(),
        arContext.getCamera().getPreviewWidth(), hybrid.getWidth(), hybrid.getHeight());
    ((ViewGroup) viewHolder.getCameraParent()).setPadding(
        -(cameraSize[0] - hybrid.getWidth()) / 2, -(cameraSize[1] - hybrid.getHeight()) / 2,
        -(cameraSize[0] - hybrid.getWidth()) / 2, -(cameraSize[1] - hybrid.getHeight()) / 2);
    // 相机视图置于webview父容器的最底层
    ViewParent parent = ((View) webView).getParent();
    // The preview layer is added only under a FrameLayout or RelativeLayout parent, at index 0 so
    // it sits behind the web view. Otherwise the root is never attached, though the camera stays
    // open.
    if (parent != null
        && (parent instanceof FrameLayout || parent instanceof RelativeLayout)) {
      ((ViewGroup) parent).addView(viewHolder.getRoot(), 0, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * 判断当前是否为模型识别
   * @param params 通过params判断
   * @return 是否应该启用模型识别
   */
  private boolean isModelTracking(String params) {
    // 判断当前传参中是否isModelTracking=true
    try {
      // Invalid JSON gives false, and a missing key also gives false through optBoolean.
      return new JSONObject(params).optBoolean("isModelTracking");
    } catch (JSONException e) {
      return false; // 若无则默认未false
    }
  }
  /**
   * 将参数拼接为(?$k=$v...)形式的uri并开始检测
   * @param params 传入的参数
   * @param callback 回调
   */
  private void startScanWithParams(String params, final WVCallBackContext callback) {
    // Malformed params end in the catch below and the callback receives an error.
    try {
      JSONObject p = new JSONObject(params);
      Iterator<String> keys = p.keys();
      String url = "tmall://page.tm/argoscan?";
      if (keys != null) {
        while (keys.hasNext()) {
          String key = keys.next();
          url += key + "=" + p.get(key);
          if (keys.hasNext()) {
            url += "&";
          }
        }
      }
      // Requires arContext with a view holder, which startScan ensures. The view is created once
      // per context; closeCamera nulls it, so the next scan builds a new one.
      if (scanView == null) {
        scanView = new ARScanView(activity, arContext);
        arContext.getViewHolder().getContainer().addView(scanView);
      }
      // Replacing the listener means only the latest startScan callback is answered. An earlier
      // callback still pending gets nothing.
      scanView.setScanListener(new ARScanView.ScanListener() {
        @Override
        public void onSuccess(JSONObject result) {
          WVResult r = new WVResult();
          r.setResult("HY_SUCCESS");
          // Copies each top-level key of the cloud result into the response. If a copy throws,
          // success is still sent with the keys copied so far.
          try {
            Iterator<String> keys = result.keys();
            if (keys != null) {
              while (keys.hasNext()) {
                String key = keys.next();
                r.addData(key, result.get(key));
              }
            }
            callback.success(r);
          } catch (Exception e) {
            callback.success(r);
          }
        }
        @Override
        public void onTimeout() {
          WVResult r = new WVResult();
          r.setResult("HY_FAILED");
          // Error codes in this class: -1 for timeout, -3 for cancel and for no AR context, and -4
          // for a denied permission.
          r.addData("errCode", "-1");
          r.addData("errMessage", "TIMEOUT");
          callback.error(r);
        }
        @Override
        public void onCancelled() {
          WVResult r = new WVResult();
          r.setResult("HY_FAILED");
          r.addData("errCode", "-3");
          r.addData("errMessage", "CANCELED");
          callback.error(r);
        }

      });
      scanView.startScan(Uri.parse(url));
    } catch (Exception e) {
      // 通知调用方失败
      callback.error();
    }
  }

  /**
   * 关闭相机后自动销毁相关对象
   * @param params 参数
   * @param callback 回调
   */
  public void closeCamera(String params, WVCallBackContext callback) {
    // The view gets stopScan, not destory, before it is dropped. Success is sent even when nothing
    // was open.
    if (arContext != null) {
      arContext.release();
      arContext = null;
    }
    if (scanView != null) {
      scanView.stopScan();
      scanView = null;
    }
    callback.success();
  }


  /**
   * 容器销毁时候释放相关内容
   * 调用后不可再使用
   */
  public void release() {
    // The view is destroyed before the context it reads from is released.
    if (scanView != null) {
      scanView.destory();
      scanView = null;
    }
    if (arContext != null) {
      arContext.release();
      arContext = null;
    }

    // 删除截图
    if (!TextUtils.isEmpty(screenshotPath)) {
      // 子线程删除避免阻塞UI线程
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            File file = new File(screenshotPath);
            if (file.exists()) {
              file.delete();
            }
          } catch (Exception e) {
            // 删除失败也无所谓
          }
        }
      }).start();
    }
  }

  /**
   * 打开相机后显示预览
   * @param params 参数
   * @param callback 回调
   */
  public void openCamera(final String params, final WVCallBackContext callback) {
    // The callback is answered only from the grant or deny task.
    PermissionUtil
        .buildPermissionTask(activity, new String[] { Manifest.permission.CAMERA })
        .setRationalStr("AR识别需要开启摄像头")
        .setTaskOnPermissionDenied(new Runnable() {
          public void run() {
            WVCallbackUtil.sendError(callback, -4, "NO_CAMERA_PERMISSION");
          }
        })
        .setTaskOnPermissionGranted(new Runnable() {
          public void run() {
            // If a context is already open it is kept as is, and success is still reported.
            startAr(isModelTracking(params));
            callback.success();
          }
        }).execute();
  }

  /**
   * 父容器sleep时调用
   */
  public void pauseScan() {
    // The view's pause may answer the pending startScan callback with the -3 cancel error.
    if (arContext != null) {
      arContext.pauseCamera();
    }
    if (scanView != null) {
      scanView.pause();
    }
  }

  /**
   * 父容器resume时调用
   */
  public void resumeScan() {
    if (arContext != null) {
      arContext.startCamera();
    }
    if (scanView != null) {
      scanView.resume();
    }
  }

  /**
   * 截图
   * @param params 参数
   * @param callback 回调，返回截图路径
   */
  public void takeScreenshot(String params, final WVCallBackContext callback) {
    // Runs on a new thread. Every path reports HY_SUCCESS, so callers detect failure by the
    // missing path key. A screenshot taken before any scan view exists ends in the catch.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Bitmap bmpBack = scanView.buildScreenShot();
          Bitmap bmpFront = TMYUVImageUtil.captureView((View) webView);
          Bitmap merged =
              TMYUVImageUtil.overlayBitmaps(bmpBack, bmpFront, scanView.getWidth(), scanView.getHeight());
          // 释放前景和背景图
          if (bmpBack != null)
            bmpBack.recycle();
          bmpFront.recycle();
          byte[] img = TMYUVImageUtil.compressBitmap(merged, 50);
          merged.recycle();

          // 删除截图
          if (!TextUtils.isEmpty(screenshotPath)) {
            File file = new File(screenshotPath);
            if (file.exists()) {
              file.delete();
            }
          }

          // 生成图片文件
          String path =
              webView.getContext().getCacheDir().getAbsolutePath();
          // The file name carries the current time in milliseconds, placed in the web view
          // context's cache directory.
          path += "/TMARScanScreenshot" + System.currentTimeMillis() + ".jpg";
          File file = new File(path);
          if (file.exists()) {
            file.delete();
          }
          // screenshotPath changes only when a new file is created. Otherwise success is sent with
          // no path.
          if (file.createNewFile()) {
            screenshotPath = path;
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(img);
            fos.close();
            WVResult result = new WVResult();
            result.setResult("HY_SUCCESS");
            result.addData("path", file.getAbsolutePath());
            callback.success(result);
          } else {
            WVResult result = new WVResult();
            result.setResult("HY_SUCCESS");
            callback.success(result);
          }
        } catch (Throwable e) {
          WVResult result = new WVResult();
          result.setResult("HY_SUCCESS");
          callback.success(result);
        }
      }
    }).start();
  }

  /**
   * 开始检测
   * @param params 参数
   * @param callback 回调
   */
  public void startScan(final String params, final WVCallBackContext callback) {
    PermissionUtil
        .buildPermissionTask(activity, new String[] { Manifest.permission.CAMERA })
        .setRationalStr("AR识别需要开启摄像头")
        .setTaskOnPermissionDenied(new Runnable() {
          public void run() {
            WVCallbackUtil.sendError(callback, -4, "NO_CAMERA_PERMISSION");
          }
        })
        .setTaskOnPermissionGranted(new Runnable() {
          public void run() {
            // When a context already exists, startAr is skipped, so isModelTracking in a later
            // startScan has no effect until closeCamera.
            if (arContext == null) {
              startAr(isModelTracking(params));
            }
            startScanWithParams(params, callback);
          }
        }).execute();
  }

  /**
   * 停止检测
   * @param params 参数
   * @param callback 回调
   */
  public void stopScan(String params, WVCallBackContext callback) {
    // 获取当前context的state
    if (arContext != null && arContext.getViewHolder() != null) {
      if (scanView != null) {
        scanView.stopScan();
      }
      callback.success();
    } else {
      // Reached before any camera was opened, or after closeCamera or release.
      WVCallbackUtil.sendError(callback, -3, "Not In AR Context");
    }
  }

}
