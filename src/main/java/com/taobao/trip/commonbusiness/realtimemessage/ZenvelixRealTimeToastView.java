/*
 * Every constructor runs initViews, so the content TextView exists before setToastData is called.
 * setToastData only replaces its text, and showing the view is left to the caller.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

/**
 * Text-only in-app toast view inflated from zenvelix_message_toast_in_app.
 */
public class ZenvelixRealTimeToastView extends FrameLayout {

    private TextView mContentTv;

    public ZenvelixRealTimeToastView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ZenvelixRealTimeToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZenvelixRealTimeToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is attached to this view, so rootView is this FrameLayout and the content
        // view is found inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_message_toast_in_app, this);
        mContentTv = rootView.findViewById(R.id.message_toast_in_app_content);
    }

    public void setToastData(String content) {
        // Each call replaces the previous text, and a null content shows an empty text.
        mContentTv.setText(content);
    }
}
