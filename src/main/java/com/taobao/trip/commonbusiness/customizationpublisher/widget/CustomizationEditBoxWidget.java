/*
 * Builds a text-entry section by inflating a layout into this LinearLayout and caching its child
 * views in public fields that callers fill and drive directly. Every constructor funnels into
 * inflateLayout, which attaches the layout to this view and then binds the children. Binding
 * applies fixed dp padding, text sizes and colours to the edit box and the character-limit
 * counter, and gives the topic list a horizontal layout manager. The fields are set only once
 * construction completes.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class CustomizationEditBoxWidget extends LinearLayout {

    public CanSmoothEditBox mEtEditBox;
    public LinearLayout mLimitCountll;
    public TextView mLimitCount;
    public TextView mLimitSlash;
    public TextView mLimitMaxCount;
    /**
     * Layout params of the limit-count row, kept after its right margin has been set to match the
     * edit box's horizontal padding.
     */
    public LinearLayout.LayoutParams mLimitCountLayoutParams;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;

    public CustomizationEditBoxWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomizationEditBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomizationEditBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout's views as children, so the
        // returned root is this widget and the lookups below search its tree.
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_edit, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        mEtEditBox = view.findViewById(R.id.et_edit_box);
        // 24dp horizontal and 12dp vertical padding are converted to pixels for the current
        // density; the horizontal value is reused as the counter row's right margin so the counter
        // lines up with the text edge.
        int  paddingLeft = UIUtils.dip2px(getContext(),24);
        int  paddingValue = UIUtils.dip2px(getContext(),12);
        mEtEditBox.setPadding(paddingLeft,paddingValue,paddingLeft,paddingValue);
        mEtEditBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        mLimitCountll = view.findViewById(R.id.limit_count_ll);
        // The cast requires the limit row's parent to be a LinearLayout, otherwise construction
        // throws ClassCastException.
        mLimitCountLayoutParams = (LinearLayout.LayoutParams) mLimitCountll.getLayoutParams();
        mLimitCountLayoutParams.rightMargin = paddingLeft;
        // Setting the params back requests a new layout so the changed margin takes effect.
        mLimitCountll.setLayoutParams(mLimitCountLayoutParams);

        // Count, slash and max-count views get the same colour and 14dp size so they read as one
        // counter.
        mLimitCount = view.findViewById(R.id.limit_count);
        mLimitCount.setTextColor(Color.parseColor("#919499"));
        mLimitCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        mLimitSlash = view.findViewById(R.id.limit_slash);
        mLimitSlash.setTextColor(Color.parseColor("#919499"));
        mLimitSlash.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        mLimitMaxCount = view.findViewById(R.id.limit_max_count);
        mLimitMaxCount.setTextColor(Color.parseColor("#919499"));
        mLimitMaxCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        mRvTopicView = view.findViewById(R.id.rv_topic_view);
        mTvTopicTitle = view.findViewById(R.id.tv_topic_text);
        mTopicContainer = view.findViewById(R.id.ll_topic_container);

        // The label text is hard-coded rather than read from resources.
        mTvTopicTitle.setText("话题");

        // A horizontal, non-reversed manager makes the topic list scroll sideways; a RecyclerView
        // shows no items without one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(layoutManager);

        // setElevation exists only from API 21, so older devices skip it; the negative value
        // applies to this whole widget.
        if (Build.VERSION.SDK_INT >= 21)
            setElevation(-100);

    }
}
