/*
 * Routes WindVane bridge actions to one lazily created WVARScanDelegate and forwards the
 * container's destroy, pause and resume events to it. Each call first requires an Activity
 * context. It then clears the web view background so the camera layer placed behind the page shows
 * through. scanOpenCamera and startScan create the delegate if it does not exist yet.
 * scanCloseCamera, stopScan and screenshot do nothing without a delegate but still report the
 * action as handled. Unrecognized actions return false.
 */
package com.tmall.android.arscan.windvane;

import android.app.Activity;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.tmall.android.arscan.windvane.arscan.WVARScanDelegate;

/**
 * 集成WindVane后AR识别的功能插件
 */
public class WVARPlugin extends WVApiPlugin {
  private WVARScanDelegate scanDelegate; // 游离态容器下负责AR的代理

  @Override
  public boolean execute(String action, String params, WVCallBackContext context) {
    // Returning false here tells the bridge that no action is handled at all while the context is
    // not an Activity.
    if (!(mContext instanceof Activity)) {
      return false;
    }
    if (mWebView instanceof WVUCWebView) {
      ((WVUCWebView)mWebView).setBackgroundColor(Color.TRANSPARENT);
    } else if (mWebView instanceof WVWebView) {
      // 颜色值1的alpha为0，仍为透明
      ((WVWebView)mWebView).setBackgroundColor(1);
    }
    // Action names are compared case-insensitively.
    if ("scanOpenCamera".equalsIgnoreCase(action)) {
      if (scanDelegate == null) {
        scanDelegate = new WVARScanDelegate((Activity)mContext, mWebView);
      }
      scanDelegate.openCamera(params, context);
      return true;
    } else if ("scanCloseCamera".equalsIgnoreCase(action)) {
      // Without a delegate no callback is invoked, so the page gets no reply for these actions.
      if (scanDelegate != null) {
        scanDelegate.closeCamera(params, context);
      }
      return true;
    } else if ("startScan".equalsIgnoreCase(action)) {
      if (scanDelegate == null) {
        scanDelegate = new WVARScanDelegate((Activity)mContext, mWebView);
      }
      scanDelegate.startScan(params, context);
      return true;
    } else if ("stopScan".equalsIgnoreCase(action)) {
      if (scanDelegate != null) {
        scanDelegate.stopScan(params, context);
      }
      return true;
    } else if ("screenshot".equalsIgnoreCase(action)) {
      if (scanDelegate != null) {
        scanDelegate.takeScreenshot(params, context);
      }
      return true;
    }
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (scanDelegate != null) {
      scanDelegate.release();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pause and resume are passed on only once a delegate exists.
    if (scanDelegate != null) {
      scanDelegate.pauseScan();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (scanDelegate != null) {
      scanDelegate.resumeScan();
    }
  }
}
