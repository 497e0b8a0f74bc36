/*
 * Renders one entry of a cross-sale card: an image, up to three text lines and click handling. The
 * constructor inflates the layout before bindData, so the child views exist when data is applied.
 * A click first uploads click tracking, then passes the item to the listener supplied by the
 * parent card.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSaleCardItemView2 extends RelativeLayout {

    private Context mContext;
    private CrossMarketingCardItem2 mItem;
    private ZenvelixImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private TextView mTvText;
    private ClickListener mClickCallBack;
    /**
     * Zero-based index in the parent card's item list, sent as the spm D part of click tracking.
     */
    private int mPos;

    public interface ClickListener {
        void onItemClick(CrossMarketingCardItem2 item);
    }

    public CrossSaleCardItemView2(Context context, CrossMarketingCardItem2 item,ClickListener listener, int pos) {
        super(context);
        mContext = context;
        mItem = item;
        mClickCallBack = listener;
        mPos = pos;
        initViews();
        bindData();
    }

    private void bindData() {
        // With a null item the layout stays unfilled and no click listener is attached.
        if (mItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(mItem.picUrl)) {
            mIvImage.setImageUrl(mItem.picUrl);
        }
        // Each text line is hidden when its field is empty, so the layout collapses instead of
        // showing a blank line.
        if (!TextUtils.isEmpty(mItem.title)) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mItem.title);
        } else {
            mTvTitle.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mItem.subTitle)) {
            mTvSubtitle.setVisibility(VISIBLE);
            mTvSubtitle.setText(mItem.subTitle);
        } else {
            mTvSubtitle.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mItem.text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(mItem.text);
        } else {
            mTvText.setVisibility(GONE);
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tracking failures, including unparseable trackArgs, are caught and logged,
                    // so they never stop the click callback below.
                    HashMap params = JSON.parseObject(mItem.trackArgs, HashMap.class);
                    // The spm C value matches CrossSaleCardView2.spmC. The position is sent as a
                    // string, so the third item becomes "2".
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", params, "cmv2c2", "" + mPos);
                }catch (Exception e){
                    UniApi.getLogger().w("CrossSaleCardItemView2", e.toString());
                }
                if (mClickCallBack != null) {
                    mClickCallBack.onItemClick(mItem);
                }
            }
        });
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_card2_item_view, this);
        mIvImage = (ZenvelixImageView) findViewById(R.id.cross_sale_card2_item_iv_image);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_card2_item_tv_title);
        mTvSubtitle = (TextView) findViewById(R.id.cross_sale_card2_item_tv_subtitle);
        mTvText = (TextView) findViewById(R.id.cross_sale_card2_item_tv_text);
    }
}
