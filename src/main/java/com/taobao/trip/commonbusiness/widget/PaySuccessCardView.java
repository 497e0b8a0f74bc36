/*
 * Shows a cross-sale card after a successful payment, with an icon, three subtitle lines and a
 * link title, all inflated from one layout when the view is built. The caller first hands over a
 * CrossSaleCardInfo and a click callback with initializeData, then calls notifyDataChanged to copy
 * those fields into the views. A tap on the link title sends the card's href, trackname, hrefType
 * and trackArgs to the callback. If the info is missing or its first subtitle is empty, the card
 * hides itself.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;

public class PaySuccessCardView extends FrameLayout implements View.OnClickListener {


    /**
     * Set by initializeData; while it is null, taps on the link title do nothing.
     */
    private PaySuccessClickLinstener mCallBack;

    private TextView mHerfTitle;

    private ZenvelixImageView mIcon;

    private TextView mSubTitle1;

    private TextView mSubTitle2;

    private TextView mSubTitle3;

    /**
     * Null until initializeData runs; both notifyDataChanged and onClick read from it.
     */
    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;

    public PaySuccessCardView(Context context) {
        super(context);
        initView(context);
    }

    public PaySuccessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaySuccessCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the child views exist before any data is bound; inflating
     * with this view as root puts the layout straight into the frame.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_pay_success_card_view, this);
        mIcon = (ZenvelixImageView) findViewById(R.id.iv_pay_biz_icon);
        mSubTitle1 = (TextView) findViewById(R.id.tv_pay_biz_subtitle_1);
        mSubTitle2 = (TextView) findViewById(R.id.tv_pay_biz_subtitle_2);
        mSubTitle3 = (TextView) findViewById(R.id.tv_pay_biz_subtitle_3);
        mHerfTitle = (TextView) findViewById(R.id.tv_pay_biz_herf_title);
    }


    /**
     * Only stores the references; the views stay unchanged until notifyDataChanged is called
     * afterwards.
     */
    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo info, PaySuccessClickLinstener clickListener) {
        mCardInfo = info;
        mCallBack = clickListener;
    }


    public void notifyDataChanged() {
        // subTitle1 decides whether the card shows: if it is empty, the whole card is hidden even
        // when other fields are set.
        if (mCardInfo != null && !TextUtils.isEmpty(mCardInfo.subTitle1)) {
            mSubTitle1.setText(mCardInfo.subTitle1);
            // subTitle2 is set even when empty, while subTitle3 and hrefTitle below keep the
            // layout's text when their values are empty.
            mSubTitle2.setText(mCardInfo.subTitle2);
            if (!TextUtils.isEmpty(mCardInfo.subTitle3)) {
                // subTitle3 is parsed as HTML, so its markup renders as styled text rather than
                // raw tags.
                Spanned span = Html.fromHtml(mCardInfo.subTitle3);
                mSubTitle3.setText(span);
            }
            if (!TextUtils.isEmpty(mCardInfo.hrefTitle)) {
                mHerfTitle.setText(mCardInfo.hrefTitle);
            }
            // The listener goes only on the link title, and it is attached even when hrefTitle is
            // empty.
            mHerfTitle.setOnClickListener(this);
            if (!TextUtils.isEmpty(mCardInfo.image)) {
                // The image name is first looked up as a local drawable, and a non-zero id is used
                // directly; zero means no match, so the value is loaded as a URL, with the default
                // cross-sale icon as both placeholder and error image.
                int tempDrawable = ViewUtils.getDrawableFromLocal(getContext(), mCardInfo.image);
                if (tempDrawable != 0) {
                    mIcon.setImageResource(tempDrawable);
                } else {
                    Drawable defaultDrawable =
                        getResources().getDrawable(R.drawable.ic_cross_sale_default);
                    if (defaultDrawable == null) {
                        defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
                    }
                    mIcon.setErrorImageResId(R.drawable.ic_cross_sale_default);
                    mIcon.setPlaceHoldImageResId(R.drawable.ic_cross_sale_default);
                    mIcon.setImageUrl(mCardInfo.image);
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Both checks guard against a tap that arrives before initializeData or after it was given
        // nulls.
        if (mCallBack != null && mCardInfo != null) {
            mCallBack.onPaySuccessItemClick(mCardInfo.href, mCardInfo.trackname,
                mCardInfo.hrefType, mCardInfo.trackArgs);
        }
    }
}
