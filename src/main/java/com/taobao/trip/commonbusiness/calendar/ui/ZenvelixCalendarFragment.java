/*
 * Sets up a CalendarPickerView from the fragment's argument Bundle and returns the chosen dates
 * through a result Intent. onCreateView reads the arguments and may change the process-wide
 * default time zone, then builds the result bundle and date formatter. It binds the views in
 * initView, then calls notifyDataSetChanged, which resolves the selection mode and applies the
 * common, mode-specific and top-tip settings before initCalendar sets the date span and any
 * preselected dates. Selection callbacks write formatted dates into mDateSelectedBundle, and
 * goBack attaches it to the Intent. initView must run before notifyDataSetChanged, because every
 * setter there dereferences the bound view fields.
 */
package com.taobao.trip.commonbusiness.calendar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarUtils;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarPickerView;
import com.taobao.trip.commonbusiness.widget.CalendarHorizontalScrollView;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.DateUtil;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Receives the picker's date callbacks because initView registers this instance as its
 * OnDateSelectedListener. onDepDateSelected, onArrDateSelected and onCalendarCreate are public and
 * empty here, so they can be overridden to react to the range ends and to creation.
 */
public class ZenvelixCalendarFragment extends BaseFragment implements CalendarPickerView.OnDateSelectedListener,CalendarPickerView.OnDateSelectedTrainListener {
    public static final String CALENDAR_IS_SHOW_TODAY = "calendar_is_show_today";
    /**
     * Read once in onCreateView. A non-empty String is passed to TimeZone.getTimeZone and
     * installed as the JVM-wide default. Any other value, including an empty string or a
     * non-String, calls TimeZone.setDefault(null), which goes back to the system default.
     */
    public static final String CALENDAR_GMT_OFFSET = "calendar_gmt_offset";
    private static final String CALENDAR_DAY_INFOS = "calendar_day_infos";
    private static final String CALENDAR_DAY_NUMBER_INFOS = "calendar_day_number_infos";
    private static final String SELECTED_TEXT = "selected_text";
    private static final String SELECTED_SECOND_TEXT = "selected_second_text";
    private static final String CALENDAR_SINGLE_DATE = "calendar_single_date";
    private static final String CALENDAR_SINGLE_TRIP_DATE = "calendar_single_trip_date";
    private static final String CALENDAR_SINGLE_TRIP_DATE_COLOR = "calendar_single_trip_date_color";
    private static final String CALENDAR_CUSTOM_SELECTED_DATE = "calendar_custom_selected_date";
    private static final String CALENDAR_CUSTOM_SELECTED_SECOND_DATE = "calendar_custom_selected_second_date";

    public static final String CALENDAR_SCROLL_TO_SELECTED_MONTH = "calendar_scroll_to_selected_month";

    protected static final String SHOW_BOTTOM_BAR = "SHOW_BOTTOM_BAR";

    private static final String CALENDAR_SINGLE_DISABLE_DATE = "calendar_single_disable_date";

    public static final String CALENDAR_CAN_NOT_BE_CANCELLED_DATE = "calendar_can_not_be_cancelled_date";

    private static final String CALENDAR_DISABLE_WEEK = "calendar_disable_week";
    /**
     * 单程，往返
     */
    private static final String CALENDAR_IS_SINGLE_MULTIPLE = "calendar_is_single_multiple";

    /**
     * 按照区间选择到的日期文字
     */
    private static final String CALENDAR_TIP_START = "calendar_tip_start";
    private static final String CALENDAR_TIP_END = "calendar_tip_end";
    private static final String CALENDAR_DATE_START = "calendar_date_start";
    private static final String CALENDAR_DATE_END = "calendar_date_end";

    private static final String CALENDAR_NEED_CHANGE_ENDDATE = "calendar_need_change_endDate";

    private static final String CALENDAR_RANGE_START_SELECTED = "calendar_range_srart_selected";
    /**
     * 可选择日期范围 XX - XX
     */
    protected TextView mTipText;

    private static final String CALENDAR_MULTIPLE_TOAST = "calendar_multiple_toast";
    public static final String CALENDAR_SINGLE_MULTIPLE_SELECT_NUM = "calendar_single_multiple_select_num";
    private static final String CALENDAR_MULTIPLE_TOAST_TIPS="calendar_multiple_toast_tips";
    private static final String CALENDAR_EMPTY_TIPS = "calendar_empty_confirm_tips";

    private static final String CALENDAR_TOP_TIPS_JUMP_URL = "calendar_top_tips_jump_url";
    public static final String CALENDAR_TOP_TIPS = "calendar_top_tips";

    /**
     * Stays null until initView runs, which is why notifyDataSetChanged and
     * setCalendarPriceBeanList return early when it is null.
     */
    public CalendarPickerView mCalendar;
    /**
     * Starts as getArguments() and is replaced by any bundle passed to notifyDataSetChanged. Some
     * reads (SELECTED_SECOND_TEXT, CALENDAR_TIP_END, CALENDAR_HIDE_HOLIDAY_CELL,
     * CALENDAR_SCROLL_TO_SELECTED_MONTH) test for the key in mBundle but take the value from
     * getArguments(), so after a replacement those values still come from the original arguments.
     */
    private Bundle mBundle;
    private Context mAct;
    protected UIHelper mUihelper;
    protected Button mConfirmButton;
    protected LinearLayout mBottomLayout;
    /**
     * Defaults to true and is overwritten only when both CALENDAR_DATE_START and CALENDAR_DATE_END
     * are present; it is then handed to the picker before the calendar is created.
     */
    private boolean needChangeEndDate = true;

    /**
     * Fallback JSON text used by initHomeLunarDate when the config center returns nothing for its
     * key; fastjson parses it into mHomeLunar.
     */
    public static final String mDefaultLunar = "{\"20221223\":\"腊月初一\",\"20221224\":\"腊月初二\",\"20221225\":\"腊月初三\",\"20221226\":\"腊月初四\",\"20221227\":\"腊月初五\",\"20221228\":\"腊月初六\",\"20221229\":\"腊月初七\",\"20221230\":\"腊月初八\",\"20221231\":\"腊月初九\",\"20230101\":\"腊月初十\",\"20230102\":\"腊月十一\",\"20230103\":\"腊月十二\",\"20230104\":\"腊月十三\",\"20230105\":\"腊月十四\",\"20230106\":\"腊月十五\",\"20230107\":\"腊月十六\",\"20230108\":\"腊月十七\",\"20230109\":\"腊月十八\",\"20230110\":\"腊月十九\",\"20230111\":\"腊月二十\",\"20230112\":\"腊月廿一\",\"20230113\":\"腊月廿二\",\"20230114\":\"腊月廿三\",\"20230115\":\"腊月廿四\",\"20230116\":\"腊月廿五\",\"20230117\":\"腊月廿六\",\"20230118\":\"腊月廿七\",\"20230119\":\"腊月廿八\",\"20230120\":\"腊月廿九\",\"20230121\":\"除夕\",\"20230122\":\"正月初一\",\"20230123\":\"正月初二\",\"20230124\":\"正月初三\",\"20230125\":\"正月初四\",\"20230126\":\"正月初五\",\"20230127\":\"正月初六\",\"20230128\":\"正月初七\",\"20230129\":\"正月初八\",\"20230130\":\"正月初九\",\"20230131\":\"正月初十\",\"20230201\":\"正月十一\",\"20230202\":\"正月十二\",\"20230203\":\"正月十三\",\"20230204\":\"正月十四\",\"20230205\":\"正月十五\",\"20230206\":\"正月十六\",\"20230207\":\"正月十七\",\"20230208\":\"正月十八\",\"20230209\":\"正月十九\",\"20230210\":\"正月二十\",\"20230211\":\"正月廿一\",\"20230212\":\"正月廿二\",\"20230213\":\"正月廿三\",\"20230214\":\"正月廿四\",\"20230215\":\"正月廿五\",\"20230216\":\"正月廿六\",\"20230217\":\"正月廿七\",\"20230218\":\"正月廿八\",\"20230219\":\"正月廿九\",\"20230220\":\"二月初一\"}";
    //农历日期
    private JSONObject mHomeLunar;

    protected CalendarMode mCalendarMode;

    /**
     * Upper span limit checked in onDateSelected. At the default 0 with tips set, any range whose
     * end is at least one whole day after its start gives 1 - 1 >= 0 and shows the tip instead of
     * finishing.
     */
    private int mMaxRangeCount = 0;
    private String mMaxRangeCountTips;

    /**
     * Lower span limit. A range of d whole days is rejected when d + 1 < mMinRangeCount, so the
     * default 0 never rejects.
     */
    private int mMinRangeCount = 0;
    private String mMinRangeCountTips;

    private static final String CALENDAR_SINGLE_START = "calendar_single_start";

    private static final String CALENDAR_RANGE_COUNT = "calendar_range_count";
    private static final String CALENDAR_RANGE_COUNT_TIPS = "calendar_range_count_tips";
    private static final String CALENDAR_RANGE_MIN_COUNT = "calendar_range_min_count";
    private static final String CALENDAR_RANGE_MIN_COUNT_TIPS = "calendar_range_min_count_tips";
    private static final String CALENDAR_CAN_SAME_DAY = "calendar_can_same_day";
    private static final String CALENDAR_SAME_DAY_TEXT = "calendar_same_day_text";
    public static final String CALENDAR_HIDE_HOLIDAY_CELL = "calendar_hide_holiday_cell";

    private static final String CALENDAR_SELECT_TEXT_COLOR = "calendar_select_text_color";
    private static final String CALENDAR_SELECT_TEXT_BACKGROUND = "calendar_select_text_background";
    private static final String CALENDAR_MULTIPLE_SELECT_DATES = "calendar_single_select_dates";

    private static final String CALENDAR_LAST_ENABLE_TEXT = "calendar_last_enable_text";

    /**
     * 多日历模式下单程/往返日历需要，可选的天数
     */
    private int singleMultipleSelectNum;

    private String startTipText;
    private String endTipText;

    private Date startDate;
    private Date endDate;


    /**
     * Result container created in onCreateView. It collects calendar_single,
     * calendar_single_lunar, calendar_range_first, calendar_range_second and calendar_single_list,
     * and goBack copies it into the result Intent. The top-tip click also passes it to
     * NavHelper.openPage as it stands at click time.
     */
    protected Bundle mDateSelectedBundle;
    /**
     * Preset range taken from the arguments in initCalendar. goBack falls back to its first two
     * entries when no calendar_range_first has been written.
     */
    public ArrayList<Date> rangeStartSelectedDate;
    /**
     * Built in onCreateView after any time-zone change, so the yyyy-MM-dd strings it writes use
     * the zone that was default at that moment.
     */
    public SimpleDateFormat mFormat;

    public FrameLayout bottomTipArea;
    public TextView bottomTaxView;

    public View calendarMainView;
    public LinearLayout calendarContent;
    public TextView bottomBarDepName;
    public TextView bottomBarDep;
    public TextView bottomBarDepArrSplitLine;
    public TextView bottomBarArrName;
    public TextView bottomBarArr;
    public View bottomBarPriceContainer;
    public TextView bottomBarPrice;
    public TextView bottomBarPriceSince;
    public TextView bottomBarPriceMark;
    public LinearLayout mBottomPriceView;
    public View mBottomBarLine;

    public TextView topTipText;
    public View topTip;

    private CalendarHorizontalScrollView mCalendarHorizontalScrollView;
    private View mCalendarHorizontalLayout;

    public RelativeLayout mTopTipsLayout;
    public TextView mTopTipsText;
    public IconFontTextView mIftTopTipsArrow;

    private static final String CALENDAR_MODE = "calendar_mode";

    public View mNetErreViewCalendar;
    public RelativeLayout confirmArea;
    public RelativeLayout train_price_Area;

    /**
     * Assigned only from SHOW_BOTTOM_BAR. When true, a completed range enables the confirm button
     * and calls onArrDateSelected instead of finishing at once.
     */
    protected boolean showBottomBar = false;

    /**
     * Does nothing unless both the start and end keys exist. A String start is parsed as
     * yyyy-MM-dd and the end is set 330 days later, ignoring the end key's value. Otherwise both
     * keys are read as serialized Date objects.
     */
    private void initCalendar() {

        if (mBundle.containsKey(CALENDAR_DATE_START) && mBundle.containsKey(CALENDAR_DATE_END)) {
            needChangeEndDate = mBundle.getBoolean(CALENDAR_NEED_CHANGE_ENDDATE, true);
            if (mBundle.get(CALENDAR_DATE_START)instanceof String){
                Calendar calendarStart=Calendar.getInstance();
                calendarStart.setTime(DateUtil.parse(mBundle.getString(CALENDAR_DATE_START),"yyyy-MM-dd"));
                startDate=calendarStart.getTime();

                Calendar calendarEnd=Calendar.getInstance();
                calendarEnd.setTime(startDate);
                calendarEnd.add(Calendar.DAY_OF_YEAR,330);
                endDate=calendarEnd.getTime();

            }else {
                startDate = (Date) mBundle.getSerializable(CALENDAR_DATE_START);
                endDate = (Date) mBundle.getSerializable(CALENDAR_DATE_END);
            }
            // Runs before the ordering check below, so the holiday strip is filled whenever both
            // dates are non-null, even if the start falls after the end.
            initBottomDateCell(startDate,endDate);
            mCalendar.setNeedChangeEndDate(needChangeEndDate);
            CalendarPickerView.FluentInitializer calendarInit = null;
            // The picker is created only when the start is not after the end; equal dates are
            // accepted. Otherwise calendarInit stays null and every preselection below is skipped.
            if (startDate != null && endDate != null && startDate.after(endDate) == false) {
                calendarInit = mCalendar.creatCalendar(startDate,endDate, mCalendarMode);
            }

            if (null != calendarInit) {
                switch (mCalendarMode) {
                case SINGLE: {
                    // Accepts either a yyyy-MM-dd String or a serialized Date under the same key,
                    // the same way as the span start.
                    if (mBundle.containsKey(CALENDAR_SINGLE_START)) {
                        Date singleDateStart;
                        if (mBundle.get(CALENDAR_SINGLE_START)instanceof String){
                            Calendar calendarSingle = Calendar.getInstance();
                            calendarSingle.setTime(DateUtil.parse(mBundle.getString(CALENDAR_SINGLE_START), "yyyy-MM-dd"));
                            singleDateStart = calendarSingle.getTime();
                        }else {
                            singleDateStart =(Date) mBundle.getSerializable(CALENDAR_SINGLE_START);
                        }
                        calendarInit.withSelectedDate(singleDateStart);
                    }
                }
                    break;
                case RANGE:
                    // With a String marker plus leave_date and back_date, those two are parsed and
                    // the marker's own value is ignored. If either parse yields null, the field
                    // keeps its previous value. A String marker without both keys sets nothing,
                    // and withSelectedDates then gets whatever the field already holds, possibly
                    // null.
                    if (mBundle.containsKey(CALENDAR_RANGE_START_SELECTED)) {
                        if (mBundle.containsKey("leave_date")&&mBundle.containsKey("back_date")&&mBundle.get(CALENDAR_RANGE_START_SELECTED)instanceof  String){
                            try {
                                Date dateStart=DateUtil.parse(mBundle.getString("leave_date"),"yyyy-MM-dd");
                                Date dateEnd=DateUtil.parse(mBundle.getString("back_date"),"yyyy-MM-dd");
                                ArrayList<Date> dates= new ArrayList<>();
                                if (dateStart!=null&&dateEnd!=null){
                                    dates.add(dateStart);
                                    dates.add(dateEnd);
                                    rangeStartSelectedDate=dates;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if (!(mBundle.get(CALENDAR_RANGE_START_SELECTED) instanceof String)) {
                            rangeStartSelectedDate = (ArrayList<Date>) mBundle.getSerializable(CALENDAR_RANGE_START_SELECTED);
                        }
                        calendarInit.withSelectedDates(rangeStartSelectedDate);
                    }
                    // Runs even when the marker key is absent, because the field is public and may
                    // already hold dates. Only the first two entries are reported to the hooks.
                    if (rangeStartSelectedDate != null && rangeStartSelectedDate.size() > 1) {
                        onDepDateSelected(rangeStartSelectedDate.get(0));
                        onArrDateSelected(rangeStartSelectedDate.get(1));
                    }
                    break;
                case MULTIPLE: {
                    if (mBundle.containsKey(CALENDAR_MULTIPLE_SELECT_DATES)) {
                        // The serialized value is cast unchecked to ArrayList<Date>, so a list of
                        // another type fails only when the picker reads its elements.
                        calendarInit.withSelectedDates((ArrayList<Date>) mBundle.getSerializable(CALENDAR_MULTIPLE_SELECT_DATES));
                    }
                }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Loads the lunar-label map from the config center, using mDefaultLunar as the fallback value.
     * Any Throwable is logged and mHomeLunar keeps its previous value, which is null on the first
     * call. onCreateView calls this after notifyDataSetChanged, so it is set before a tap reaches
     * onDateSelected.
     */
    private void initHomeLunarDate() {
        try {
            mHomeLunar = JSON.parseObject(UniApi.getConfigCenter().getString("home_calendar_config", "home_calendar", mDefaultLunar));
        } catch (Throwable throwable) {
            UniApi.getLogger().error("initHomeLunarDate", throwable);
        }
    }

    public Bundle getDateSelectedBundle() {
        // Returns the field itself, so the caller sees and can change the same bundle that goBack
        // will send.
        return mDateSelectedBundle;
    }

    public void goBack() {
        // Passes null so that goBack creates a fresh Intent.
        goBack(null);
    }


    /**
     * 读取通用的日历参数
     */
    private void setNomalData() {

        // Presence is tested on mBundle, and values here and in the rest of this method come from
        // mBundle too. showBottomBar is assigned only when the key is present.
        if (mBundle.containsKey(SHOW_BOTTOM_BAR) && (showBottomBar = mBundle.getBoolean(SHOW_BOTTOM_BAR, false))) {
            // In multiple mode with a positive selection limit, setMultipleData runs after this
            // method and replaces this confirm listener with its own.
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomPriceView.setVisibility(View.VISIBLE);
            mConfirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Returns whatever mDateSelectedBundle holds, plus the preset-range fallback
                    // in goBack(Intent).
                    goBack();
                }
            });
        }

        // startTipText is assigned inside the condition, so it holds the argument even when the
        // tip stays hidden. The view is shown only for a non-empty text.
        if (mBundle.containsKey(CALENDAR_TIP_START) && !TextUtils.isEmpty(startTipText = mBundle.getString(CALENDAR_TIP_START))) {
            mTipText.setVisibility(View.VISIBLE);
            mTipText.setText("" + startTipText);
        }

        if (mBundle.containsKey(CALENDAR_DISABLE_WEEK)) {
            int[] disableWeek = mBundle.getIntArray(CALENDAR_DISABLE_WEEK);
            mCalendar.setDisableWeeks(disableWeek);
        }

        if (mBundle.containsKey(CALENDAR_SELECT_TEXT_COLOR)) {
            String selectTextColor = mBundle.getString(CALENDAR_SELECT_TEXT_COLOR);
            mCalendar.setSelectTextColor(selectTextColor);
        }

        if (mBundle.containsKey(CALENDAR_SELECT_TEXT_BACKGROUND)) {
            String selectTextColor = mBundle.getString(CALENDAR_SELECT_TEXT_BACKGROUND);
            mCalendar.setSelectTextBackground(selectTextColor);
        }

        // The day-info list becomes the picker's third text line and the number-info list below
        // becomes its second line. A null CalendarDayInfo or a null list is skipped.
        if (mBundle.containsKey(CALENDAR_DAY_INFOS)) {
            CalendarDayInfo calendarInfos = (CalendarDayInfo) mBundle.getSerializable(CALENDAR_DAY_INFOS);
            if (calendarInfos != null) {
                List<HashMap<String, String>> listDayInfo = calendarInfos.getDayInfos();
                if (listDayInfo != null) {
                    mCalendar.setThirdTexts(listDayInfo);
                }
            }
        }

        if (mBundle.containsKey(CALENDAR_DAY_NUMBER_INFOS)) {
            CalendarDayInfo calendarInfos = (CalendarDayInfo) mBundle.getSerializable(CALENDAR_DAY_NUMBER_INFOS);
            if (calendarInfos != null) {
                List<HashMap<String, String>> listDayInfo = calendarInfos.getDayInfos();
                if (listDayInfo != null) {
                    mCalendar.setSecondTexts(listDayInfo);
                }
            }
        }

        if (mBundle.containsKey(CALENDAR_IS_SINGLE_MULTIPLE)) {
            mCalendar.setIsSingleMultiple(mBundle.getBoolean(CALENDAR_IS_SINGLE_MULTIPLE));
        }

        if (mBundle.containsKey(SELECTED_TEXT)) {
            mCalendar.setSelectedText(mBundle.getString(SELECTED_TEXT, ""));
        }

        if (mBundle.containsKey(CALENDAR_SINGLE_DATE)) {
            // These List values are raw casts from Serializable, so their element types are not
            // checked here.
            mCalendar.setSelectFirstTexts((List) mBundle.getSerializable(CALENDAR_SINGLE_DATE));
        }

        if (mBundle.containsKey(CALENDAR_SINGLE_TRIP_DATE)) {
            mCalendar.setFirstTexts((List) mBundle.getSerializable(CALENDAR_SINGLE_TRIP_DATE));
        }

        if (mBundle.containsKey(CALENDAR_SINGLE_TRIP_DATE_COLOR)) {
            mCalendar.setFirstTextColors((List) mBundle.getSerializable(CALENDAR_SINGLE_TRIP_DATE_COLOR));
        }


        if (mBundle.containsKey(CALENDAR_CUSTOM_SELECTED_DATE)) {
            mCalendar.setCustomSelectFirstTexts((List) mBundle.getSerializable(CALENDAR_CUSTOM_SELECTED_DATE));
        }

        if (mBundle.containsKey(CALENDAR_CUSTOM_SELECTED_SECOND_DATE)) {
            mCalendar.setCustomSecondSelectFirstTexts((List) mBundle.getSerializable(CALENDAR_CUSTOM_SELECTED_SECOND_DATE));
        }

        if (mBundle.containsKey(CALENDAR_SINGLE_DISABLE_DATE)) {
            mCalendar.setDisableSelectDates((List) mBundle.getSerializable(CALENDAR_SINGLE_DISABLE_DATE));
        }

        if (mBundle.containsKey(CALENDAR_CAN_NOT_BE_CANCELLED_DATE)) {
            mCalendar.setCannotBeCancelledDates((List) mBundle.getSerializable(CALENDAR_CAN_NOT_BE_CANCELLED_DATE));
        }
        if (mBundle.containsKey(CALENDAR_LAST_ENABLE_TEXT)) {
            mCalendar.setLastEnableText(mBundle.getString(CALENDAR_LAST_ENABLE_TEXT));
        }

        if (mBundle.containsKey(CALENDAR_IS_SHOW_TODAY)){
            // Bundle.getBoolean returns the default true when the key maps to null or to a
            // non-Boolean value.
            mCalendar.setIsShowToday(mBundle.getBoolean(CALENDAR_IS_SHOW_TODAY,true));
        }
    }

    private boolean mMultipleToast = false;

    /**
     * 读取多选模式的参数
     */
    private void setMultipleData() {
        if (mBundle.containsKey(CALENDAR_MULTIPLE_TOAST)) {
            mMultipleToast = mBundle.getBoolean(CALENDAR_MULTIPLE_TOAST, mMultipleToast);
            mCalendar.setMultipleToast(mMultipleToast);
        }
        if (mBundle.containsKey(CALENDAR_MULTIPLE_TOAST_TIPS)){
            mCalendar.setMultipleToastTips(mBundle.getString(CALENDAR_MULTIPLE_TOAST_TIPS,""));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM)) {
            singleMultipleSelectNum = mBundle.getInt(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM);
            // A zero or negative count leaves the bottom bar and the confirm listener as
            // setNomalData left them.
            if (singleMultipleSelectNum >0){
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomPriceView.setVisibility(View.GONE);
                mCalendar.setMultipleSelectNum(singleMultipleSelectNum);
                mConfirmButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String tips = null;
                        if (mBundle.containsKey(CALENDAR_EMPTY_TIPS))
                            tips = mBundle.getString(CALENDAR_EMPTY_TIPS);

                        final ArrayList<Date> singleListDate = mCalendar.getSelectedDates();
                        // An empty or null selection is blocked with a toast only when
                        // CALENDAR_EMPTY_TIPS is non-empty. Without tips it still finishes,
                        // storing an empty list if the picker returned one and nothing if it
                        // returned null.
                        if ((singleListDate == null || singleListDate.isEmpty()) && !TextUtils.isEmpty(tips)) {
                            UIHelper.showToast(mAct, tips, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (singleListDate != null) {
                            mDateSelectedBundle.putSerializable("calendar_single_list", singleListDate);
                        }
                        goBack();
                    }
                });
            }
        }
    }

    /**
     * 读取区间模式的参数
     */
    private void setRangeData() {
        if (mBundle.containsKey(CALENDAR_RANGE_COUNT)) {

            mMaxRangeCount = mBundle.getInt(CALENDAR_RANGE_COUNT);
        }

        if (mBundle.containsKey(CALENDAR_RANGE_COUNT_TIPS)) {
            mMaxRangeCountTips = mBundle.getString(CALENDAR_RANGE_COUNT_TIPS);
        }

        if (mBundle.containsKey(CALENDAR_RANGE_MIN_COUNT)) {
            mMinRangeCount = mBundle.getInt(CALENDAR_RANGE_MIN_COUNT);
        }

        if (mBundle.containsKey(CALENDAR_RANGE_MIN_COUNT_TIPS)) {
            mMinRangeCountTips = mBundle.getString(CALENDAR_RANGE_MIN_COUNT_TIPS);
        }


        if (mBundle.containsKey(CALENDAR_CAN_SAME_DAY)) {
            mCalendar.setCanSameDay(mBundle.getBoolean(CALENDAR_CAN_SAME_DAY));
        }

        if (mBundle.containsKey(CALENDAR_SAME_DAY_TEXT)) {
            mCalendar.setSameDayFirstText(mBundle.getString(CALENDAR_SAME_DAY_TEXT));
        }


        if (mBundle.containsKey(SELECTED_SECOND_TEXT)) {
            mCalendar.setSelectedSecondText(getArguments().getString(SELECTED_SECOND_TEXT, ""));
        }

        if (mBundle.containsKey(CALENDAR_TIP_END)) {
            endTipText = getArguments().getString(CALENDAR_TIP_END);
        }
    }
    private void setYellowBar(){
        // A present but empty text hides the bar. An absent key leaves its visibility as the
        // layout set it.
        if (mBundle.containsKey(CALENDAR_TOP_TIPS)){
            String calendarTopTips=mBundle.getString(CALENDAR_TOP_TIPS);
            if (!TextUtils.isEmpty(calendarTopTips)){
                mTopTipsText.setText(calendarTopTips);
                mTopTipsLayout.setVisibility(View.VISIBLE);
            }else {
                mTopTipsLayout.setVisibility(View.GONE);
            }
        }
        if (mBundle.containsKey(CALENDAR_TOP_TIPS_JUMP_URL)){
            final String jumpUrl=mBundle.getString(CALENDAR_TOP_TIPS_JUMP_URL,"");
            // A non-empty URL shows the arrow and makes the whole bar open the page. An empty one
            // only hides the arrow.
            if (!TextUtils.isEmpty(jumpUrl)){
                mIftTopTipsArrow.setVisibility(View.VISIBLE);
                mTopTipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavHelper.openPage(mAct, jumpUrl, mDateSelectedBundle, null);
                    }
                });
            }else {
                mIftTopTipsArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the holiday strip for the given span unless holiday cells are hidden. Presence of the
     * hide key is tested on mBundle, but its value comes from getArguments(). A null holiday list
     * hides the strip.
     */
    public void initBottomDateCell(Date start_time, Date end_time){
        if (mBundle.containsKey(CALENDAR_HIDE_HOLIDAY_CELL)&&getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)){
            mCalendarHorizontalLayout.setVisibility(View.GONE);
            return;
        }else {
            mCalendarHorizontalLayout.setVisibility(View.VISIBLE);
        }
        if (start_time != null && end_time != null) {
            try {
                List<CalendarInfo> calendarInfoList = CalendarHolidaysUtils.getRangeHolidays(start_time, end_time);
                if (calendarInfoList == null) {
                    mCalendarHorizontalLayout.setVisibility(View.GONE);
                    return;
                }
                // Sorting orders tabs by numeric date. Two eight-digit values differ by far less
                // than Integer.MAX_VALUE, so the subtraction cannot overflow. A non-numeric date
                // throws NumberFormatException, which the ParseException catch below does not
                // handle.
                Collections.sort(calendarInfoList, new Comparator<CalendarInfo>() {
                    @Override
                    public int compare(CalendarInfo o1, CalendarInfo o2) {
                        return Integer.parseInt(o1.date) - Integer.parseInt(o2.date);
                    }
                });

                mCalendarHorizontalScrollView.setCalendarInfoList(calendarInfoList);

                mCalendarHorizontalScrollView.setTabClickListener(new CalendarHorizontalScrollView.OnTabClickListener() {
                    @Override
                    public void onTabClick(CalendarInfo calendarInfo, int position) {
                        try {
                            // Parses the tab's date with the default time zone, highlights that
                            // day and selects the tab. Any failure is only logged, so the
                            // highlight and the tab stay unchanged.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            mCalendar.setHighlightDay(sdf.parse(calendarInfo.date));
                            mCalendarHorizontalScrollView.setCurrentTab(position);
                        } catch (Exception e) {
                            UniApi.getLogger().e(ZenvelixCalendarFragment.this.getClass().getSimpleName(), e.toString());
                        }
                    }
                });

            } catch (ParseException e) {
                UniApi.getLogger().e(getClass().getSimpleName(), e.toString());
            }
        }
    }


    /**
     * Binds every view field from the inflated layout. The network-error view, the train price
     * area and the confirm area start hidden. This instance is registered as the picker's date
     * listener.
     */
    protected void initView(View rootView) {

        calendarContent=(LinearLayout)rootView.findViewById(R.id.calendar_content);

        bottomBarDepName = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_dep_name);
        bottomBarDep = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_depdate);
        bottomBarDepArrSplitLine=(TextView) rootView.findViewById(R.id.calendar_bottom_bar_dep_arr_split_line);
        bottomBarArrName = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_arr_name);
        bottomBarArr = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_arrdate);
        bottomBarPriceContainer = rootView.findViewById(R.id.bottom_bar_price_container);
        bottomBarPrice = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price);
        bottomBarPriceMark = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price_mark);
        bottomBarPriceSince = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price_since);
        bottomTaxView = (TextView) rootView.findViewById(R.id.tax_tag);

        topTipText = (TextView) rootView.findViewById(R.id.text_calendar_toptipText);
        topTip = rootView.findViewById(R.id.text_calendar_toptip);

        mBottomLayout = (LinearLayout) rootView.findViewById(R.id.calendar_bottom_bar);
        mCalendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_layout);
        mTipText = (TextView) rootView.findViewById(R.id.text_calendar_tip);
        mTopTipsLayout=(RelativeLayout) rootView.findViewById(R.id.calendar_top_tips);
        mTopTipsText =(TextView) rootView.findViewById(R.id.calendar_top_tips_textview);
        mIftTopTipsArrow =(IconFontTextView) rootView.findViewById(R.id.calendar_top_tips_arrow);
        mConfirmButton = (Button) rootView.findViewById(R.id.bt_confirm);
        mBottomPriceView = (LinearLayout) rootView.findViewById(R.id.calendar_bottom_price_line);
        mBottomBarLine = rootView.findViewById(R.id.calendar_bottom_bar_line);
        mCalendarHorizontalScrollView = (CalendarHorizontalScrollView) rootView.findViewById(R.id.calendar_horizontal);
        mCalendarHorizontalLayout = rootView.findViewById(R.id.layout_calendar_horizontal);


        mNetErreViewCalendar = rootView.findViewById(R.id.trip_train_net_error_calandar);
        calendarMainView = rootView.findViewById(R.id.calendar_main_page_view);
        mNetErreViewCalendar.setVisibility(View.GONE);

        train_price_Area = (RelativeLayout) rootView.findViewById(R.id.train_price_Area);
        train_price_Area.setVisibility(View.GONE);
        confirmArea = (RelativeLayout) rootView.findViewById(R.id.confirmArea);
        confirmArea.setVisibility(View.GONE);

        mCalendar.setOnDateSelectedListener(this);
        bottomTipArea = (FrameLayout) rootView.findViewById(R.id.calendar_bottom_tip);
    }

    /**
     * Ignored for a null bundle or before initView. The mode comes from a "SINGLE", "RANGE" or
     * "MULTIPLE" string, or from identity against either CalendarMode or the commonui
     * SelectionMode constants. An unknown value falls back to SINGLE, while a missing key or a
     * null value leaves the current mode.
     */
    public void notifyDataSetChanged(Bundle bundle) {
        if (bundle != null && mCalendar != null) {
            mBundle = bundle;
            if (mBundle.containsKey(CALENDAR_MODE)) {
                if (mBundle.get(CALENDAR_MODE) instanceof String){
                    String calendarModeString = mBundle.getString(CALENDAR_MODE);
                    if (null != calendarModeString) {
                        if (calendarModeString.equals("SINGLE")) {
                            mCalendarMode = CalendarMode.SINGLE;
                        } else if (calendarModeString.equals("RANGE")) {
                            mCalendarMode = CalendarMode.RANGE;
                        } else if (calendarModeString.equals("MULTIPLE")) {
                            mCalendarMode=CalendarMode.MULTIPLE;
                        } else {
                            mCalendarMode = CalendarMode.SINGLE;
                        }
                    }
                }else {
                    Serializable serializable =mBundle.getSerializable(CALENDAR_MODE);
                    if (null != serializable) {
                        if (serializable == CalendarMode.SINGLE || serializable == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.SINGLE) {
                            mCalendarMode = CalendarMode.SINGLE;
                        } else if (serializable == CalendarMode.RANGE || serializable == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.RANGE) {
                            mCalendarMode = CalendarMode.RANGE;
                        } else if (serializable == CalendarMode.MULTIPLE || serializable == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.MULTIPLE) {
                            mCalendarMode=CalendarMode.MULTIPLE;
                        } else {
                            mCalendarMode = CalendarMode.SINGLE;
                        }
                    }
                }
            }

            // The mode is resolved first because the mode-specific readers and initCalendar's
            // switch depend on it. validateAndUpdate runs only after all settings and the span are
            // applied.
            setNomalData();
            if (mCalendarMode == CalendarMode.MULTIPLE) {
                setMultipleData();
            }

            if (mCalendarMode == CalendarMode.RANGE) {
                setRangeData();
            }

            setYellowBar();


            initCalendar();
            mCalendar.validateAndUpdate();

            if (mBundle.containsKey(CALENDAR_SCROLL_TO_SELECTED_MONTH)){
                // The key is tested on mBundle, but the Date to scroll to is read from the
                // original arguments.
                mCalendar.scrollToSelectedMonth((Date)getArguments().getSerializable(CALENDAR_SCROLL_TO_SELECTED_MONTH));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.commbiz_calendar_fragment, container, false);

        mBundle = getArguments();
        mAct = getActivity();

        // The default time zone is changed before mFormat and the picker are built, so both pick
        // up the new zone. The change is process-wide and stays in effect after this fragment is
        // gone.
        if (mBundle != null && mBundle.containsKey(CALENDAR_GMT_OFFSET)) {
            Object gmtOffset = mBundle.get(CALENDAR_GMT_OFFSET);
            try {
                if (gmtOffset instanceof String && !TextUtils.isEmpty((String) gmtOffset)) {
                    TimeZone.setDefault(TimeZone.getTimeZone((String) gmtOffset));
                } else {
                    TimeZone.setDefault(null);
                }
            } catch (Exception e) {
                UniApi.getLogger().error("ZenvelixCalendarFragment", e);
            }
        }

        mDateSelectedBundle = new Bundle();
        mUihelper = new UIHelper(getActivity());

        mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        initView(view);
        // The views bound just above must exist before this call. The lunar map and the
        // onCalendarCreate hook follow, so an override already sees a configured picker.
        notifyDataSetChanged(mBundle);
        initHomeLunarDate();
        onCalendarCreate();
        return view;
    }

    @Override
    public void onDateSelected(Date date, CalendarMonthCellDescriptor theCell) {
        // In single mode one tap finishes at once, storing the formatted date and the lunar label
        // looked up in mHomeLunar.
        if (mCalendarMode == CalendarMode.SINGLE) {
            mDateSelectedBundle.putString("calendar_single", mFormat.format(date));
            String lunarDay = CalendarUtils.getLunarDay(date, mHomeLunar);
            mDateSelectedBundle.putString("calendar_single_lunar", lunarDay);
            goBack();
        } else if (mCalendarMode == CalendarMode.RANGE) {
            // In range mode the callback acts only once two or more dates are selected, using the
            // first and the last. The range keys are written before the span checks, so they stay
            // in the bundle even when a tip blocks finishing.
            if (mCalendar.getSelectedDates().size() > 1) {
                Date startTime = mCalendar.getSelectedDates().get(0);
                Date endTime = mCalendar.getSelectedDates().get(mCalendar.getSelectedDates().size() - 1);
                mDateSelectedBundle.putString("calendar_range_first", mFormat.format(startTime));
                mDateSelectedBundle.putString("calendar_range_second", mFormat.format(endTime));

                // Integer division truncates milliseconds to whole days. Example: ends three days
                // apart give 3. With mMaxRangeCount 3 the check is 2 >= 3, so it passes. With 2 it
                // is 2 >= 2, so the tip shows. With mMinRangeCount 5 the check is 4 < 5, so the
                // minimum tip shows.
                long duringDays = (endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24);

                // The count + "" strings are never empty, so the outcome depends only on whether
                // the tips are set and on the arithmetic.
                if (!TextUtils.isEmpty(mMaxRangeCount + "") && !TextUtils.isEmpty(mMaxRangeCountTips) && (int) duringDays - 1 >= mMaxRangeCount) {
                    UIHelper.showToast(mAct, mMaxRangeCountTips, Toast.LENGTH_SHORT);
                } else if (!TextUtils.isEmpty(mMinRangeCount + "") && !TextUtils.isEmpty(mMinRangeCountTips) && (int) duringDays + 1 < mMinRangeCount && (int) duringDays >= 0) {
                    UIHelper.showToast(mAct, mMinRangeCountTips, Toast.LENGTH_SHORT);
                } else {
                    if (showBottomBar) {
                        mConfirmButton.setEnabled(true);
                        onArrDateSelected(endTime);
                    }else {
                        goBack();
                    }
                }
            }
        }
    }

    @Override
    public void onDateClicked(Date date, CalendarMonthCellDescriptor theCell) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * In range mode it disables confirm until the second date is picked, reports the first
     * selected date to onDepDateSelected and shows the tip only when an end text exists.
     */
    @Override
    public void onRangeFirstSelected() {
        if (mCalendarMode == CalendarMode.RANGE) {
            if (!TextUtils.isEmpty(endTipText)) {
                mTipText.setVisibility(View.VISIBLE);
            }
            if (mConfirmButton != null) {
                mConfirmButton.setEnabled(false);
                if (mCalendar.getSelectedDates() != null) {
                    onDepDateSelected(mCalendar.getSelectedDates().get(0));
                }
            }
            // 提示文字先向右滑出，再从左侧滑入并换成结束提示
            ObjectAnimator transitionXAnimation = ObjectAnimator.ofFloat(mTipText, "translationX", 0f, mTipText.getLeft() + mTipText.getWidth());
            transitionXAnimation.setDuration(300);
            ObjectAnimator transitionXAnimation2 = ObjectAnimator.ofFloat(mTipText, "translationX", -mTipText.getLeft() - mTipText.getWidth(), 0f);
            transitionXAnimation2.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(transitionXAnimation2).after(transitionXAnimation);
            animatorSet.start();
            // The listener is attached after start, but the first animation ends 300 ms later, so
            // onAnimationEnd still fires and switches the text midway.
            transitionXAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTipText.setText(endTipText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


    /**
     * Empty hook. It is called from initCalendar with the preset end and from onDateSelected when
     * the bottom bar is shown.
     */
    public void onArrDateSelected(Date date) {
    }

    /**
     * Empty hook. It is called from initCalendar with the preset start and from
     * onRangeFirstSelected.
     */
    public void onDepDateSelected(Date date) {
    }


    @Override
    public void onRangeSecondSelected() {
        if (mTipText != null) {
            mTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before initView has bound the picker. Otherwise it replaces the picker's price
     * list and runs validateAndUpdate.
     */
    public void setCalendarPriceBeanList(List<CalendarPriceBean> calendarPriceList) {
        if (mCalendar == null) {
            return;
        }
        mCalendar.setCalendarPriceBeanList(calendarPriceList);
        mCalendar.validateAndUpdate();
    }

    /**
     * Empty hook called last in onCreateView, after the views, the settings and the lunar map are
     * ready.
     */
    public void onCalendarCreate(){

    }

    /**
     * Does nothing when the inherited finish listener is null, so the selection is then not
     * delivered. When no new range was chosen, the first two preset dates fill the range keys. The
     * result is always reported as RESULT_OK.
     */
    public void goBack(@Nullable Intent intent) {
        if (mFragmentFinishListener != null) {
            if (intent == null) {
                intent = new Intent();
            }
            if(TextUtils.isEmpty(mDateSelectedBundle.getString("calendar_range_first"))){
                if (rangeStartSelectedDate!=null&&rangeStartSelectedDate.size()>1){
                    mDateSelectedBundle.putString("calendar_range_first", mFormat.format(rangeStartSelectedDate.get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", mFormat.format(rangeStartSelectedDate.get(1)));
                }
            }
            intent.putExtras(mDateSelectedBundle);
            mFragmentFinishListener.setFragmentResult(Activity.RESULT_OK, intent);
        }
    }

}
