/*
 * Animates a hotel card growing from a list page into a full-screen detail page, and shrinking
 * back when the page exits. On the source page, fillAnimArgsDx pre-renders the tapped card's
 * DinamicX template into a pooled view. It also passes the card's window position, size and
 * template identity on in a Bundle. On the detail page, enableTranslucentTheme and then init read
 * that Bundle, take the cached card view from the pool, wrap the page's views in a container and
 * start the enter animation; startExitAnim later runs the reverse. Both animations share the
 * geometry, contentRoot, contentContainer and preloadView fields that init sets, so init must run
 * first.
 */
package com.zenvelix.android.performance.routeranim.hotel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.DetailEnterAnimCallBack;
import com.zenvelix.android.performance.routeranim.DetailExitAnimCallBack;
import com.zenvelix.android.performance.routeranim.IDetailAnimProxy;
import com.zenvelix.android.performance.routeranim.TranslucentUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.asyncrender.DXViewPoolManager;
import com.taobao.android.dinamicx.asyncrender.ViewContext;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

public class HotelDetailAnimProxyImpl implements IDetailAnimProxy {

    /**
     * Window coordinates and size of the card on the source page, read from the Bundle in init; a
     * width or height of zero or less makes both animations finish at once.
     */
    private int leftTopX = 0;
    private int leftTopY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Holds every original child of the decor root view, so the animations can shift and fade the
     * whole page as one unit above the card.
     */
    private FrameLayout contentContainer;
    /**
     * Decor root view whose clip bounds are animated between the card's rectangle and the whole
     * screen.
     */
    private ViewGroup contentRoot;
    /**
     * Card view pre-rendered on the source page and taken back from the pool; it sits at index 0
     * of contentRoot, behind contentContainer.
     */
    private DXRootView preloadView;
    /**
     * Accelerating curves with factor 1.8, so most of the movement happens near the end of each
     * animation.
     */
    private Interpolator enterInterpolator = new AccelerateInterpolator(1.8f);
    private Interpolator exitInterpolator = new AccelerateInterpolator(1.8f);
    private DetailEnterAnimCallBack enterCallBack;

    /**
     * Ends the enter sequence by restoring the opaque window when an activity is given, then
     * reporting to the callback, whose errors are only logged. init passes null when the Bundle is
     * absent, since enableTranslucentTheme made nothing translucent then.
     */
    private void finishEnterAnim(Activity activity) {
        if (activity != null) {
            TranslucentUtils.convertFromTranslucent(activity);
        }
        //接管
        if (enterCallBack != null) {
            try {
                enterCallBack.onAnimFinish();
            } catch (Throwable e) {
                UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
            }
        }
    }

    private void startEnterAnim(final Activity activity) {
        // Without a usable card size there is no rectangle to grow from, so the page is shown at
        // once.
        if (viewWidth <= 0 || viewHeight <= 0) {
            finishEnterAnim(activity);
            return;
        }
        // Each start value is the offset from a card edge to the matching screen edge; multiplied
        // by (1 - t), it moves the clip from the card rectangle at t = 0 to the full screen at t =
        // 1. Example: leftTopX 20, viewWidth 300 and screen width 1080 give startRight -760, so
        // the right edge is 320 at t = 0, 700 at t = 0.5 and 1080 at t = 1.
        int startLeft = 0 - leftTopX;
        int endRight = (int) UIUtils.getScreenWidth(activity);
        int startRight = -(leftTopX + viewWidth - endRight);
        int startTop = 0 - leftTopY;
        int endBottom = ScreenUtils.getFullActivityHeight(contentContainer.getContext());
        int startBottom = -(leftTopY + viewHeight - endBottom);

        final Rect clipBounds = new Rect();
        // The Animation is used only as a per-frame hook: it never changes the Transformation and
        // instead sets clip, translation and alpha on the views directly.
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // setClipBounds 需要 API 18，低版本直接结束动画
                if (Build.VERSION.SDK_INT < 18) {
                    // Skips straight to the final state: content visible, card hidden.
                    contentContainer.setAlpha(1);
                    preloadView.setAlpha(0);
                    finishEnterAnim(activity);
                    return;
                }

                try {
                    clipBounds.left = 0 - (int) (startLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (startRight * (1 - interpolatedTime));
                    clipBounds.top = 0 - (int) (startTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (startBottom * (1 - interpolatedTime));
                    contentRoot.setClipBounds(clipBounds);
                    // Content slides down with the clip's top edge, so it starts at the card's top
                    // and ends at the top of the window.
                    contentContainer.setTranslationY(clipBounds.top);
                    // Centres the card horizontally in the current clip; at t = 0 the clip is
                    // exactly the card, so it sits at leftTopX as it did on the source page.
                    int translateX = clipBounds.left;
                    translateX += (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    preloadView.setTranslationX(translateX);
                    preloadView.setTranslationY(clipBounds.top);

                    // preloadView的上面覆盖一层白色蒙版
                    contentContainer.setAlpha(1 * interpolatedTime);
                    // The page fades in over the card while the card fades out, but the card's
                    // alpha is left unchanged until interpolated time passes 0.1.
                    if(interpolatedTime > 0.1) {
                        preloadView.setAlpha(1 * (1 - interpolatedTime));
                    }

                    //接管
                    if (enterCallBack != null) {
                        try {
                            enterCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable e) {
                            UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                } finally {
                    // Placed in finally so that a frame which throws still ends the sequence and
                    // still sets the white root background.
                    if (interpolatedTime >= 1.0f) {
                        finishEnterAnim(activity);
                        if (contentRoot != null) {
                            contentRoot.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            }
        };

        // The animation is started on contentContainer only to drive its frames: 300 ms on the
        // accelerating curve.
        animation.setDuration(300);
        animation.setInterpolator(enterInterpolator);
        contentContainer.startAnimation(animation);
    }

    @Override
    public void setDetailLoadStatus(int loadStatus) {

    }

    @Override
    public void enableTranslucentTheme(Activity activity, Bundle extras) {
        // Without the Bundle from fillAnimArgsDx, the activity keeps its normal theme and
        // transition. Otherwise it turns translucent so the source page shows outside the clip,
        // and the default transition is switched off.
        Bundle animBundle = extras.getBundle("hotel_l2d_anim_args");
        if (animBundle == null) {
            return;
        }

        TranslucentUtils.convertToTranslucent(activity);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void fillAnimArgsDx(Bundle openPageData, DXRuntimeContext animContext) {
        // Two config gates, one per context and one for the hotel_v5 animation; if either is off,
        // no Bundle is added and the detail page opens normally.
        if (!PagePerformanceKit.getInstance().getConfigCenter().isFunctionEnable(animContext.getContext())) {
            return;
        }

        if (!PagePerformanceKit.getInstance().getConfigCenter().isAnimEnable("hotel_v5")) {
            return;
        }

        try {
            // 对来源页面的模版进行预加载
            DXRootView fromView = (DXRootView) animContext.getEngineContext().getEngine().createView(animContext.getContext(), animContext.getDxTemplateItem()).result;
            DXRootView preRootView = (DXRootView) animContext.getEngineContext().getEngine().renderTemplate(fromView, new JSONObject(animContext.getData())).result;
            DXViewPoolManager.getInstance().cacheV3View(preRootView, animContext.getDxTemplateItem(), "hotel_l2d_pre_load_temp");
        } catch (Throwable e) {
            UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
            return;
        }

        View rootView = animContext.getRootView();
        Bundle animArgs = new Bundle();

        int[] pos = new int[2];
        // Position is taken in window coordinates, the same space the clip bounds use on the
        // detail window's root view.
        rootView.getLocationInWindow(pos);
        animArgs.putInt("left_top_x", pos[0]);
        animArgs.putInt("left_top_y", pos[1]);
        animArgs.putInt("view_width", rootView.getWidth());
        animArgs.putInt("view_height", rootView.getHeight());
        animArgs.putString("temp_name", animContext.getDxTemplateItem().name);
        animArgs.putLong("temp_version", animContext.getDxTemplateItem().version);

        // This key is what enableTranslucentTheme and init check for on the detail page.
        openPageData.putBundle("hotel_l2d_anim_args", animArgs);
    }

    @Override
    public void init(final Activity activity, Bundle extras, DetailEnterAnimCallBack callBack) {
        // Stored before the early returns, so each of them still reports completion through
        // finishEnterAnim.
        enterCallBack = callBack;
        if (extras == null) {
            finishEnterAnim(null);
            return;
        }

        Bundle animArgs = extras.getBundle("hotel_l2d_anim_args");
        if (animArgs == null) {
            finishEnterAnim(null);
            return;
        }
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.name = animArgs.getString("temp_name");
        dxTemplateItem.version = animArgs.getLong("temp_version");
        // Looks up the view cached by fillAnimArgsDx under the same key, name and version. When
        // none is found, the already translucent window is restored and the page shows without the
        // animation.
        preloadView = DXViewPoolManager.getInstance().obtainV3View(activity, dxTemplateItem, "hotel_l2d_pre_load_temp");
        if (preloadView == null) {
            finishEnterAnim(activity);
            return;
        }
        leftTopX = animArgs.getInt("left_top_x", 0);
        leftTopY = animArgs.getInt("left_top_y", 0);
        viewWidth = animArgs.getInt("view_width", 0);
        viewHeight = animArgs.getInt("view_height", 0);

        // 包一层，方便实现卡片的裁剪效果
        contentContainer = new FrameLayout(activity);
        contentRoot = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Moves every child of the decor root into contentContainer, keeping its layout params;
        // index 0 is removed on each pass until the root is empty.
        while (contentRoot.getChildCount() > 0) {
            View child = contentRoot.getChildAt(0);
            contentRoot.removeViewAt(0);
            contentContainer.addView(child, child.getLayoutParams());
        }
        contentRoot.addView(contentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preloadView != null) {
            // The card goes in at index 0, below contentContainer, and starts invisible until the
            // animation sets its alpha.
            preloadView.setAlpha(0);
            contentRoot.addView(preloadView, 0);
        }
        startEnterAnim(activity);
    }

    @Override
    public void startExitAnim(final Activity activity, final DetailExitAnimCallBack callBack) {
        // Nothing to animate, so the callback is told at once that the exit is done.
        if (viewWidth <= 0 || viewHeight <= 0 || preloadView == null) {
            if (callBack != null) {
                try {
                    callBack.onAnimFinish();
                } catch (Throwable e) {
                    UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                }
            }
            return;
        }
        // Made translucent again so the source page shows through while the window shrinks back to
        // the card.
        TranslucentUtils.convertToTranslucent(activity);
        // Mirror of the enter values: (1 - t) now shrinks the clip from the full screen at t = 0
        // to the card rectangle at t = 1. Example: leftTopX 20 gives a left edge of 0 at t = 0, 10
        // at t = 0.5 and 20 at t = 1.
        final int startLeft = 0 + leftTopX;
        int screenWidth = (int) UIUtils.getScreenWidth(activity);
        final int endRight = leftTopX + viewWidth;
        final int startRight = endRight - screenWidth;
        final int startTop = 0 + leftTopY;
        int fullActivityHeight = ScreenUtils.getFullActivityHeight(contentContainer.getContext());
        final int endBottom = leftTopY + viewHeight;
        final int startBottom = endBottom - fullActivityHeight;

        final Rect clipBounds = new Rect();
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // setClipBounds 需要 API 18，低版本直接结束动画
                if (Build.VERSION.SDK_INT < 18) {
                    // Below API 18, no clipping or fading happens and the callback is told the
                    // exit finished.
                    if (callBack != null) {
                        try {
                            callBack.onAnimFinish();
                        } catch (Throwable e) {
                            UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                        }
                    }
                    return;
                }

                try {
                    clipBounds.left = startLeft - (int) (startLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (startRight * (1 - interpolatedTime));
                    clipBounds.top = startTop - (int) (startTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (startBottom * (1 - interpolatedTime));
                    contentRoot.setClipBounds(clipBounds);
                    contentContainer.setTranslationY(clipBounds.top);
                    int translateX = clipBounds.left;
                    translateX += (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    preloadView.setTranslationX(translateX);
                    preloadView.setTranslationY(clipBounds.top);

                    // preloadView的上面覆盖一层白色蒙版
                    contentContainer.setAlpha(1 * (1 - interpolatedTime));
                    preloadView.setAlpha(1 * interpolatedTime);

                    if (callBack != null) {
                        try {
                            callBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable e) {
                            UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                } finally {
                    // On the last frame, cleanup is posted to a later message-loop pass: the card
                    // is removed from the root, its ViewContext drops its current context, and the
                    // pool entries under the shared key are cleared. The callback and the
                    // zero-length transition follow straight away.
                    if(interpolatedTime >= 1){
                        if (contentRoot != null) {
                            contentRoot.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (contentRoot != null && preloadView != null) {
                                            contentRoot.removeView(preloadView);
                                        }
                                        if(preloadView != null && preloadView.getContext() instanceof ViewContext){
                                            ((ViewContext) preloadView.getContext()).setCurrentContext(null);
                                        }
                                        DXViewPoolManager.getInstance().clearV3Cache("hotel_l2d_pre_load_temp");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        if (callBack != null) {
                            try {
                                callBack.onAnimFinish();
                            } catch (Throwable e) {
                                UniApi.getLogger().error("HotelDetailAnimProxyImpl", e);
                            }
                        }
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };
        // 延迟130毫秒再开始退出动画
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null && contentContainer != null) {
                    animation.setDuration(250);
                    animation.setInterpolator(exitInterpolator);
                    contentContainer.startAnimation(animation);
                }
            }
        }, 130);
    }
}
