/*
 * Builds and shows an AnchorPopupWindow next to an anchor view, using settings collected through
 * chained setters, and then schedules the window to close by itself. The setters store the size,
 * content view, animation style, touch mode and a duration in seconds, and show() reads them once.
 * show() creates the window, optionally removes focus and outside-touch handling, displays it, and
 * registers a one-shot pre-draw listener on the content view. On the first pre-draw pass, that
 * listener posts a dismissal to the main thread and then unregisters itself. The setters must be
 * called before show(), because later changes do not affect a window that is already showing.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.favorites.ui.AnchorPopupWindow;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

public class RealTimePopupWindowBuilder {
    private static final String TAG = "RealTimePopupWindowBuilder";
    private int width;
    private int height;
    //为 false 时弹窗不获取焦点，也不拦截弹窗外的触摸
    private boolean touchModal;
    private Context context;
    private View contentView;
    /**
     * Number of seconds the popup stays visible; duration() keeps it between 1 and 3, and the
     * default is 3.
     */
    private long duration = 3;
    /**
     * The sentinel -1 keeps the window's default animation; any other value is passed to
     * setAnimationStyle in show().
     */
    private int animStyle = -1;
    /**
     * Kept in a field so the anonymous listener can pass itself to removePreDrawListener; each
     * call to show() overwrites it.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    public RealTimePopupWindowBuilder(Context context) {
        this.context = context;
    }

    private void addPreDrawListener(View v, ViewTreeObserver.OnPreDrawListener listener) {
        if (v != null) {
            try {
                v.getViewTreeObserver().addOnPreDrawListener(listener);
            } catch (Throwable throwable) {
                UniApi.getLogger().error(TAG, throwable);
            }
        }
    }

    private void dismissPopup(AnchorPopupWindow popupWindow) {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }

    }

    private void removePreDrawListener(View v, ViewTreeObserver.OnPreDrawListener listener) {
        if (v != null) {
            try {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG, e);
            }
        }
    }

    /**
     * PopupWindow.setTouchModal is public only from API 29, so below that the method is reached by
     * reflection. If the lookup or the call fails, the error is logged as a warning and the window
     * keeps its default touch mode.
     */
    private void setTouchModalCompat(PopupWindow popup, boolean touchModal) {
        if (popup == null) {
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popup, touchModal);
        } catch (Throwable t) {
            UniApi.getLogger().warn(TAG, t);
        }
    }

    private void disableFocusAndOutsideTouch(PopupWindow popup) {
        if (popup == null) {
            return;
        }
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= 29) {
            popup.setTouchModal(false);
        } else {
            setTouchModalCompat(popup, false);
        }
    }

    public RealTimePopupWindowBuilder animationStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public RealTimePopupWindowBuilder contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public RealTimePopupWindowBuilder duration(long duration) {
        // Any value outside 1..3 falls back to 3. For example, 0, -1 and 5 all become 3, while 2
        // stays 2.
        if (duration <= 0 || duration > 3) {
            this.duration = 3;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public AnchorPopupWindow show(@NonNull View anchorView, int direction, int align, int offsetX, int offsetY, boolean isClippingEnabled) {
        // width and height are 0 unless size() was called first.
        final AnchorPopupWindow popupWindow = AnchorPopupWindow.Builder.build(context, contentView).setSize(width, height).createPopupWindow();
        if (!touchModal) {
            disableFocusAndOutsideTouch(popupWindow);
        }
        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }
        popupWindow.showAtAnchorView(anchorView, direction, align, offsetX, offsetY, isClippingEnabled);
        // Without a content view, no listener is registered and nothing schedules the dismissal.
        if(contentView != null && duration > 0) {
            // Pre-draw fires before every frame, so the listener removes itself after its first
            // run to make sure only one dismissal is posted.
            onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //在展示时长之外再多等 800ms 后关闭弹窗
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopup(popupWindow);

                        }
                    }, duration * 1000 + 800);
                    removePreDrawListener(contentView, onPreDrawListener);
                    // Returning true lets the current frame go on drawing.
                    return true;
                }
            };
            addPreDrawListener(contentView, onPreDrawListener);
        }
        return popupWindow;
    }

    public RealTimePopupWindowBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RealTimePopupWindowBuilder touchModal (boolean touchModal) {
        this.touchModal = touchModal;
        return this;
    }
}
