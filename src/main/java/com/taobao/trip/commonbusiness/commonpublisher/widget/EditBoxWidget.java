/*
 * Inflates a text editor with a character-count area and a sideways-scrolling topic list, and
 * exposes each piece as a public field. Constructors call inflateLayout, which passes the attached
 * root to bindViews. bindViews sets the topic title text and gives the recycler its layout
 * manager. Callers still have to set an adapter before any topics show.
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
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class EditBoxWidget extends LinearLayout {
    public CanSmoothEditBox mEtEditBox;
    public TextView mLimitCount;
    public LinearLayout mLimitCountll;
    public TextView mLimitMaxCount;
    public RecyclerView mRvTopicView;
    public LinearLayout mTopicContainer;
    public TextView mTvTopicTitle;

    public EditBoxWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_edit, this));
    }

    private void bindViews(View view) {
        // Every view is found before any is used, since setText and setLayoutManager below would
        // throw on a null field.
        this.mEtEditBox = (CanSmoothEditBox) view.findViewById(R.id.et_edit_box);
        this.mLimitCountll = (LinearLayout) view.findViewById(R.id.limit_count_ll);
        this.mLimitCount = (TextView) view.findViewById(R.id.limit_count);
        this.mLimitMaxCount = (TextView) view.findViewById(R.id.limit_max_count);
        this.mRvTopicView = (RecyclerView) view.findViewById(R.id.rv_topic_view);
        this.mTvTopicTitle = (TextView) view.findViewById(R.id.tv_topic_text);
        this.mTopicContainer = (LinearLayout) view.findViewById(R.id.ll_topic_container);
        // This fixed title replaces any text the layout gives this view.
        this.mTvTopicTitle.setText("话题");
        // false keeps normal order, so the first topic sits at the start.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Without a layout manager the recycler lays out no items. The horizontal manager makes
        // the topics scroll sideways.
        this.mRvTopicView.setLayoutManager(manager);
        // Guarded for API 21, where setElevation first exists. The negative value drops this
        // widget beneath siblings at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public EditBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EditBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
