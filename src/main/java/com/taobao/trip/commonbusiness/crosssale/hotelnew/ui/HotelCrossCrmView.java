/*
 * A self-contained card that loads and shows a cross-sell block of hotel listings. Callers invoke
 * fetchData, which stores the request parameters and hands them to a CrossPresenter built with
 * this view as its IView. When the request completes, the presenter calls renderView, which fills
 * the title, an optional action button and one card per hotel, then reports an exposure. Click
 * handlers open the item's URL and upload click events built from tracking arguments parsed out of
 * the response, with event ids keyed by the stored spm.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.android.nav.Nav;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.CrossPresenter;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.IPresenter;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * Acts both as IPresenter, the public entry point for loading, and as IView, the target the
 * presenter calls back with results.
 */
public class HotelCrossCrmView extends FrameLayout implements IPresenter, IView {

    private static final String TAG = HotelCrossCrmView.class.getSimpleName();

    private TextView mTitle;
    private RelativeLayout mTitleLayout;
    private LinearLayout mHotelLayout;
    private TextView mBtn;

    private Context mContext;
    private IPresenter mPresenter;
    /**
     * Content of the first data entry from the latest successful render. Click listeners read it
     * at click time, so they always use whatever was rendered last.
     */
    private HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean mHotelDataBean;
    /**
     * Set by fetchData before the request goes out; click and exposure tracking read its spm and
     * positionSpms.
     */
    private RequestParams mRequestParams;

    public HotelCrossCrmView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HotelCrossCrmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotelCrossCrmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated unattached and then added once, and
     * the presenter is created here so fetchData can be called right after construction.
     */
    private void initView(Context context) {
        mContext = context;
        mPresenter = new CrossPresenter(this);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.commbiz_cross_hotel_layout, this, false);
        mTitle = rootView.findViewById(R.id.tv_title);
        mTitleLayout = rootView.findViewById(R.id.rl_title_layout);
        mHotelLayout = rootView.findViewById(R.id.ll_hotel_list);
        mBtn = rootView.findViewById(R.id.tv_order_btn);
        addView(rootView);
    }


    /**
     * Fills one freshly inflated hotel card. The image is forced square at width pixels, while the
     * caller sizes the card itself as width by height. normalProps is the block-level tracking map
     * shared by every card; it is only cloned here and never changed.
     */
    private void bindHotelView(final int index, final CardView localListingCard, final HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean.HotelsBean listings, int width, final HashMap<String, String> normalProps) {
        ZenvelixImageView imageView = localListingCard.findViewById(R.id.fiv_hotel_src);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        TextView cardTitle = localListingCard.findViewById(R.id.tv_title);
        TextView hotelPrice = localListingCard.findViewById(R.id.tv_price);
        TextView priceTag = localListingCard.findViewById(R.id.tv_price_tag);
        // With no picture URL, the image keeps whatever the item layout sets.
        if (!TextUtils.isEmpty(listings.getPicUrl())) {
            imageView.setImageUrlSkipAutoSize(listings.getPicUrl());
        }
        // Name, price and discount text each hide their view when empty, so rows with missing data
        // collapse.
        if(!TextUtils.isEmpty(listings.getName())){
            cardTitle.setText(listings.getName());
            cardTitle.setVisibility(VISIBLE);
        }else {
            cardTitle.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(listings.getPriceWithTax())){
            hotelPrice.setVisibility(VISIBLE);
            hotelPrice.setText(listings.getPriceWithTax());
        }else {
            hotelPrice.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(listings.getLowestRateDiscountDesc())){
            priceTag.setVisibility(VISIBLE);
            priceTag.setText(listings.getLowestRateDiscountDesc());
        }else {
            priceTag.setVisibility(GONE);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs before tracking, so a tracking error, which is caught below,
                // does not stop the user from reaching the listing.
                Nav.from(mContext).toUri(listings.getListingUrl());
                try {
                    HashMap<String, String> trackInfos = parseTrackInfo(listings.getTrackArgObj().getTrackInfo());
                    // The clone keeps per-click keys out of the shared map that the other cards
                    // and the title and button handlers use. Per-listing track info overrides
                    // shared keys of the same name, and url, name and shid then override both.
                    HashMap<String, String> props = (HashMap<String, String>) normalProps.clone();
                    if(trackInfos != null && trackInfos.size() > 0){
                        for (String s : trackInfos.keySet()) {
                            props.put(s, trackInfos.get(s));
                        }
                    }
                    props.put("url", listings.getListingUrl());
                    props.put("name", listings.getName());
                    props.put("shid",listings.getShid());
                    // The event id is spm plus the card's position; for example, spm "a.b" with
                    // index 2 gives "a.b.hotel.2".
                    UniApi.getUserTracker().uploadClickProps(mBtn, "tbtrip_crm_resource_click", props, mRequestParams.spm + ".hotel." + index);
                }catch (Throwable e){
                    UniApi.getLogger().warn(TAG, e);
                }

            }
        });
    }

    /**
     * Splits an &-separated key=value string into a map, cutting each pair at the first '=' only.
     * For "a=1&b=c=d&&e" it returns {a=1, b=c=d}: the empty segment and "e", which has no '=', are
     * skipped. A repeated key keeps its last value, and null or empty input returns null rather
     * than an empty map.
     */
    private HashMap<String, String> parseTrackInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String s : str.split("&")) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            String[] strings = s.split("=", 2);
            if (strings.length > 1) {
                map.put(strings[0], strings[1]);
            }
        }
        return map;
    }

    /**
     * Builds the exposure id as spm + "." + positionSpms; for example, "a.b" and "c" give "a.b.c".
     * It returns an empty string if the params or either part is missing.
     */
    private String getSpmExplore(){
        if(mRequestParams == null || TextUtils.isEmpty(mRequestParams.getSpm()) || TextUtils.isEmpty(mRequestParams.getPositionSpms())){
            return "";
        }
        return mRequestParams.getSpm() + "." + mRequestParams.getPositionSpms();
    }



    @Override
    public void fetchData(RequestParams requestParams) {
        // Stored before the request is sent, so the later renderView call and any clicks can read
        // it.
        mRequestParams = requestParams;
        mPresenter.fetchData(requestParams);
    }

    @Override
    public void renderView(final HotelCrossPageData pageData) {
        // Renders only when the first entry of the data list has content with at least one hotel;
        // later entries are never shown. Every other case, including the null passed after a
        // failed request, hides the whole view.
        if (pageData != null && pageData.getResult() != null && pageData.getResult().getCrossOverBean() != null && CollectionUtils.isNotEmpty(pageData.getResult().getCrossOverBean().getData()) && pageData.getResult().getCrossOverBean().getData().get(0) != null
                && pageData.getResult().getCrossOverBean().getData().get(0).getContent() != null
                && CollectionUtils.isNotEmpty(pageData.getResult().getCrossOverBean().getData().get(0).getContent().getHotels())) {
            setVisibility(VISIBLE);
            mHotelDataBean = pageData.getResult().getCrossOverBean().getData().get(0).getContent();
            // When trackArgs is missing, null is passed in, and parseTrackInfo turns it into a
            // null map.
            HashMap<String, String> trackInfo = parseTrackInfo(pageData.getResult().getCrossOverBean().getData().get(0).getTrackArgs() != null ? pageData.getResult().getCrossOverBean().getData().get(0).getTrackArgs().getTrackInfo() : null);
            final HashMap<String, String> uploadArgs = new HashMap<>();
            // If trackInfo is null, the first get throws and the exception is swallowed.
            // uploadArgs then stays empty, and tracking still runs without these keys.
            try {
                uploadArgs.put("bizArgs", trackInfo.get("bizArgs"));
                uploadArgs.put("trackArgs", trackInfo.get("trackArgs"));
                uploadArgs.put("crmId", trackInfo.get("crmId"));
                uploadArgs.put("scm", trackInfo.get("scm"));
                uploadArgs.put("url", mHotelDataBean.getUrl());
            } catch (Exception e) {
            }

            //设置title
            try {
                SpannableStringBuilder titleSSB = new SpannableStringBuilder();
                // The title is the prefix, then the infix padded with one space on each side, then
                // the suffix; these two indices mark the bounds of the padded infix for coloring.
                int prefixEndIndex = 0;
                int infixEndIndex = 0;
                if (!TextUtils.isEmpty(mHotelDataBean.getPrefix())) {
                    titleSSB.append(mHotelDataBean.getPrefix());
                    prefixEndIndex = mHotelDataBean.getPrefix().length();
                }
                if (!TextUtils.isEmpty(mHotelDataBean.getInfix())) {
                    titleSSB.append(" " + mHotelDataBean.getInfix() + " ");
                    infixEndIndex = titleSSB.length();
                }
                if (!TextUtils.isEmpty(mHotelDataBean.getSuffix())) {
                    titleSSB.append(mHotelDataBean.getSuffix());
                }
                if (titleSSB.length() > 0) {
                    mTitleLayout.setVisibility(VISIBLE);
                    // Colors the padded infix only when one was added. Prefix "ab" with infix "X"
                    // gives "ab X " with the span over 2..5; with no prefix the span starts at 0;
                    // with no infix, infixEndIndex stays 0 and nothing is colored.
                    if (infixEndIndex > prefixEndIndex) {
                        titleSSB.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7300")), prefixEndIndex, infixEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mTitle.setText(titleSSB);
                    mTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                            try {
                                HashMap<String, String> props = (HashMap<String, String>) uploadArgs.clone();
                                props.put("title", titleSSB.toString());
                                UniApi.getUserTracker().uploadClickProps(mTitle, "tbtrip_crm_resource_click", props, mRequestParams.spm + ".title.click");
                            }catch (Throwable e){
                                UniApi.getLogger().warn(TAG, e);
                            }
                        }
                    });
                }else {
                    mTitleLayout.setVisibility(GONE);
                }
            } catch (Exception e) {
            }

            //设置按钮
            if ("1".equalsIgnoreCase(mHotelDataBean.getIsShowActionBtn())) {
                mBtn.setVisibility(VISIBLE);
                // An empty action text falls back to a fixed default label.
                if (TextUtils.isEmpty(mHotelDataBean.getActText())) {
                    mBtn.setText("预定酒店");
                } else {
                    mBtn.setText(mHotelDataBean.getActText());
                }
                mBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                        try {
                            HashMap<String, String> props = (HashMap<String, String>) uploadArgs.clone();
                            // The tracked title is the raw action text rather than the label on
                            // screen, so it is empty or null whenever the default label is shown.
                            props.put("title", mHotelDataBean.getActText());
                            UniApi.getUserTracker().uploadClickProps(mBtn, "tbtrip_crm_resource_click", props, mRequestParams.spm + ".btn.click");
                        }catch (Throwable e){
                            UniApi.getLogger().warn(TAG, e);
                        }

                    }
                });
            } else {
                mBtn.setVisibility(GONE);
            }

            //绑定酒店
            mHotelLayout.removeAllViews();
            int screenW = ScreenUtils.getScreenW(mContext);
            int padding = ScreenUtils.dpToPx(mContext, 12f);
            int space = UIUtils.dip2px(mContext, 9f);
            // Splits the screen width evenly among the hotels after subtracting four paddings and
            // the gaps between cards; the hotel list is known to be non-empty here. Say the screen
            // is 1080 px, 12 dp is 36 px and 9 dp is 27 px: with 3 hotels each card is (1080 - 144
            // - 54) / 3 = 294 px wide, and the next line makes it 294 * 206 / 214 = 283 px high
            // after integer division.
            int width = ((screenW - padding * 4 - (mHotelDataBean.getHotels().size() - 1) * space)) / mHotelDataBean.getHotels().size();
            int height = width * 206 / 214;
            // Every render clears the list and rebuilds all cards from fresh inflations, so
            // repeated renders do not stack cards.
            for (int i = 0; i < mHotelDataBean.getHotels().size(); i++) {
                CardView view = (CardView) LayoutInflater.from(mContext).inflate(R.layout.commbiz_cross_hotel_item_layout, null, false);
                bindHotelView(i, view, mHotelDataBean.getHotels().get(i), width, uploadArgs);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // Only cards after the first get a left gap, which matches the n - 1 gaps
                // subtracted when computing the width.
                if (i != 0) {
                    params.leftMargin = space;
                }
                mHotelLayout.addView(view, params);
            }

            //实现曝光
            try {
                // Sent once per successful render; when spm or positionSpms is missing, the id
                // passed is an empty string.
                UniApi.getUserTracker().trackExposure(getSpmExplore(), "tbtrip_crm_resource_expose", "tbtrip_crm_resource_expose", uploadArgs);
            }catch (Throwable e){
                UniApi.getLogger().warn(TAG, e);
            }

        } else {
            setVisibility(GONE);
        }
    }
}
