/*
 * Renders one tile of the two-column cross-sale grid: an image, a combined location and text line,
 * a title, a price with a resized currency sign and a summary. The constructor inflates the layout
 * before bindData fills it. A click uploads spm-tagged click tracking, then passes the item to the
 * listener supplied by CrossSalePinterestView.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSalePinterestItemView extends LinearLayout {

    private Context mContext;
    private CrossMarketingPinterestItem mItem;
    private ZenvelixImageView mIvImage;
    private TextView mTvText;
    private TextView mTvTitle;
    private TextView mTvPrice;
    private TextView mTvSummary;
    private ClickListener mClickCallBack;
    /**
     * Absolute index of this tile in the parent's item list, not its column. For example, the
     * right tile of the second row has position 3.
     */
    private int mPos;

    public interface ClickListener {
        void onItemClick(CrossMarketingPinterestItem item);
    }

    public CrossSalePinterestItemView(Context context, CrossMarketingPinterestItem item,ClickListener listener, int pos) {
        super(context);
        mContext = context;
        mItem = item;
        mClickCallBack = listener;
        mPos = pos;
        initViews();
        bindData();
    }

    /**
     * Only the first ￥ sign is styled: it gets 13dp and everything after it gets 15dp, while any
     * text before it keeps the TextView's own size. For "￥128" the sign spans index 0 to 1 and the
     * digits span 1 to 4. Text without the sign is returned unstyled.
     */
    private SpannableStringBuilder buildPriceText(String priceString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceString);
        if (priceString != null && priceString.contains("￥")) {
            int yuanIndex = priceString.indexOf("￥");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(mContext, 13));
            ssb.setSpan(sizeSpan, yuanIndex, yuanIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(Utils.dip2px(mContext, 15));
            ssb.setSpan(sizeSpan2, yuanIndex+1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void bindData() {
        // mItem is read here without a null check, so the constructor needs a non-null item.
        if (!TextUtils.isEmpty(mItem.picUrl)) {
            mIvImage.setImageUrl(mItem.picUrl);
        }
        // The line appears only when both location and text are present, as in "Paris | 2 nights".
        // If either one is empty, the whole line is hidden.
        if (!TextUtils.isEmpty(mItem.location) && !TextUtils.isEmpty(mItem.text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(mItem.location + " | " + mItem.text);
        } else {
            mTvText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mItem.title)) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mItem.title);
        } else {
            mTvTitle.setVisibility(GONE);
        }
        // The price goes through buildPriceText only when it is non-empty, so an empty price hides
        // the line instead of showing an empty span.
        if (!TextUtils.isEmpty(mItem.price)) {
            mTvPrice.setVisibility(VISIBLE);
            mTvPrice.setText(buildPriceText(mItem.price));
        } else {
            mTvPrice.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mItem.summary)) {
            mTvSummary.setVisibility(VISIBLE);
            mTvSummary.setText(mItem.summary);
        } else {
            mTvSummary.setVisibility(GONE);
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tracking errors are logged and swallowed, so the click callback below still
                    // runs. spm C "cmv2i1" matches CrossSalePinterestView.spmC.
                    HashMap params = JSON.parseObject(mItem.trackArgs, HashMap.class);
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "CrossMarketing", params, "cmv2i1", "" + mPos);
                }catch (Exception e){
                    UniApi.getLogger().w("CrossSalePinterestItemView", e.toString());
                }
                if (mClickCallBack != null) {
                    mClickCallBack.onItemClick(mItem);
                }
            }
        });
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_sale_pinterest_item_view, this);
        mIvImage = (ZenvelixImageView) findViewById(R.id.cross_sale_pinterest_item_iv_image);
        mTvText = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_text);
        mTvTitle = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_title);
        mTvPrice = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_price);
        mTvSummary = (TextView) findViewById(R.id.cross_sale_pinterest_item_tv_summary);
    }
}
