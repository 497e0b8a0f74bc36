/*
 * Inflates a layout holding a title and a RecyclerView, makes the list scroll horizontally and
 * exposes both views as public fields. The widget supplies only the layout manager; the caller
 * must attach an adapter and set the title text.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;

public class TravelTypeWidget extends LinearLayout {
    public TextView mTvTopicTitle;
    public RecyclerView mRvTopicView;

    public TravelTypeWidget(Context context) {
        super(context);
        initView(context);
    }

    public TravelTypeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TravelTypeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Attaching to this widget returns the widget itself, so bindViews looks up the inflated
        // children.
        View v = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_topic, TravelTypeWidget.this);
        bindViews(v);
    }

    private void bindViews(View v) {
        mTvTopicTitle = v.findViewById(R.id.tv_topic_text);
        mRvTopicView = v.findViewById(R.id.rv_topic_view);

        // Horizontal and not reversed, so the first item sits at the start edge. A RecyclerView
        // without a layout manager lays out no items at all.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(layoutManager);

        // setElevation exists only from API 21; the negative value places the widget under
        // siblings that keep the default elevation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setElevation(-100);
        }
    }
}
