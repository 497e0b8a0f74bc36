/*
 * Builds the layered view tree for the AR screen. A root FrameLayout holds a wrapper whose camera
 * view fills it and is centered. Above the wrapper sits an empty container for business views. The
 * camera getters report the camera view's current size and position, which the scan view uses to
 * map its viewfinder into camera coordinates. They return 0 before layout.
 */
package com.tmall.android.arscan.windvane;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * WindVane AR下的View容器容器
 */
public class WVARViewHolder {
  private ViewGroup container;
  private ViewGroup root;
  private WVARCameraView cameraView;

  public WVARViewHolder(Context context, boolean shouldFillPreview) {
    root = new FrameLayout(context);
    FrameLayout cameraWrapper = new FrameLayout(context);
    cameraView = new WVARCameraView(context);
    cameraWrapper.addView(cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    root.addView(cameraWrapper);
    container = new FrameLayout(context);
    // The container is added after the camera wrapper, so its children draw on top of the preview.
    root.addView(container);
  }

  /**
   * 业务扩展容器
   * 其中可添加任意必要的View
   */
  public ViewGroup getContainer() {
    return container;
  }

  /**
   * 返回当前的相机高度
   */
  public int getCameraHeight() {
    return cameraView.getHeight();
  }

  /**
   * 返回当前的相机左侧位置
   */
  public int getCameraLeft() {
    return cameraView.getLeft();
  }

  /**
   * 返回当前的相机父节点
   */
  public ViewParent getCameraParent() {
    // Returns the wrapper FrameLayout. The delegate sets padding on it to size the preview.
    return cameraView.getParent();
  }

  /**
   * 返回当前的相机顶部位置
   */
  public int getCameraTop() {
    return cameraView.getTop();
  }

  /**
   * 返回当前的相机宽度
   */
  public int getCameraWidth() {
    return cameraView.getWidth();
  }

  /**
   * 返回整个根容器
   */
  public ViewGroup getRoot() {
    return root;
  }
}
