/*
 * Renders a marketing coupon block of one to three coupons and handles their button actions. Data
 * arrives through one of two setData overloads, which store the bean and its coupon list in fields
 * and call refreshCoupons. refreshCoupons clears the frame and inflates either the single-coupon
 * or the multi-coupon layout. Each button is bound in bindActionButton, whose click applies for
 * the coupon, fetches a URL or opens a page; applyCoupon re-binds the button as unavailable on
 * success. Exposure and click ids start with a prefix computed once in the constructor from the
 * hosting page.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.NinetyNineCouplesBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.GeneralApplyNet;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.SellerprivateUrlNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营销优惠券view，含1-3个优惠券item。
 */
public class NinetyNineCouponView extends FrameLayout {
    private static final String TAG = "NinetyNineCouponView";
    /**
     * Request code passed when opening a page for result from this view.
     */
    public static final int RESULT_CODE = 4230;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Last bean given to setData; the multi layout reads its title from here.
     */
    private NinetyNineCouplesBean mNinetyNineCouplesBean;

    /**
     * Coupon list taken from that bean; refreshCoupons chooses the layout by its size, and the
     * item methods read its entries by index.
     */
    private List<NinetyNineCouplesBean.CouplesBean> mCouples;

    /**
     * Tracking prefix computed once in init; it is null when the host page gives no usable spm,
     * and then every tracking call only logs an error.
     */
    private String mSpmABC;

    public NinetyNineCouponView(@NonNull Context context) {
        this(context, null);
    }

    public NinetyNineCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinetyNineCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * 申领优惠券
     */
    private void applyCoupon(final View view, final NinetyNineCouplesBean.CouplesBean bean) {
        // The request object is empty and the coupon's applyParamJson goes as the extra argument.
        // The callback updates the UI only when the clicked view is a TextView and the response is
        // a GeneralApplyNet.Response carrying data.
        GeneralApplyNet.requsetData(new GeneralApplyNet.Request(), new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (!(view instanceof TextView)) {
                    return;
                }
                TextView applyBtn = (TextView) view;
                final Object responseDataObj = message.getResponseData();
                if (responseDataObj instanceof GeneralApplyNet.Response) {
                    GeneralApplyBean data = ((GeneralApplyNet.Response) responseDataObj).getData();
                    if (data == null) {
                        return;
                    }
                    // On success the bean is set to status 0 and re-bound with no tracking map.
                    // That gives the button the ended background with #666666 text and removes its
                    // click listener, so this button cannot trigger another apply. The toast below
                    // shows applyMsg whether or not the apply succeeded.
                    if (data.applyResult) {
                        bean.btnStatus = 0;
                        bean.btnText = data.toastBtnText;
                        bindActionButton(
                                applyBtn,
                                bean,
                                null,
                                "");
                    }
                    if (!TextUtils.isEmpty(data.applyMsg)) {
                        UIHelper.showToast(mContext, data.applyMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, bean.applyParamJson);

    }

    /**
     * 请求sellerPrivateUrl
     */
    private void requestSellerUrl(final View view, final NinetyNineCouplesBean.CouplesBean bean) {

        // Sends the coupon's jumpParamJson and, when the response carries data, opens its result
        // as a page; an empty result opens nothing because openPage skips empty URLs.
        SellerprivateUrlNet.requsetData(new SellerprivateUrlNet.Request(), new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (message != null) {
                    final Object responseDataObj = message.getResponseData();
                    if (responseDataObj instanceof SellerprivateUrlNet.Response) {
                        GeneralApplyBean data = ((SellerprivateUrlNet.Response) responseDataObj).getData();
                        if (data == null) {
                            return;
                        }
                        openPage(data.result);
                    }
                }
            }
        }, bean.jumpParamJson);
    }

    private void init() {
        // The spm prefix is read from the context here, once at construction, and is not
        // recomputed when data is set later.
        mInflater = LayoutInflater.from(mContext);
        mSpmABC = getSpmABC();
    }

    private void openPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Opens the page with an empty Bundle and RESULT_CODE; a null or empty URL is ignored
            // above.
            NavHelper.openPageForResult(mContext, url, new Bundle(), RESULT_CODE);
        }
    }

    /**
     * 刷新页面
     */
    private void refreshCoupons() {
        // A null or empty list leaves the previous coupons on screen, because removeAllViews is
        // only reached with at least one coupon.
        if (mCouples == null || mCouples.size() == 0) {
            return;
        }
        this.removeAllViews();
        // Any size other than one goes to the multi layout, which shows the first two or three
        // entries; entries past the third are never shown.
        if (mCouples.size() == 1) {//单个
            addSingleCouponItem();
        } else {//多个
            addMultiCouponItem();
        }

    }

    /**
     * 添加多个券
     */
    private void addMultiCouponItem() {
        // Only reached with at least two coupons, so get(1) below finds an entry; get(2) is read
        // only when the size is exactly three. A null entry leaves its slot with the layout's
        // default content.
        if (mCouples == null || mNinetyNineCouplesBean == null) {
            return;
        }
        View view = mInflater.inflate(R.layout.commbiz_ninety_nine_coupon_item_02, null);
        //标题
        TextView mainTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_type_title);
        setTextOrHide(mainTitle, mNinetyNineCouplesBean.title);
        //第一个券
        NinetyNineCouplesBean.CouplesBean item1 = mCouples.get(0);
        if (item1 != null) {
            ZenvelixImageView icon1 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_icon);
            TextView title1 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_title);
            TextView subTitle1 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_subtitle);
            TextView action1 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_action);
            icon1.setImageUrl(item1.iconUrl);
            title1.setText(item1.redPureText);
            subTitle1.setText(item1.blackPureText);
            // Marks the coupon as part of the multi layout so bindActionButton picks the
            // multi-coupon button background.
            item1.isOneData = false;
            //曝光埋点并为优惠券绑定按钮事件
            Map<String, String> map = new HashMap<>(1);
            // Only subActId is reported. The suffix coupon1, coupon2 or coupon3 marks the slot, so
            // with prefix P this exposure id is P followed by coupon1.
            map.put("subActId", item1.subActId);

            trackExposure6(map, "coupon1");
            bindActionButton(action1,
                    item1,
                    map,
                    "coupon1");
        }
        //第二个券
        NinetyNineCouplesBean.CouplesBean item2 = mCouples.get(1);
        if (item2 != null) {
            ZenvelixImageView icon2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_icon);
            TextView title2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_title);
            TextView subTitle2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_subtitle);
            TextView action2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_action);
            icon2.setImageUrl(item2.iconUrl);
            title2.setText(item2.redPureText);
            subTitle2.setText(item2.blackPureText);

            item2.isOneData = false;
            Map<String, String> map = new HashMap<>(1);
            map.put("subActId", item2.subActId);
            trackExposure6(map, "coupon2");
            bindActionButton(action2,
                    item2,
                    map,
                    "coupon2"
            );
        }
        //第三个券
        View layout3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_layout_3);
        View line3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_line);
        View line2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_line);
        // The divider starts 9dp wide and 1dp high. With three coupons line2 keeps 9dp and the
        // third slot is shown; with two, the third slot and its divider are hidden and line2
        // widens to 12dp.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                UIUtils.dip2px(9f),
                UIUtils.dip2px(1f));
        if (mCouples.size() == 3) {
            lineLp.width = UIUtils.dip2px(9f);
            line2.setLayoutParams(lineLp);
            //有三个券，第3个券展示
            layout3.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            NinetyNineCouplesBean.CouplesBean item3 = mCouples.get(2);
            if (item3 != null) {
                ZenvelixImageView icon3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_icon);
                TextView title3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_title);
                TextView subTitle3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_subtitle);
                TextView action3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_action);
                icon3.setImageUrl(item3.iconUrl);
                title3.setText(item3.redPureText);
                subTitle3.setText(item3.blackPureText);
                item3.isOneData = false;
                Map<String, String> map = new HashMap<>(1);
                map.put("subActId", item3.subActId);
                trackExposure6(map, "coupon3");
                bindActionButton(action3,
                        item3,
                        map,
                        "coupon3");
            }
        } else {
            //只有两个券，第三个券隐藏
            layout3.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            lineLp.width = UIUtils.dip2px(12f);
            line2.setLayoutParams(lineLp);
        }
        addView(view);
    }

    /**
     * 添加单个优惠券item
     */
    private void addSingleCouponItem() {
        // Needs only the first coupon and does not check the parent bean. A null first coupon
        // leaves the frame empty, because refreshCoupons has already removed the old views.
        NinetyNineCouplesBean.CouplesBean item1 = mCouples.get(0);
        if (item1 == null) {
            return;
        }
        View view = mInflater.inflate(R.layout.commbiz_ninety_nine_coupon_item_01, null);
        ZenvelixImageView icon = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_icon);
        TextView title = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_title);
        TextView subTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_subtitle);
        TextView action = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_action);
        icon.setImageUrl(item1.iconUrl);
        title.setText(item1.redPureText);
        // Unlike the multi layout, this layout hides an empty subtitle instead of setting empty
        // text.
        if (!TextUtils.isEmpty(item1.blackPureText)) {
            subTitle.setText(item1.blackPureText);
            subTitle.setVisibility(VISIBLE);
        } else {
            subTitle.setVisibility(GONE);
        }
        // Marks the coupon for the single-coupon button background; coupon0 is the tracking suffix
        // for this layout.
        item1.isOneData = true;
        Map<String, String> hashMap = new HashMap<>(1);
        hashMap.put("subActId", item1.subActId);
        trackExposure6(hashMap, "coupon0");
        bindActionButton(action,
                item1,
                hashMap,
                "coupon0");
        addView(view);
    }

    /**
     * Builds the tracking prefix from the page's spm counter by splitting it on dots and placing
     * the second segment between fixed parts. For example "a.b.c.d" gives
     * "181.b.marketing-coupon.", so the first of several coupons is exposed as
     * "181.b.marketing-coupon.coupon1". Fewer than three segments, a context of neither activity
     * type, or any exception returns null.
     */
    private String getSpmABC() {
        String spmABC = null;
        try {
            String spm;
            String spmCnt = "";
            if (mContext instanceof BaseActivity) {
                spmCnt = ((BaseActivity) mContext).getPageSpmCnt();
            } else if (mContext instanceof TripBaseActivity) {
                // For this activity type the spm comes from the current fragment; a null fragment
                // leaves spmCnt empty.
                TripBaseFragment currentFragment = ((TripBaseActivity) mContext).getCurrentFragment();
                if (currentFragment != null) {
                    spmCnt = currentFragment.getSpmCnt();
                }
            }
            if (!TextUtils.isEmpty(spmCnt)) {
                String[] split = spmCnt.split("\\.");
                if (split.length > 2) {
                    spm = "181." + split[1] + ".marketing-coupon.";
                    spmABC = spm;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
        return spmABC;
    }

    /**
     * 为优惠券绑定按钮事件，切换为“已申领”时，直接切换，并设置为不可点击
     *
     * @param view      优惠券按钮item
     * @param itemData  优惠券数据
     * @param dataMap   bi需要的埋点参数
     * @param clickSpmD 点击需要的spmc的d
     */
    private void bindActionButton(TextView view,
                                  NinetyNineCouplesBean.CouplesBean itemData,
                                  Map dataMap,
                                  final String clickSpmD) {
        if (itemData == null || view == null) {
            return;
        }
        // The text is set for both states; status 0 means unavailable, and any other value counts
        // as available.
        view.setText(itemData.btnText);
        if (itemData.btnStatus == 0) {//0：不可用
            view.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_btn_end_shape);
            view.setTextColor(ColorUtils.parseColor("#666666"));
            // Clearing the listener stops a button that was bound as available from reacting after
            // it is re-bound as unavailable.
            view.setOnClickListener(null);
        } else {//可用
            // isOneData is set by the layout method before binding, so the background matches the
            // layout in use.
            if (itemData.isOneData) {//一个优惠券的背景色
                view.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_one_btn_shape);
            } else {//多个优惠券的背景色
                view.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_two_btn_shape);
            }
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemData == null) {
                        return;
                    }
                    // Clicks are tracked only when both a map and a suffix are given, which the
                    // re-bind after a successful apply does not supply; tracking runs before the
                    // action.
                    if (dataMap != null && !TextUtils.isEmpty(clickSpmD)) {
                        //优惠券点击
                        trackClick(dataMap, clickSpmD);
                    }
                    // jumpType 1 applies for the coupon, 2 fetches a URL to open, and 3 opens
                    // jumpUrl directly; any other value does nothing beyond tracking.
                    switch (itemData.jumpType) {
                        case 1://优惠券申领
                            applyCoupon(v, itemData);
                            break;
                        case 2://获取sellerPrivateUrl
                            requestSellerUrl(v, itemData);
                            break;
                        case 3://跳转url
                            openPage(itemData.jumpUrl);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Used for the multi layout title: a null or empty title hides the view instead of showing
     * blank text.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Reports an exposure whose id is the prefix plus the suffix, with this view as the exposed
     * view. Without a prefix it only logs an error, and tracker exceptions are caught so rendering
     * continues.
     */
    private void trackExposure6(Map dataMap, String suffixSpmD) {
        try {
            if (!TextUtils.isEmpty(mSpmABC)) {
                UniApi.getUserTracker().trackExposure(mSpmABC + suffixSpmD, this, dataMap);
            } else {
                UniApi.getLogger().e(TAG, suffixSpmD + " track error");
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    /**
     * Follows the same prefix rule as exposure; the suffix is passed on its own as well as
     * appended to the full id.
     */
    private void trackClick(Map dataMap, String suffixSpmD) {
        try {
            if (!TextUtils.isEmpty(mSpmABC)) {
                UniApi.getUserTracker().uploadClickProps(this, suffixSpmD, dataMap, mSpmABC + suffixSpmD);
            } else {
                UniApi.getLogger().e(TAG, suffixSpmD + " track error");
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    /**
     * A null bean is ignored and leaves the current views. After rendering, this overload also
     * reports a block-level exposure with suffix coupons carrying the bean's trackArgs, which the
     * JSONArray overload does not do.
     */
    public void setData(NinetyNineCouplesBean data) {
        mNinetyNineCouplesBean = data;
        if (mNinetyNineCouplesBean != null) {
            mCouples = mNinetyNineCouplesBean.couples;
            refreshCoupons();
            // 置bi上报
            Map<String, String> hashMap = new HashMap<>(1);
            hashMap.put("trackArgs", mNinetyNineCouplesBean.trackArgs);
            trackExposure6(hashMap, "coupons");
        }
    }

    /**
     * Parses only the first JSON object of the array into a NinetyNineCouplesBean and renders it.
     * A null or empty array changes nothing, and parse or render failures are logged rather than
     * thrown.
     */
    public void setData(JSONArray datas) {
        try {
            if (datas != null && datas.size() > 0) {
                JSONObject item = datas.getJSONObject(0);
                if (item != null) {
                    mNinetyNineCouplesBean = JSON.parseObject(item.toString(), NinetyNineCouplesBean.class);
                    if (mNinetyNineCouplesBean != null) {
                        mCouples = mNinetyNineCouplesBean.couples;
                    }
                    refreshCoupons();
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

}
