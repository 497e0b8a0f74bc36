/*
 * Renders a hotel booking card from a HotelSourceData object: a title, check-in and check-out
 * dates with a night count, a search button, rotating benefit tips, nearby location chips, a
 * horizontal list of recommended hotels and an optional banner. setData first binds the data the
 * caller passes and, when that is not null, sends a network request whose result is bound again
 * through the same applyHotelSourceData path, replacing mData. bindTitleConfig is the single entry
 * point for binding: it sets isDawnScene before it calls the other bind methods, and
 * bindLocationPois reads that flag. The chosen dates live in two static fields shared by every
 * instance; bindSearchConfig and onActivityResult write them, and they are read when the calendar
 * page opens. Rounded corners come from a delegate that onLayout sizes and draw applies.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.guesslike.view.RoundCornerViewDelegate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;
import com.taobao.trip.commonbusiness.hotelpagesource.loopview.HotelSourceTextLoopView;
import com.taobao.trip.commonbusiness.hotelpagesource.net.HotelPageSourceNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The host has to call onPause, onResume and onActivityResult itself, because the tip loop and the
 * calendar result depend on those calls.
 */
public class HotelPageSourceView extends FrameLayout {

    private static final String TAG = HotelPageSourceView.class.getSimpleName();

    /**
     * Request code passed when the calendar page opens; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int CALENDAR_CODE = 10086;

    private Context mContext;

    private RoundCornerViewDelegate mRoundViewDelegate;

    private View mRootView;
    private ZenvelixImageView mNightBackView;
    private ZenvelixImageView mBannerView;
    private TextView mSourceTitleView;
    private TextView mFromDateView;
    private TextView mFromWeekView;
    private TextView mToDateView;
    private TextView mToWeekView;
    private TextView mSourceNumView;
    private TextView mSearchTitleView;
    private TextView mSearchPoiTitleView;
    private TextView mSearchDiscountView;
    private View mSearchTextLine;
    private ZenvelixImageView mSearchImageView;
    private LinearLayout mSearchSubView;
    private HotelSourceTextLoopView mTipLoopView;
    private RecyclerView mLocationRcView;
    private View mSearchView;

    private HotelSourcePoiAdapter mHotelSourcePoiAdapter;

    private View mHotelRecommendView;
    private TextView mHotelRecommendTitleView;
    private TextView mHotelRecommendMoreView;
    private RecyclerView mHotelRcView;

    private HotelSourceRecommendAdapter mHotelSourceRecommendAdapter;

    /**
     * True for any title crossType other than "nightOrMorning". bindTitleConfig sets it and
     * bindLocationPois reads it, so it reflects the last bound title.
     */
    private boolean isDawnScene;

    /**
     * Most recently applied data. Both setData and the network response replace it, and it may be
     * null, which every bind method checks before reading it.
     */
    private HotelSourceData mData;

    public HotelPageSourceView(@NonNull Context context) {
        this(context, null);
    }

    public HotelPageSourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the views and the rounded-corner delegate exist before any
     * setData, draw or onLayout call.
     */
    public HotelPageSourceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Created before inflation; draw and onLayout call it without a null check, so it must
        // never be left unset.
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        // With this view passed as root, the layout attaches directly under this FrameLayout and
        // inflate returns this view, so the findViewById calls below search its own tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_page_source_view, this);

        // Default light grey background; callers can replace it later through the public
        // setBackGroundColor.
        setBackGroundColor("#F7F8FA");

        mRootView = view.findViewById(R.id.hotel_page_source_root_view);

        mNightBackView = view.findViewById(R.id.hotel_page_source_night_back);
        mBannerView = view.findViewById(R.id.hotel_page_source_banner);
        mSourceTitleView = view.findViewById(R.id.hotel_page_source_title);

        mFromDateView = view.findViewById(R.id.hotel_page_source_from_date);
        mFromWeekView = view.findViewById(R.id.hotel_page_source_from_week);
        mToDateView = view.findViewById(R.id.hotel_page_source_to_date);
        mToWeekView = view.findViewById(R.id.hotel_page_source_to_week);
        mSourceNumView = view.findViewById(R.id.hotel_page_source_num);

        mSearchView = view.findViewById(R.id.hotel_page_source_search_view);
        mSearchTitleView = view.findViewById(R.id.hotel_page_source_search_title);
        mSearchPoiTitleView = view.findViewById(R.id.hotel_page_source_search_poi_title);
        mSearchTextLine = view.findViewById(R.id.hotel_page_source_search_line_view);
        mSearchDiscountView = view.findViewById(R.id.hotel_page_source_search_discount);
        mSearchImageView = view.findViewById(R.id.hotel_page_source_search_back_image);
        mSearchSubView = view.findViewById(R.id.hotel_page_source_search_subview);

        mTipLoopView = view.findViewById(R.id.hotel_page_source_tip_loop_view);

        mLocationRcView = view.findViewById(R.id.hotel_page_source_location_view);
        mHotelSourcePoiAdapter = new HotelSourcePoiAdapter(mContext);
        // Both lists scroll horizontally and get their adapters only once here; later binds only
        // swap the adapter data and notify.
        mLocationRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mLocationRcView.setAdapter(mHotelSourcePoiAdapter);

        mHotelRecommendView = view.findViewById(R.id.hotel_page_source_hotel_view);
        mHotelRecommendTitleView = view.findViewById(R.id.hotel_page_source_hotel_title);
        mHotelRecommendMoreView = view.findViewById(R.id.hotel_page_source_hotel_more);
        mHotelRcView = view.findViewById(R.id.hotel_page_source_hotel_rc);
        mHotelSourceRecommendAdapter = new HotelSourceRecommendAdapter(mContext);
        mHotelRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHotelRcView.setAdapter(mHotelSourceRecommendAdapter);
    }

    /**
     * These are static, so every instance shares one check-in and check-out pair, in the
     * yyyy-MM-dd form that obtainCalenderBundle parses. Whichever bind or calendar result ran last
     * wins.
     */
    public static String mCheckInTime;
    public static String mCheckOutTime;

    /**
     * 绑定搜索信息
     */
    private void bindSearchConfig() {
        if (mData == null) {
            return;
        }
        HotelSourceData.SearchConfigBean searchConfigBean = mData.searchConfig;
        if (searchConfigBean == null) {
            return;
        }
        //关键节点曝光：时间选择器
        HomeSourceTrackUtils.datePickerExposure(mFromDateView, null);

        // The click listeners below read the static fields at click time rather than
        // searchConfigBean, so a range picked in the calendar is the one the next calendar open
        // preselects.
        mCheckInTime = searchConfigBean.crossCheckIn;
        mCheckOutTime = searchConfigBean.crossCheckOut;

        mFromDateView.setText(HotelSourceUtils.getDateMD(mCheckInTime));
        mFromWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckIn));
        mToDateView.setText(HotelSourceUtils.getDateMD(searchConfigBean.crossCheckOut));
        mToWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckOut));

        //关键节点点击：时间选择器
        mFromDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件埋点。
                HomeSourceTrackUtils.datePickerClickProps(view, null);
                // Opens the calendar with the current shared dates; the picked range comes back
                // through onActivityResult under CALENDAR_CODE.
                UniApi.getZenvelixNavigator().openPageForResultDefault(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
            }
        });

        //关键节点点击：时间选择器
        mToDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件埋点。
                HomeSourceTrackUtils.datePickerClickProps(view, null);
                UniApi.getZenvelixNavigator().openPageForResultDefault(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
            }
        });

        // Check-out is passed first and check-in second. When the helper returns an empty string,
        // the night count keeps its previous text; for example, a gap of "2" shows as 共2晚.
        String dayNum = HotelSourceUtils.getGapCount(searchConfigBean.crossCheckOut, searchConfigBean.crossCheckIn);
        if (!TextUtils.isEmpty(dayNum)) {
            mSourceNumView.setText("共" + dayNum + "晚");
        }

        //关键节点前移曝光
        HomeSourceTrackUtils.searchReserveHotelExposure(mSearchView, null);
        // A positive text value switches the button image and shows the divider and the discount
        // number. Zero or a negative value hides the divider but leaves the discount text
        // unchanged.
        if (searchConfigBean.text > 0) {
            mSearchImageView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01pv5vPs1s7LuL6CHXC_!!6000000005719-2-tps-630-87.png");
            mSearchTextLine.setVisibility(VISIBLE);
            mSearchDiscountView.setText(String.valueOf(searchConfigBean.text));
        } else {
            mSearchImageView.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01Z6sOp71rqPGdFuXSa_!!6000000005682-2-tps-602-80.png");
            mSearchTextLine.setVisibility(GONE);
        }

        // Built fresh on each bind with a 43dp height, and only the right margin varies. With a
        // poi name and text 15 the right margin is 40dp; with the same poi and text 0, or with no
        // poi name, there is no margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(43.0F));
        // Without a poi name the poi line hides and the generic title is used; with one, the poi
        // line shows the name and the nearby title replaces the generic one.
        if (TextUtils.isEmpty(searchConfigBean.crossPoiName)) {
            mSearchPoiTitleView.setVisibility(GONE);
            mSearchTitleView.setText("预订酒店");
            layoutParams.setMargins(0, 0, 0, 0);

        } else {
            if (searchConfigBean.text > 0) {
                layoutParams.setMargins(0, 0, UIUtils.dip2px(40.0F), 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mSearchPoiTitleView.setText(searchConfigBean.crossPoiName);
            mSearchPoiTitleView.setVisibility(VISIBLE);
            mSearchTitleView.setText("附近酒店");
        }
        mSearchSubView.setLayoutParams(layoutParams);

        //关键节点点击：搜索按钮
        mSearchView.setOnClickListener(new OnClickListener() {
            // The listener keeps this bind's searchConfigBean, so the search URL changes only
            // because each bind sets a new listener.
            @Override
            public void onClick(View view) {
                //点击事件埋点。
                HomeSourceTrackUtils.searchReserveHotelClickProps(view, null);
                //可跳转搜索页面
                HotelSourceUtils.gotoUrlWithDate(mContext, searchConfigBean.searchUrl);
            }
        });
    }

    /**
     * 绑定标题
     */
    private void bindTitleConfig() {
        if (mData == null) {
            return;
        }
        HotelSourceData.TitleConfigBean titleConfigBean = mData.titleConfig;
        if (titleConfigBean == null) {
            return;
        }
        //标题显示及字体颜色
        if (TextUtils.equals(titleConfigBean.crossType, "nightOrMorning")) {
            // Night variant: the dark background image shows, and the title is plain white text
            // with no spans.
            isDawnScene = false;
            //深色背景+白色
            mNightBackView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01m3RrZn1TUNSPqVSHW_!!6000000002385-2-tps-826-344.png");
            mNightBackView.setVisibility(VISIBLE);
            mSourceTitleView.setText(titleConfigBean.crossTitle);
            mSourceTitleView.setTextColor(Color.WHITE);
        } else {
            // Any other crossType, including null, takes the light variant, where the title is
            // built from optional coloured pieces.
            isDawnScene = true;
            //浅色背景+黑色
            mNightBackView.setVisibility(GONE);
            mSourceTitleView.setTextColor(ColorUtils.parseColor("#0F131A"));
            // Pieces are appended in a fixed order: tips followed by a full-width comma, then
            // preValue, value and sufValue. Each is skipped when empty and coloured #FF7400 when
            // its own flag is set. For example, tips "A", preValue "B" with preHighlight and value
            // "C" without highlight give "A，BC" with only B coloured.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(titleConfigBean.tips)) {
                spannableStringBuilder.append(titleConfigBean.tips);
                spannableStringBuilder.append("，");
            }
            if (!TextUtils.isEmpty(titleConfigBean.preValue)) {
                if (titleConfigBean.preHighlight) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.parseColor("#FF7400"));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text appended
                    // after this piece.
                    spannableStringBuilder.append(titleConfigBean.preValue, colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.append(titleConfigBean.preValue);
                }
            }

            if (!TextUtils.isEmpty(titleConfigBean.value)) {
                if (titleConfigBean.highlight) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.parseColor("#FF7400"));
                    spannableStringBuilder.append(titleConfigBean.value, colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.append(titleConfigBean.value);
                }

            }

            if (!TextUtils.isEmpty(titleConfigBean.sufValue)) {
                if (titleConfigBean.sufHighlight) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.parseColor("#FF7400"));
                    spannableStringBuilder.append(titleConfigBean.sufValue, colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.append(titleConfigBean.sufValue);
                }
            }
            mSourceTitleView.setText(spannableStringBuilder);
        }
        //上报是否日间场景
        HomeSourceTrackUtils.setDawnScene(isDawnScene);
        // The sub-sections are bound only after isDawnScene and the tracking state are set,
        // because bindLocationPois depends on the flag.
        HotelSourceData.HotelConfigBean hotelConfigBean = mData.hotelConfig;
        if (hotelConfigBean != null) {
            // Only hotelConfig.trackInfo is passed on for tracking; when hotelConfig is null, no
            // track map is set here.
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("trackInfo", hotelConfigBean.trackInfo);
            HomeSourceTrackUtils.setTrackMap(trackMap);
        }
        //绑定搜索
        bindSearchConfig();
        //标签
        bindBenefitTips();
        //位置
        bindLocationPois();
        //推荐
        bindHotelRecommend();
        //banner绑定
        bindBanner();
    }

    /**
     * 绑定标签
     */
    private void bindBenefitTips() {
        if (mData == null) {
            return;
        }
        HotelSourceData.BenefitConfigBean benefitConfigBean = mData.benefitConfig;
        if (benefitConfigBean != null) {
            // When benefitConfig is null, the tip view keeps whatever items it already had.
            mTipLoopView.setData(benefitConfigBean.items);
        }
    }

    /**
     * 绑定位置
     */
    private void bindLocationPois() {
        if (mData == null) {
            return;
        }
        // Location chips appear only in the light variant; a null list or a night title hides
        // them.
        if (mData.businessList != null && isDawnScene) {
            mLocationRcView.setVisibility(VISIBLE);
            mHotelSourcePoiAdapter.setData(mData.businessList);
            mHotelSourcePoiAdapter.notifyDataSetChanged();
        } else {
            mLocationRcView.setVisibility(GONE);
        }
    }

    /**
     * 绑定推荐
     */
    private void bindHotelRecommend() {
        if (mData == null) {
            return;
        }
        HotelSourceData.HotelConfigBean hotelConfig = mData.hotelConfig;
        // Only the exact string "1" in show enables the section; any other value, including null,
        // hides it.
        if (hotelConfig == null || !TextUtils.equals("1", hotelConfig.show)) {
            mHotelRecommendView.setVisibility(GONE);
            return;
        }
        List<HotelSourceData.HotelConfigBean.HotelsBean> hotels = hotelConfig.hotels;
        // A null or empty hotels list leaves the section's visibility as an earlier bind set it.
        if (hotels != null && hotels.size() > 0) {
            mHotelRecommendView.setVisibility(VISIBLE);
            // jumpType goes to the adapter together with the list.
            mHotelSourceRecommendAdapter.setData(hotels, hotelConfig.jumpType);
            mHotelSourceRecommendAdapter.notifyDataSetChanged();
            //判断标题是否展示
            if (TextUtils.equals("1", hotelConfig.title) && !TextUtils.isEmpty(hotelConfig.titleValue)) {
                // The title shows only when title is "1" and titleValue is non-empty.
                mHotelRecommendTitleView.setVisibility(VISIBLE);
                mHotelRecommendTitleView.setText(hotelConfig.titleValue);
            } else {
                mHotelRecommendTitleView.setVisibility(GONE);
            }
            //更多按钮
            //可曝光、可点击
            HomeSourceTrackUtils.hotelMoreExposure(mHotelRecommendMoreView, null);
            // The listener captures this bind's hotelConfig, so the more link follows the latest
            // bound linkUrl.
            mHotelRecommendMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击事件埋点。
                    HomeSourceTrackUtils.hotelMoreClickProps(view, null);
                    //更多酒店。
                    HotelSourceUtils.gotoUrlWithDate(mContext, hotelConfig.linkUrl);
                }
            });
        }
    }

    /**
     * 绑定banner
     */
    private void bindBanner() {
        if (mData == null) {
            return;
        }
        HotelSourceData.BannerConfigBean bannerConfig = mData.bannerConfig;
        // Same rule as the recommendation section: show must be exactly "1", otherwise the banner
        // hides.
        if (bannerConfig == null || !TextUtils.equals("1", bannerConfig.show)) {
            mBannerView.setVisibility(GONE);
            return;
        }

        //关键节目曝光：banner
        HomeSourceTrackUtils.bannerExposure(mBannerView, null);

        // The exposure call above runs even when imgUrl is empty; in that case the banner's
        // visibility and listener are left as before.
        if (!TextUtils.isEmpty(bannerConfig.imgUrl)) {
            mBannerView.setVisibility(VISIBLE);
            mBannerView.setImageUrl(bannerConfig.imgUrl);

            //关键节点点击：banner
            mBannerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击事件埋点。
                    HomeSourceTrackUtils.bannerClickProps(view, null);
                    //可跳转
                    Bundle bundle = new Bundle();
                    // The jump URL is passed under the url key to the web page route.
                    bundle.putString("url", bannerConfig.jumpUrl);
                    UniApi.getZenvelixNavigator().gotoPage(mContext, "page://act_webview", bundle);
                }
            });
        }
    }


    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // restoreToCount pops every canvas save made by drawCanvasLayer, so the two must stay paired
        // around super.draw.
        int saveCount = canvas.getSaveCount();
        mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 组装日历的数据
     *
     * @param startTime 选择根据设置参数默认选中时间
     */
    public Bundle obtainCalenderBundle(String startTime, String endTime) {
        // Both dates are parsed as yyyy-MM-dd and go into the list that marks the preselected
        // range.
        Date startDate = DateUtil.parse(startTime, "yyyy-MM-dd");
        Date endDate = DateUtil.parse(endTime, "yyyy-MM-dd");

        java.util.List<Date> dateList = new ArrayList<>();
        dateList.add(startDate);
        dateList.add(endDate);

        Calendar minDate = getYesterdayCalendar();
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(minDate.getTime());
        maxDate.add(Calendar.DAY_OF_YEAR, 365);
        Bundle calendarNewBundle = new Bundle();

        // Start and end are also stored as the original strings, separate from the parsed Date
        // list.
        calendarNewBundle.putSerializable("calendar_date_start", startTime);
        calendarNewBundle.putSerializable("calendar_date_end", endTime);
        //高级配置：是否选中范围(第一次，第二次是空)
        calendarNewBundle.putSerializable("calendar_range_srart_selected", (Serializable) dateList);
        // Range selection is capped at 60 nights, and the range-count tip text matches that cap.
        calendarNewBundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
        calendarNewBundle.putInt("calendar_range_count", 60);
        calendarNewBundle.putString("selected_text", "入住");
        calendarNewBundle.putString("selected_second_text", "离店");
        calendarNewBundle.putString("calendar_range_count_tips", "入住离店间夜数大于60晚");
        calendarNewBundle.putString("calendar_title", "选择日期");
        calendarNewBundle.putString("calendar_tip_start", "请选择入住日期");
        calendarNewBundle.putString("calendar_tip_end", "请选择离店日期");
        //日历标题显示 置文字或者背景图
        calendarNewBundle.putString("calendar_title_text_or_image", "image");
        //最大日期选中的时候，提示文案
        calendarNewBundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");
        return calendarNewBundle;
    }

    /**
     * Starts from SDKUtils.getCorrectionTimeMillis() instead of the device clock, then steps back
     * one calendar day while keeping the time of day.
     */
    private Calendar getYesterdayCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Only results for CALENDAR_CODE are handled. resultCode is not checked, so any non-null
        // intent updates the dates.
        if (requestCode == CALENDAR_CODE) {
            if (intent != null) {
                // Overwrites the shared static dates, so the next calendar open starts from this
                // range; missing extras arrive as null in the formatting helpers.
                mCheckInTime = intent.getStringExtra("calendar_range_first");
                mCheckOutTime = intent.getStringExtra("calendar_range_second");
                mFromDateView.setText(HotelSourceUtils.getDateMD(mCheckInTime));
                mFromWeekView.setText(HotelSourceUtils.getWeekday(mCheckInTime));
                mToDateView.setText(HotelSourceUtils.getDateMD(mCheckOutTime));
                mToWeekView.setText(HotelSourceUtils.getWeekday(mCheckOutTime));
            }
        }
    }

    /**
     * 重新布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the children are laid out, so getWidth and getHeight already hold the final
        // size that goes to the delegate.
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        int padingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int padingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The argument order is left, right, top, bottom, not the usual left, top, right, bottom.
        mRoundViewDelegate.setRoundRectArea(padingLeft, paddingRight, padingTop, paddingBottom, width, height);
    }


    /**
     * 页面暂停
     */
    public void onPause() {
        if (mTipLoopView != null) {
            // The resume flag is cleared before stopping and set before starting, so the loop view
            // already knows the page state when stop or start runs.
            mTipLoopView.setPageResume(false);
            mTipLoopView.stop();

        }
    }

    /**
     * 页面恢复
     */
    public void onResume() {
        if (mTipLoopView != null) {
            mTipLoopView.setPageResume(true);
            mTipLoopView.start();

        }
    }

    /**
     * 绑定颜色
     *
     * @param color
     */
    public void setBackGroundColor(String color) {
        // Parses a hex string such as "#F7F8FA" through ColorUtils.
        setBackgroundColor(ColorUtils.parseColor(color));
    }

    /**
     * 绑定数据
     *
     * @param type
     * @param data
     */
    public void setData(String spmB, HotelSourceBizType type, HotelSourceData data) {
        // Delegates with a null targetLevel and null extraParams.
        setData(spmB, type, null, null, data);
    }

    /**
     * 绑定数据
     *
     * @param type
     * @param extraParams
     * @param data
     */
    public void setData(String spmB, HotelSourceBizType type, JSONObject extraParams, HotelSourceData data) {
        // Delegates with a null targetLevel.
        setData(spmB, type, null, extraParams, data);
    }

    /**
     * 绑定数据
     *
     * @param type
     * @param targetLevel
     * @param extraParams
     * @param data
     */
    public void setData(String spmB, HotelSourceBizType type, String targetLevel, JSONObject extraParams, HotelSourceData data) {
        //设置B位spm。
        HomeSourceTrackUtils.setSpmB(spmB);
        // The caller's data is shown right away; a null value hides the view and skips the
        // request.
        applyHotelSourceData(data);
        if (data != null) {
            //酒店查询。
            requestHotelPageSource(spmB, type, targetLevel, extraParams);
        }
    }

    /**
     * 设置圆角
     *
     * @param rectRadius
     */
    public void setRectRadius(float rectRadius) {
        // The radius is given in dp and converted to pixels here.
        if (mRoundViewDelegate != null)
            mRoundViewDelegate.setRectRadius(UIUtils.dip2px(getContext(), rectRadius));
    }

    /**
     * 运用酒店数据。
     *
     * @param data
     */
    private void applyHotelSourceData(HotelSourceData data) {
        // Any Throwable thrown while binding is logged with its message only and is not rethrown.
        try {
            mData = data;
            if (mData != null) {
                //展示
                setVisibility(VISIBLE);
                //标题
                bindTitleConfig();
            } else {
                //隐藏
                setVisibility(GONE);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * 请求酒店数据。
     *
     * @param spmB
     * @param targetLevel
     * @param extraParams
     */
    private void requestHotelPageSource(String spmB, HotelSourceBizType type, String targetLevel, JSONObject extraParams) {
        // The response is bound through applyHotelSourceData, replacing mData. A failure hides the
        // whole view, including anything bound from the caller's data.
        HotelPageSourceNet.getHotelPageSource(spmB, type, targetLevel, extraParams, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage error) {
                super.onFailed(error);
                //隐藏
                HotelPageSourceView.this.setVisibility(GONE);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // The response is cast to HotelPageSourceNet.Response and unwrapped twice; a null
                // sourceData then hides the view through applyHotelSourceData.
                HotelPageSourceNet.Response response = (HotelPageSourceNet.Response) message.getResponseData();
                HotelPageSourceNet.HotelPageSourceData data = response.getData();
                HotelSourceData sourceData = data.getHotelPageSourceData();
                applyHotelSourceData(sourceData);
            }
        });
    }


}
