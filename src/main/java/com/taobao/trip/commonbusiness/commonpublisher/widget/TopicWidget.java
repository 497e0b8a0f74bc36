/*
 * Inflates a topic layout into this LinearLayout and binds its twelve child views to public fields
 * that the caller then fills and toggles. Construction runs inflate, then lookup, then styling.
 * The pound sign is made bold, the image frame gets rounded corners and the widget's elevation is
 * lowered, so callers only supply content and visibility. The layout must contain every id looked
 * up here; findViewById returns null for a missing id, and the styling calls on mPound and
 * mFlTopicImgLayout would then throw.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.ZenvelixFrameLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.rseller2.R;

public class TopicWidget extends LinearLayout {
    public RelativeLayout mRlTopicContainer;
    public TextView mTvTitle;
    public ZenvelixFrameLayout mFlTopicImgLayout;
    public ZenvelixRoundCornerImageView mIvTopicImgOne;
    public ZenvelixRoundCornerImageView mIvTopicImgTwo;
    public TextView mPound;
    public TextView mContent;
    public TextView mCancel;
    public TextView mTvLink;
    public View mMaskView;
    public View mColonView;
    public View mViewDivider;

    public TopicWidget(Context context) {
        super(context);
        initView(context);
    }

    public TopicWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this widget makes the returned view the widget itself, so bindViews
        // searches the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_topic_new, TopicWidget.this);
        bindViews(v);
    }

    /**
     * Must run after inflation. Each field holds whatever findViewById returns for its id.
     */
    private void bindViews(View v) {
        mViewDivider = v.findViewById(R.id.view_divider);
        mRlTopicContainer = v.findViewById(R.id.rl_topic_container);
        mTvTitle = v.findViewById(R.id.tv_title);
        mIvTopicImgOne = v.findViewById(R.id.iv_topic_img_one);
        mFlTopicImgLayout = v.findViewById(R.id.fl_topic_img_layout);
        mIvTopicImgTwo = v.findViewById(R.id.iv_topic_img_two);
        mTvLink = v.findViewById(R.id.tv_link_text);
        mPound = v.findViewById(R.id.tv_topic_pound);
        // Bold is applied in code, so it holds whatever typeface the layout declares for this
        // view.
        mPound.setTypeface(Typeface.DEFAULT_BOLD);
        mContent = v.findViewById(R.id.tv_topic_text);
        mCancel = v.findViewById(R.id.tv_topic_cancel);
        mMaskView = v.findViewById(R.id.view_mask);
        mColonView = v.findViewById(R.id.view_colon);

        // A single RoundFeature with the same radius on all four corners clips the frame that
        // holds both topic images.
        final RoundFeature feature = new RoundFeature();
        feature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mFlTopicImgLayout.addFeature(feature);

        // Guarded because setElevation only exists from API 21; the negative elevation puts the
        // widget beneath default-elevation siblings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setElevation(-100);
        }
    }
}
