/*
 * Holds one process-wide AR session: a camera, the web view it serves and a view holder. create
 * replaces any earlier instance, releasing that one first, and getInstance returns the latest
 * instance, or null once it is released. The constructor builds the camera with a resolution
 * chosen by the tracking mode. startCamera opens the camera on the Activity, and pauseCamera and
 * release close it. The view holder is attached later through setViewHolder, so getViewHolder
 * returns null until that call.
 */
package com.tmall.android.arscan.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.ViewGroup;

import com.tmall.wireless.ar.camera.CameraConfig;
import com.tmall.wireless.ar.camera.TMARCamera;

/**
 * WindVane AR下的容器环境
 */
public class WVARContext {
  private static WVARContext instance;
  
  private WVARContext(Context context, IWVWebView webView, boolean isModelTracking) {
    this.context = context;
    this.webView = webView;
    // Model tracking gets a 640x480 camera config; any other mode gets 1280x720.
    camera = new TMARCamera(isModelTracking ? new CameraConfig(640, 480) : new CameraConfig(1280, 720));
  }

  /**
   * 返回当前环境
   */
  public static WVARContext getInstance() {
    return instance;
  }

  /**
   * 创建全局环境
   * @param context Activity上下文
   * @param webView 背后的webview
   * @param isModelTracking 是否为模型识别（使用较低分辨率）
   * @return ARContext实例
   */
  public static WVARContext create(Context context, IWVWebView webView, boolean isModelTracking) {
    // The old instance gives up its camera and detaches its root view before the new one becomes
    // the instance.
    if (instance != null) {
      instance.release();
    }
    instance = new WVARContext(context, webView, isModelTracking);
    return instance;
  }

  public void release() {
    camera.release();
    camera.destroy();
    // The detach is skipped when no holder was set or when its root was never added to a parent.
    if (viewHolder != null && viewHolder.getRoot().getParent() != null) {
      ((ViewGroup) viewHolder.getRoot().getParent()).removeView(viewHolder.getRoot());
    }
    if (instance == this) {
      // 避免在第二个ARContext创建后再释放第一个占用instance
      instance = null;
    }
  }

  private Context context;
  private IWVWebView webView;
  private TMARCamera camera;
  private WVARViewHolder viewHolder;

  public TMARCamera getCamera() {
    return camera;
  }

  public WVARViewHolder getViewHolder() {
    return viewHolder;
  }

  /**
   * Calls only release, leaving destroy to release(), so a later startCamera reopens this same
   * camera object.
   */
  public void pauseCamera() {
    camera.release();
  }

  public void startCamera() {
    try {
      // The context must be an Activity. Any failure while opening, including the cast, is
      // swallowed, so callers get no error.
      camera.open((Activity)context);
    } catch (Throwable t) {

    }
  }

  public void setViewHolder(WVARViewHolder viewHolder) {
    this.viewHolder = viewHolder;
  }
}
