/*
 * Full-screen transparent container that hosts a TripWebview for a poplayer message. The web view
 * is created and starts loading url inside every constructor, so only the two-argument constructor
 * loads a real address. The layer becomes visible and moves to the front once the page finishes
 * loading. A load error makes it detach itself from its parent on the main thread.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenvelix.rseller2.R;
import com.uc.webview.export.WebView;

import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

public class ZenvelixRealTimeLayerView extends FrameLayout {
    private String url;
    private Context context;
    private TripWebview mTripWebview;
    private Handler mHandler;
    /**
     * Set by displayMe so that only the first onPageFinished shows and raises the view.
     */
    private boolean isDisplayed = false;

    private void initHandler() {
        // Bound to the main looper, so removeMe's view changes run on the UI thread whichever
        // thread reports the error.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from each constructor. url must already be set, because loadUrl runs here.
     */
    private void initWebView(Context context) {
        //1.new webview 对象
        mTripWebview = new TripWebview(context);
        //2.加载url操作：poplayer回传了url地址之后才会展示webview
        mTripWebview.loadUrl(url);
        mTripWebview.setPoplayer(true);
        //3.poplayer弹层需设置状态回调
        ILoadStateAdapter iLoadStateAdapter = new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                displayMe();
            }
        };
        mTripWebview.setLoadStateAdapter(iLoadStateAdapter);

        // Any load error removes the whole layer from its parent.
        IErrorAdapter errorAdapter = (errorCode, description, failingUrl) -> removeMe();
        mTripWebview.setErrorAdapter(errorAdapter);

        //悬浮窗background 需设定为透明色
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // The web view fills this layer, and the layer itself is sized to match its parent.
        addView(mTripWebview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    public ZenvelixRealTimeLayerView(Context context) {
        super(context);
        this.context = context;
        initWebView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        initWebView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWebView(context);
    }

    /**
     * Removes the web view child but leaves this view attached to its parent.
     */
    public void destroy() {
        this.removeAllViews();
    }

    /**
     * 展示webview容器
     */
    public void displayMe() {
        try {
            if (!isDisplayed) {
                setVisibility(View.VISIBLE);
                bringToFront();
                isDisplayed = true;
            }
        } catch (Exception e) {
            Log.e("poplayer", "displayMe error e=" + e.getMessage());
        }
    }


    /**
     * Creates a fresh main-thread handler and posts the removal, so it can be called from any
     * thread. Child views are cleared only when the parent is a ViewGroup.
     */
    public void removeMe() {
        initHandler();
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewParent parent = ZenvelixRealTimeLayerView.this.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) parent;
                            viewGroup.removeView(ZenvelixRealTimeLayerView.this);
                            ZenvelixRealTimeLayerView.this.removeAllViews();
                        }
                    } catch (Exception e) {
                        Log.e("poplayer", "removeMe error e=" + e.getMessage());
                    }

                }
            });
        }
    }


    public void setPenetrateAlpha(int alpha) {
        mTripWebview.setPenetrateAlpha(alpha);
    }

    /**
     * Only stores the value. The URL is loaded in initWebView during construction.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
