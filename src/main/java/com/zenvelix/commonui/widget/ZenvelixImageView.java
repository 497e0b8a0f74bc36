/*
 * Extends the URL image view with a fimageUrl XML attribute and with guards around layout and URL
 * loading. Each constructor reads that attribute and loads the URL if one is set. setImageUrl
 * turns auto-size off for URLs ending in ".gif", and two extra setters force auto-size on or off.
 * Exceptions from the superclass layout and load calls are logged through UniApi and not rethrown.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvelix.rseller2.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.uniapi.UniApi;

public class ZenvelixImageView extends TUrlImageView {

    public static final String TAG = "ZenvelixImageView";

    public ZenvelixImageView(Context context) {
        super(context);
        initAttrs(null);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null){
            // Only views inflated from XML have attributes; an empty or missing fimageUrl loads
            // nothing.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixImageView);
            String url = a.getString(R.styleable.ZenvelixImageView_fimageUrl);
            if (!TextUtils.isEmpty(url)){
                setImageUrl(url);
            }
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // A failing superclass layout is logged and swallowed, so the exception does not leave
            // this method.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            UniApi.getLogger().error(TAG,e);
        }

    }

    @Override
    public void setImageUrl(String url) {
        try {
            // Empty or null URLs go straight to the superclass without changing the auto-size
            // flag.
            if (TextUtils.isEmpty(url)){
                super.setImageUrl(url);
                return;
            }

            // Only the exact lowercase suffix counts, so a GIF URL with a query string or an
            // upper-case extension keeps auto-size on.
            if (url.endsWith(".gif")){
                setSkipAutoSize(true);
            }else{
                setSkipAutoSize(false);
            }
            UniApi.getLogger().d(TAG,"url=" + url);
            super.setImageUrl(url);
        } catch (Exception e) {
            UniApi.getLogger().error(TAG,e);
        }
    }

    public void setImageUrlForceAutoSize(String url){
        // Unlike setImageUrl, these setters catch Throwable and log at warn level.
        try {
            setSkipAutoSize(false);
            super.setImageUrl(url);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    public void setImageUrlSkipAutoSize(String url){
        try {
            setSkipAutoSize(true);
            super.setImageUrl(url);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

}
