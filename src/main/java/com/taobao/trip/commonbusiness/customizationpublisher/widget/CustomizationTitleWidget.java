/*
 * Builds a title-entry section: it inflates a layout into this LinearLayout and exposes the edit
 * box, topic label, topic list and topic container as public fields. Binding follows the same
 * steps as the edit-box widget but uses title-specific ids for the edit box and container and
 * leaves their padding and text styling to the layout.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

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

public class CustomizationTitleWidget extends LinearLayout {
    public CanSmoothEditBox mEtEditBox;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;

    public CustomizationTitleWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomizationTitleWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomizationTitleWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout, so the returned root is this
        // widget.
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_title, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        mEtEditBox = view.findViewById(R.id.title_et_edit_box);
        mRvTopicView = view.findViewById(R.id.rv_topic_view);
        mTvTopicTitle = view.findViewById(R.id.tv_topic_text);
        // The container id is title-specific, while the list and label ids match those used by the
        // edit-box widget's layout.
        mTopicContainer = view.findViewById(R.id.title_ll_topic_container);

        // The label text is hard-coded rather than read from resources.
        mTvTopicTitle.setText("话题");

        // Horizontal and non-reversed, so topics scroll sideways; without a layout manager the
        // list shows nothing.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(layoutManager);

        // setElevation exists only from API 21, so older devices skip this negative elevation.
        if (Build.VERSION.SDK_INT >= 21)
            setElevation(-100);

    }
}
