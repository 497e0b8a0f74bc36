/*
 * Shows up to three ad images in one horizontal row and opens an ad's jump link when its image is
 * tapped. setImages copies the list, discards the old children and builds one image view per shown
 * item, with a width split that depends on the item count. Each view's tag is its item's index,
 * which is how onClick maps a tap back to the matching entry in mDataList. A tap opens the jump
 * link on the act_webview page and records a click for tracking.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import mivevan.android.router.Anim;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类负责展示广告位
 * 传进来的数据是必须是集合
 */
public class ScanBottomAdsView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ScanBottomAdsView";
    private Context context;
    private Fragment mFragment;
    /**
     * Holds a copy of the last non-empty list given to setImages; onClick indexes into it by view
     * tag.
     */
    private List<AdsElement> mDataList = new ArrayList<>();

    public ScanBottomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Tags are the Integer indices set in setImages, so unboxing gives the item's position in
        // mDataList.
        int tag = (int) v.getTag();
        // An item with a null jumpUrl makes the tap a no-op: no page opens and nothing is tracked.
        if (mDataList != null && tag < mDataList.size() && mDataList.get(tag).getJumpUrl() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mDataList.get(tag).getJumpUrl());
            // The link goes in a bundle under the key "url" to the page named act_webview, with no
            // transition animation.
            UniApi.getNavigator().openPage(getContext(), "act_webview", bundle, Anim.none);
            UniApi.getUserTracker().trackClick("Scanner_Index", null, "ScanAdvertisement", null);
        }
    }

    /**
     * 传入图片数据，最多展示前3个
     *
     * @param fragment 所属的fragment
     * @param adsList  要展示的广告数据 由两个字段支撑，imgUrl以及jumpUrl，{@link AdsElement}
     */
    public void setImages(Fragment fragment, List<AdsElement> adsList) {
        this.mFragment = fragment;
        // A null or empty list returns early and keeps the previous images and data, though the
        // fragment is still replaced above.
        if (adsList == null || adsList.size() == 0) {
            return;
        }
        // Copying into the owned list means later adds or removals on the caller's list do not
        // change what a tap opens.
        mDataList.clear();
        mDataList.addAll(adsList);
        // Old children are removed first, so repeated calls do not stack images.
        removeAllViews();
        if (adsList.size() == 1) {
            ZenvelixImageView zenvelixImageView = new ZenvelixImageView(context);
            zenvelixImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A single ad fills the whole row.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            zenvelixImageView.setLayoutParams(params);
            zenvelixImageView.setImageUrl(adsList.get(0).getImgUrl());
            addView(zenvelixImageView);
            zenvelixImageView.setTag(0);
            zenvelixImageView.setOnClickListener(this);
        } else if (adsList.size() == 2) {
            ZenvelixImageView zenvelixImageView = new ZenvelixImageView(context);
            zenvelixImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With zero width and weights 2 and 1, the space left after the 10-pixel margin splits
            // two to one; a 310 px row gives 200 px and 100 px.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 2f;
            zenvelixImageView.setLayoutParams(params);
            zenvelixImageView.setImageUrl(adsList.get(0).getImgUrl());
            addView(zenvelixImageView);
            zenvelixImageView.setTag(0);
            zenvelixImageView.setOnClickListener(this);

            ZenvelixImageView zenvelixImageView1 = new ZenvelixImageView(context);
            zenvelixImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params1.setMargins(10, 0, 0, 0);
            params1.weight = 1f;
            zenvelixImageView1.setLayoutParams(params1);
            zenvelixImageView1.setImageUrl(adsList.get(1).getImgUrl());
            addView(zenvelixImageView1);
            zenvelixImageView1.setTag(1);
            zenvelixImageView1.setOnClickListener(this);


        } else if (adsList.size() >= 3) {
            ZenvelixImageView imageView1 = new ZenvelixImageView(context);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params0 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params0.weight = 1f;
            imageView1.setLayoutParams(params0);
            imageView1.setImageUrl(adsList.get(0).getImgUrl());
            addView(imageView1);
            imageView1.setTag(0);
            imageView1.setOnClickListener(this);

            ZenvelixImageView imageView2 = new ZenvelixImageView(context);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params1.weight = 1f;
            // Only the middle image has side margins, which puts a 10 px gap between each pair of
            // the three equal-width images.
            params1.setMargins(10, 0, 10, 0);
            imageView2.setLayoutParams(params1);
            imageView2.setImageUrl(adsList.get(1).getImgUrl());
            addView(imageView2);
            imageView2.setTag(1);
            imageView2.setOnClickListener(this);

            ZenvelixImageView imageView3 = new ZenvelixImageView(context);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params2.weight = 1f;
            imageView3.setLayoutParams(params2);
            imageView3.setImageUrl(adsList.get(2).getImgUrl());
            addView(imageView3);
            imageView3.setTag(2);
            imageView3.setOnClickListener(this);
        }
    }


    /**
     * 广告位的数据
     */
    public static class AdsElement {
        /**
         * 图片链接
         */
        private String imgUrl;
        /**
         * 点击后跳转的链接
         */
        private String jumpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
