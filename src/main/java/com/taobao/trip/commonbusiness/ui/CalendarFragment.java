/*
 * Hosts a date-picker screen that is set up entirely from its argument Bundle. onCreateView builds
 * the navigation bar, the scrolling month list, an optional bottom bar, a holiday strip and tip
 * banners. It then initializes the CalendarPickerView in the mode given by the arguments, with
 * dates preselected. Picking dates fills a result Bundle with yyyy-MM-dd strings, and goBack
 * either opens a named page with that Bundle or returns it as the fragment result. Subclasses hook
 * in through onCalendarCreate, onDepDateSelected, onArrDateSelected and an optional child listener
 * that can swallow a selection. The result Bundle and the date formatter are created inside
 * onCreateView, so goBack and the click handlers work only after the view exists.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.utils.AnimUtil;
import com.taobao.trip.commonbusiness.widget.CalendarHorizontalScrollView;
import mivevan.android.uikit.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarHolidays;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.calendar.CalendarMonthCellDescriptor;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.refreshview.EmptyRefreshHeader;
import com.taobao.trip.commonui.refreshview.RefreshSectionListView;
import com.taobao.trip.commonui.refreshview.RefreshViewLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;
import mivevan.android.navbar.NavgationbarView;

import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * State is read once from getArguments() in onCreateView. Several public views (confirm,
 * bottomBarDep, bottomBarArr, bottomBarPrice, bottomTaxView) stay null unless the bottom bar is
 * enabled.
 */
public class CalendarFragment extends TripBaseFragment {


    /**
     * Most of the string constants below are keys into the argument Bundle. CALENDAR_HOLIDAY is
     * the exception: it is written into the result Bundle.
     */
    public static final String CALENDAR_SINGLE_MULTIPLE_SELECT_NUM = "calendar_single_multiple_select_num";
    private static final String CALENDAR_TITLE = "calendar_title";
    private static final String CALENDAR_DISABLE_WEEK = "calendar_disable_week";
    public static final String CALENDAR_CELL_CLICK = "calendar_cell_click";
    private NavgationbarView navBar;
    public LinearLayout calendarContent;
    private RefreshViewLayout refreshLayout;
    private String calendarTitle;
    private int[] disableWeeks;
    public SimpleDateFormat format;
    public CalendarPickerView calendar;
    private RefreshSectionListView sectionListView;
    private FrameLayout parentView = null;
    private Date scrollToSelectedMonth;//进入时滚动到指定月份
    public static final String CALENDAR_IS_SHOW_TODAY = "calendar_is_show_today";
    private boolean mRangColorSame = false;//判断给范围选择设置不同颜色
    private static final String CALENDAR_RANG_COLOR_SAME = "calendar_rang_color_same";
    private boolean mMultipleToast = false;//多选时超过最大选择位数弹出提示
    private static final String CALENDAR_MULTIPLE_TOAST = "calendar_multiple_toast";
    private String mMultipleToastTips;
    private static final String CALENDAR_MULTIPLE_TOAST_TIPS = "calendar_multiple_toast_tips";//多选时超过最大选择位数弹出提示
    private static final String CALENDAR_EMPTY_TIPS = "calendar_empty_confirm_tips";//未选日期点击确认时弹出提示
    private String mEmptyTips;
    private ArrayList<Date> rangeStartSelectedDate;//范围选择开始选中日期,用于默认选中

    private static final String CALENDAR_CAN_SAME_DAY = "calendar_can_same_day";
    private static final String CALENDAR_SAME_DAY_TEXT = "calendar_same_day_text";
    private static final String CALENDAR_MODE = "calendar_mode";
    private static final String CALENDAR_DATE_START = "calendar_date_start";
    private static final String CALENDAR_DATE_END = "calendar_date_end";
    private Date startDate;
    private Date endDate;
    private String startTipText;
    private String endTipText;
    public CalendarPickerView.SelectionMode mode;
    /**
     * Default range of today and tomorrow, built in onCreateView. It preselects a RANGE calendar
     * when no start selection is passed, and goBack falls back to it when no range keys were
     * written.
     */
    private Collection<Date> selectedDate;
    private boolean canSameDay;
    private String sameDayText;
    /**
     * Optional text passed to the picker; it is applied only when non-empty.
     */
    private String lastEnableText = null;

    private static final String CALENDAR_RANGE_MIN_COUNT = "calendar_range_min_count";
    private static final String CALENDAR_RANGE_MIN_COUNT_TIPS = "calendar_range_min_count_tips";
    private static final String CALENDAR_RANGE_COUNT_TIPS = "calendar_range_count_tips";
    private static final String CALENDAR_DAY_INFOS = "calendar_day_infos";

    private static final String CALENDAR_DAY_NUMBER_INFOS = "calendar_day_number_infos";

    private List<HashMap<String, String>> dayInfos;
    private List<HashMap<String, String>> dayNumberInfos;

    /**
     * These views are looked up only when SHOW_BOTTOM_BAR is true, so they must be null-checked
     * elsewhere.
     */
    public TextView bottomBarDep, bottomBarArr, bottomBarPrice, bottomTaxView;
    public Button confirm;
    public boolean showBottomBar = false;
    public TextView tipText, topTipText;
    public View topTip;
    public static final String SHOW_BOTTOM_BAR = "SHOW_BOTTOM_BAR";

    private static final String CALENDAR_SINGLE_DATE = "calendar_single_date";
    /**
     * Lists of date-to-text maps passed straight to the picker. They may be null when the argument
     * is absent.
     */
    private List<HashMap<Date, String>> singleSelect;

    private static final String CALENDAR_SINGLE_TRIP_DATE = "calendar_single_trip_date";
    private List<HashMap<Date, String>> singleTripSelect;

    private static final String CALENDAR_DISABLE_DATE_DISABLEBG = "calendar_disable_date_disablebg";
    private boolean mDisableBg = false;


    private static final String CALENDAR_SINGLE_DISABLE_DATE = "calendar_single_disable_date";
    private List<HashMap<Date, String>> singleDisableSelect;


    private static final String CALENDAR_TIP_START = "calendar_tip_start";
    private static final String CALENDAR_TIP_END = "calendar_tip_end";
    private static final String CALENDAR_RANGE_COUNT = "calendar_range_count";
    private int rangeCount;
    private String rangeCountTips;

    private int rangeMinCount;
    private String rangeMinCountTips;
    private String titleBarRightText;
    private static final String CALENDAR_TITLE_RIGHT_CONFIRM_TEXT  = "calendar_title_right_confirm_text";
    private String textOrImage;
    private static final String CALENDAR_TITLE_TEXT_OR_IMAGE = "calendar_title_text_or_image";
    private boolean isStartEndSameDay;
    private static final String CALENDAR_IS_START_END_SAME_DAY = "calendar_is_start_end_same_day";

    private static final String CALENDAR_SINGLE_SELECT_DATES = "calendar_single_select_dates";
    private static final String CALENDAR_SINGLE_START = "calendar_single_start";

    public LinearLayout tabTitleContainer;
    public FrameLayout tabContentContainer;

    private CalendarHorizontalScrollView calendarHorizontalScrollView;
    private View calendarHorizontalLayout;

    private String mSencondTopTips;
    private TextView mTopTipsText;
    private TextView mTopTipsButton;
    private RelativeLayout mTopTipsLayout;
    private IconFontTextView mIftTopTipsArrow;

    private static final String SELECTED_TEXT = "selected_text";
    private static final String SELECTED_SECOND_TEXT = "selected_second_text";

    private static final String CALENDAR_HOLIDAY = "calendar_holiday";
    private static final String CALENDAR_SENCOND_TOP_TIPS = "calendar_sencond_top_tips";
    /**
     * Set to true by either range callback when its tip text exists. Nothing in this class resets
     * it, so once true it stays true for the fragment's life.
     */
    private boolean isShowFirstTips;

    private static final String CALENDAR_TOP_TIPS_SHOW = "calendar_top_tips_show";
    private static final String CALENDAR_TOP_TIPS = "calendar_top_tips";
    private static final String CALENDAR_TOP_TIPS_DATE = "calendar_top_tips_date";
    private static final String CALENDAR_TIPS_BOTTOM_TEXT = "calendar_tips_bottom_text";
    private TextView tipsBottomText;
    private String tipsBottomString;
    private String rangeFirstSelectDate;
    private static final String CALENDAR_RANGE_FIRST_SELECTED_DATE = "calendar_range_first_selected_date";
    private String rangeFirstSelectString;
    private static final String CALENDAR_RANGE_FIRST_SELECTED_STRING = "calendar_range_first_selected_string";
    private static final String CALENDAR_OPEN_PAGE_NAME = "calendar_open_page_name";
    private String openPageName;
    private static final String CALENDAR_LAST_ENABLE_TEXT = "calendar_last_enable_text";
    private static final String CALENDAR_IS_SINGLE_MULTIPLE = "calendar_is_single_multiple";
    private boolean isSingleMultiple;
    public static final String CALENDAR_HIDE_HOLIDAY_CELL = "calendar_hide_holiday_cell";
    public static final String  CALENDAR_SCROLL_TO_SELECTED_MONTH = "calendar_scroll_to_selected_month";
    private static final String CALENDAR_RANGE_START_SELECTED = "calendar_range_srart_selected";
    /**
     * Result Bundle that collects calendar_single, calendar_range_first/second, calendar_holiday
     * and calendar_single_list. It is created late in onCreateView, and goBack dereferences it, so
     * goBack must not run earlier.
     */
    private Bundle mDateSelectedBundle;
    /**
     * Defaults to true. It changes only when CALENDAR_CELL_CLICK is present in the arguments.
     */
    private boolean isCellClick=true;
    private Date singleStartDate;
    private ArrayList<Date> singleSelectDates;
    /**
     * A value of 0 means no multi-select count was passed. Values above 0 turn on the confirm
     * button and the over-limit toast.
     */
    private int singleMultipleSelectNum=0;
    private Button confirmButton;
    /**
     * Optional hook set by the host. It is checked first on every date selection.
     */
    public onChildSelectedDateListener mOnChildSelectedDateListener;
    /**
     * Returning true from selectedDate makes the fragment skip all of its own handling for that
     * date.
     */
    public  interface onChildSelectedDateListener{
        boolean selectedDate(Date date,CalendarMonthCellDescriptor descriptor);
    }

    /**
     * Delivers the result Bundle. With openPageName set it opens that page and keeps this
     * fragment; otherwise it sets RESULT_OK and pops back.
     */
    public void goBack()
    {
        // openPage receives the Bundle as is, with no range defaults added.
        if (!TextUtils.isEmpty(openPageName)) {
            openPage(openPageName, mDateSelectedBundle, null);
        } else {
            Intent intent = new Intent();
            // Whenever calendar_range_first is absent, both range keys are filled, even in single
            // or multiple mode. The preset start selection takes priority over the today/tomorrow
            // default. Both sources must hold at least two dates.
            if (TextUtils.isEmpty(mDateSelectedBundle.getString("calendar_range_first"))) {
                if (rangeStartSelectedDate!=null) {
                    mDateSelectedBundle.putString("calendar_range_first", format.format(rangeStartSelectedDate.get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(rangeStartSelectedDate.get(1)));
                }else{
                    mDateSelectedBundle.putString("calendar_range_first", format.format(((ArrayList<Date>) selectedDate).get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(((ArrayList<Date>) selectedDate).get(1)));
                }
            }
            intent.putExtras(mDateSelectedBundle);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        }
    }
    /**
     * Empty hooks for subclasses. They are called with the first and last range dates: after
     * preselection in onCreateView, from onRangeFirstSelected, and when a range completes with the
     * bottom bar shown.
     */
    public void onArrDateSelected(Date date) {}
    public void onDepDateSelected(Date date) {}

    /**
     * Fills the horizontal holiday strip with the holidays between startDate and endDate. Tapping
     * a tab highlights that day in the month list. onCreateView calls this only when both bounds
     * are non-null.
     */
    public void initBottomDateCell() {
        try {
            List<CalendarInfo> calendarInfos = CalendarHolidays.getRangeHolidays(startDate, endDate);
            // Holiday dates are yyyyMMdd strings, so parsing them as integers and subtracting
            // orders them chronologically. A later day always gives a larger number.
            Collections.sort(calendarInfos, new Comparator<CalendarInfo>() {
                @Override
                public int compare(CalendarInfo lhs, CalendarInfo rhs) {
                    return Integer.parseInt(lhs.date) - Integer.parseInt(rhs.date);
                }
            });
            calendarHorizontalScrollView.setCalendarInfoList(calendarInfos);
            calendarHorizontalScrollView.setTabClickListener(new CalendarHorizontalScrollView.OnTabClickListener() {
                @Override
                public void onTabClick(CalendarInfo calendarInfo, int index) {
                    try {
                        // A local formatter for the yyyyMMdd tab dates. It shadows the yyyy-MM-dd
                        // field of the same name.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        calendar.setHighlightDay(format.parse(calendarInfo.date));
                        calendarHorizontalScrollView.setCurrentTab(index);
                    } catch (Exception e) {
                        UniApi.getLogger().e(CalendarFragment.this.getClass().getSimpleName(), e.toString());
                    }
                }
            });
        } catch (ParseException e) {
            // A parse failure here is logged, and the strip is left without its list or click
            // listener.
            UniApi.getLogger().e(getClass().getSimpleName(), e.toString());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_common_calendar, container, false);
        navBar = view.findViewById(R.id.calendar_main_navigationbar);
        navBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        textOrImage = getArguments().getString(CALENDAR_TITLE_TEXT_OR_IMAGE);
        // Any value other than "image", such as "text", shows a text cancel item. A missing key or
        // "image" keeps the back icon.
        if (textOrImage != null && !textOrImage.equals("image")) {
            navBar.setLeftItem("取消");
        } else {
            navBar.resetLeftBackIcon();
        }

        // When a right-side text is given, it becomes a confirm action. Its presence also stops a
        // completed range from returning automatically.
        titleBarRightText = getArguments().getString(CALENDAR_TITLE_RIGHT_CONFIRM_TEXT);
        if (!TextUtils.isEmpty(titleBarRightText)) {
            navBar.setRightItem(titleBarRightText);
            navBar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    goBack();
                }
            });
        }
        // The left item leaves without setting a result.
        navBar.setLeftItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                popToBack();
            }
        });
        calendarContent = view.findViewById(R.id.calendar_content);
        tabContentContainer = view.findViewById(R.id.tab_fl_container);
        tabTitleContainer = view.findViewById(R.id.calendar_tablayout);
        bottomLayout = view.findViewById(R.id.calendar_bottom_bar);
        refreshLayout = view.findViewById(R.id.layout);
        tipText = view.findViewById(R.id.text_calendar_tip);
        topTipText = view.findViewById(R.id.text_calendar_toptipText);
        topTip = view.findViewById(R.id.text_calendar_toptip);
        // The picker is created before the arguments are applied, so every setter below configures
        // this instance before init is called on it.
        calendar = new CalendarPickerView(mAct);
        mRangColorSame  = getArguments().getBoolean(CALENDAR_RANG_COLOR_SAME,mRangColorSame);
        if(mRangColorSame){
            calendar.setRangSelectBgColor(0XFFFFC900);
        }
        //多选时超过最大选择位数弹出提示
        mMultipleToast  = getArguments().getBoolean(CALENDAR_MULTIPLE_TOAST,mMultipleToast);
        if (mMultipleToast){
            calendar.setMultipleToast(mMultipleToast);
        }
        mMultipleToastTips = getArguments().getString(CALENDAR_MULTIPLE_TOAST_TIPS,"");
        mEmptyTips = getArguments().getString(CALENDAR_EMPTY_TIPS);

        confirmButton  = view.findViewById(R.id.bt_confirm);
        calendarHorizontalScrollView = (CalendarHorizontalScrollView) view.findViewById(R.id.calendar_horizontal);
        calendarHorizontalLayout = view.findViewById(R.id.layout_calendar_horizontal);
        // The same flag later decides whether the list gets a footer spacer, so the two stay in
        // step.
        if (getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
            calendarHorizontalLayout.setVisibility(View.GONE);
        } else {
            calendarHorizontalLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the picker and the main views exist, but before the arguments are applied and
        // before init. The bottom bar views are still null at this point.
        onCalendarCreate();
        this.showBottomBar = getArguments().getBoolean(SHOW_BOTTOM_BAR, false);
        // With the bottom bar shown, a completed range does not return by itself; the bar's
        // confirm button calls goBack instead.
        if(this.showBottomBar){
            bottomLayout.setVisibility(View.VISIBLE);
            this.confirm = (Button)view.findViewById(R.id.calendar_bottom_bar_confirm);
            this.bottomBarDep = (TextView)view.findViewById(R.id.calendar_bottom_bar_depdate);
            this.bottomBarArr = (TextView)view.findViewById(R.id.calendar_bottom_bar_arrdate);
            this.bottomBarPrice = (TextView)view.findViewById(R.id.calendar_bottom_bar_price);
            this.bottomTaxView = (TextView)view.findViewById(R.id.tax_tag);
            confirm.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        // The picker is wrapped in a refresh list whose pull-down and pull-up listeners do
        // nothing.
        sectionListView = new RefreshSectionListView(mAct, calendar);
        refreshLayout.setPullDownRefreshListener(new RefreshViewLayout.OnPullDownRefreshListener() {

            @Override
            public void onPullDownRefresh() {
            }
        }, new EmptyRefreshHeader(mAct));

        refreshLayout.setPullUpRefreshListener(new RefreshViewLayout.OnPullUpRefreshListener() {

            @Override
            public void onPullUpRefresh() {
            }
        }, new EmptyRefreshHeader(mAct));
        refreshLayout.setContentView(sectionListView);
        calendarTitle = getArguments().getString(CALENDAR_TITLE);
        if (calendarTitle != null) {
            navBar.setTitle(calendarTitle);
        }
        // Shared formatter for every date string in the result Bundle. It is also used to parse
        // the top tips date.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        disableWeeks = getArguments().getIntArray(CALENDAR_DISABLE_WEEK);
        if (disableWeeks != null) {
            calendar.setDisableWeeks(disableWeeks);
        }
        CalendarDayInfo calendarDayInfo = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_INFOS);
        if (calendarDayInfo != null) {
            dayInfos = calendarDayInfo.getDayInfos();
        }
        if (dayInfos != null) {
            calendar.setDayInfo(dayInfos);
        }
        CalendarDayInfo calendarDayInfo1 = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_NUMBER_INFOS);
        if (calendarDayInfo1 != null) {
            dayNumberInfos = calendarDayInfo1.getDayInfos();
        }
        if (dayNumberInfos != null) {
            calendar.setDayNumberInfo(dayNumberInfos);
        }
        if (!TextUtils.isEmpty(getArguments().getString(SELECTED_TEXT))) {
            calendar.setSelectedText(getArguments().getString(SELECTED_TEXT));
        }
        if (!TextUtils.isEmpty(getArguments().getString(SELECTED_SECOND_TEXT))) {
            calendar.setSelectedSecondText(getArguments().getString(SELECTED_SECOND_TEXT));
        }
        singleStartDate = (Date) getArguments().getSerializable(CALENDAR_SINGLE_START);
        singleSelectDates = (ArrayList<Date>) getArguments().getSerializable(CALENDAR_SINGLE_SELECT_DATES);
        mode = (CalendarPickerView.SelectionMode) getArguments().getSerializable(CALENDAR_MODE);
        startTipText = getArguments().getString(CALENDAR_TIP_START);
        endTipText = getArguments().getString(CALENDAR_TIP_END);
        // The tip line is shown only when both start and end texts are given, and it starts with
        // the start text. The range callbacks later swap it to the other text.
        if (startTipText != null && endTipText != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("" + startTipText);
        }
        // getInt returns 0 when the key is absent, so a missing count reads as 0.
        rangeCount = getArguments().getInt(CALENDAR_RANGE_COUNT);
        rangeCountTips = getArguments().getString(CALENDAR_RANGE_COUNT_TIPS);
        rangeMinCount = getArguments().getInt(CALENDAR_RANGE_MIN_COUNT);
        rangeMinCountTips = getArguments().getString(CALENDAR_RANGE_MIN_COUNT_TIPS);
        canSameDay = getArguments().getBoolean(CALENDAR_CAN_SAME_DAY);
        calendar.setCanSameDay(canSameDay);
        sameDayText = getArguments().getString(CALENDAR_SAME_DAY_TEXT);
        // The null check is redundant with TextUtils.isEmpty. Either way, the picker keeps its
        // default text when the value is missing or empty.
        if (sameDayText != null && !TextUtils.isEmpty(sameDayText)) {
            calendar.setSameDayText(sameDayText);
        }
        singleSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_DATE);

        singleTripSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_TRIP_DATE);

        mDisableBg = getArguments().getBoolean(CALENDAR_DISABLE_DATE_DISABLEBG);
        calendar.setDisableBg(mDisableBg);

        singleDisableSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_DISABLE_DATE);

        calendar.setSingleSelect(singleSelect);
        calendar.setSingleTripSelect(singleTripSelect);
        calendar.setSingleDisableSelect(singleDisableSelect);
        lastEnableText = getArguments().getString(CALENDAR_LAST_ENABLE_TEXT);
        isSingleMultiple = getArguments().getBoolean(CALENDAR_IS_SINGLE_MULTIPLE);
        calendar.setIsSingleMultiple(isSingleMultiple);
        if (!TextUtils.isEmpty(lastEnableText)) {
            calendar.setLastEnableText(lastEnableText);
        }
        isStartEndSameDay = getArguments().getBoolean(CALENDAR_IS_START_END_SAME_DAY);
        if (isStartEndSameDay) {
            calendar.setIsStartEndSameDay(isStartEndSameDay);
        }
        rangeFirstSelectDate = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_DATE);
        if (!TextUtils.isEmpty(rangeFirstSelectDate)) {
            calendar.setRangeFirstSeclectDate(rangeFirstSelectDate);
        }
        rangeFirstSelectString = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_STRING);
        if (!TextUtils.isEmpty(rangeFirstSelectString) ) {
            calendar.setRangeFirstSelectString(rangeFirstSelectString);
        }
        openPageName = getArguments().getString(CALENDAR_OPEN_PAGE_NAME);
        // The containsKey guards leave the picker's defaults untouched when the host does not pass
        // these flags.
        if(getArguments().containsKey(CALENDAR_CELL_CLICK)){
            isCellClick  = getArguments().getBoolean(CALENDAR_CELL_CLICK);
            calendar.setIsCellClick(isCellClick);
        }
        if(getArguments().containsKey(CALENDAR_IS_SHOW_TODAY)){
            boolean isShowToday = getArguments().getBoolean(CALENDAR_IS_SHOW_TODAY);
            calendar.setIsShowToday(isShowToday);
        }
        int multipleSelect = getArguments().getInt(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM);
        singleMultipleSelectNum  = multipleSelect;
        // The confirm button appears only for a positive count and when cells are clickable. In
        // that case the chosen dates are returned through this button, not per tap.
        if(multipleSelect>0){
            calendar.setSingleMultipleSelectNum(multipleSelect);
            if( isCellClick){
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        //如果有异常文案弹toast
                        if(calendar.getSelectedDates()==null||calendar.getSelectedDates().size()==0){
                            // With no selection and no empty tips, the handler does not stop here.
                            // It reaches goBack, which then fills the range keys from the
                            // defaults.
                            if(!TextUtils.isEmpty(mEmptyTips)){
                                toast(mEmptyTips,Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        if(calendar.getSelectedDates()!=null){
                            // The selection is copied into a new ArrayList so it can be stored as
                            // a Serializable.
                            ArrayList<Date> arrayList  = new ArrayList<>(calendar.getSelectedDates());
                            mDateSelectedBundle.putSerializable("calendar_single_list",arrayList);

                        }
                        goBack();
                    }
                });
            }

        }
        scrollToSelectedMonth = (Date) getArguments().getSerializable(CALENDAR_SCROLL_TO_SELECTED_MONTH);
        // Whenever the holiday strip is shown, an empty 150-pixel footer is added to the list.
        if (!getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
            LinearLayout linearLayout = new LinearLayout(mAct);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
            sectionListView.addFooterRefreshView(linearLayout);
        }

        selectedDate = new ArrayList<Date>();
        Date today = new Date();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(today);
        calendar1.add(Calendar.DATE, 1);
        selectedDate.add(new Date());
        selectedDate.add(calendar1.getTime());
        // Both bounds are required for the init below. If either is absent the picker is never
        // initialized, and the holiday strip is skipped as well.
        startDate = (Date) getArguments().getSerializable(CALENDAR_DATE_START);
        endDate = (Date) getArguments().getSerializable(CALENDAR_DATE_END);

        // Inside this block, calendar is a local java.util.Calendar that shadows the picker field.
        // The end bound moves one day later, for example a 10th becomes the 11th.
        if(isSingleMultiple){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.add(Calendar.DATE,1);
            endDate  = calendar.getTime();
        }
        rangeStartSelectedDate = (ArrayList<Date>) getArguments().getSerializable(CALENDAR_RANGE_START_SELECTED);
        if (startDate != null && endDate != null) {
            if (mode == CalendarPickerView.SelectionMode.RANGE) {
                if (startTipText != null) {
                    tipText.setVisibility(View.VISIBLE);
                }
                // A preset range start is used only if start is not after end. The subclass hooks
                // fire whenever the list has two or more dates, even if init was skipped.
                if (rangeStartSelectedDate!=null){
                    if (!startDate.after(endDate)) {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDates(rangeStartSelectedDate);
                    }
                    if(rangeStartSelectedDate.size()>1){
                        onDepDateSelected(rangeStartSelectedDate.get(0));
                        onArrDateSelected(rangeStartSelectedDate.get(1));
                    }
                } else {
                    if (!startDate.after(endDate)) {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDates(selectedDate);
                    }
                }
            } else {
                // Outside RANGE the start/end order is not checked. The preselection priority is
                // the date list first, then the single start date, then today.
                tipText.setVisibility(View.GONE);
                if (singleStartDate != null) {
                    if (singleSelectDates != null) {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDates(singleSelectDates);
                    }else {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDate(singleStartDate);
                    }
                } else {
                    if (singleSelectDates != null) {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDates(singleSelectDates);
                    }else {
                        calendar.init(startDate, endDate)
                                .inMode(mode).withSelectedDate(new Date());
                    }
                }
            }
        }
        // parentView stays null unless the tip's parent is a FrameLayout. The range animations
        // read its left and width, so they depend on this.
        if(tipText.getParent() instanceof FrameLayout){
            parentView = (FrameLayout)tipText.getParent();
        }

        mDateSelectedBundle = new Bundle();
        if (!TextUtils.isEmpty(openPageName)) {
            // Only when forwarding to another page are all the arguments copied in, so that page
            // receives them together with the picked dates.
            mDateSelectedBundle.putAll(getArguments());
        }
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date, CalendarMonthCellDescriptor cellDescriptor) {
                // If the child listener returns true, none of the SINGLE or RANGE handling below
                // runs for this date.
                boolean loseFocus = false;
                if(mOnChildSelectedDateListener!=null){
                    loseFocus =mOnChildSelectedDateListener.selectedDate(date,cellDescriptor);
                }
                if(loseFocus){
                    return;
                }

                // A tap in SINGLE mode finishes the screen at once. The holiday name, or an empty
                // string, is stored under calendar_holiday together with the date.
                if (mode == CalendarPickerView.SelectionMode.SINGLE) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    String holiday = CalendarHolidays.getCalendarSpecial(c);
                    if (holiday != null) {
                        mDateSelectedBundle.putString(CALENDAR_HOLIDAY, holiday);
                    } else {
                        mDateSelectedBundle.putString(CALENDAR_HOLIDAY, "");
                    }
                    mDateSelectedBundle.putString("calendar_single", format.format(date));
                    goBack();
                }
                // Once two or more dates are selected in RANGE mode, the first and last entries
                // are stored as the range, before the length checks run.
                if (calendar.getSelectedDates().size() > 1 && mode == CalendarPickerView.SelectionMode.RANGE) {
                    Date date1 = calendar.getSelectedDates().get(0);
                    Date date2 = calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1);
                    mDateSelectedBundle.putString("calendar_range_first", format.format(date1));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(date2));
                    // The difference in milliseconds is divided by 86,400,000 and truncated. For
                    // example, midnight on the 1st to midnight on the 4th gives 3.
                    long day = (date2.getTime() - date1.getTime()) / (1000 * 3600 * 24);
                    //超过指定天数时弹toast
                    if (!TextUtils.isEmpty(rangeCount + "") && !TextUtils.isEmpty(rangeCountTips) && (int) day - 1 >= rangeCount) {
                        toast(rangeCountTips, Toast.LENGTH_SHORT);
                        return;
                    }
                    //少于指定早到晚天数时弹toast
                    if (!TextUtils.isEmpty(rangeMinCount + "") && !TextUtils.isEmpty(rangeMinCountTips) && (int) day + 1 < rangeMinCount && (int) day >= 0) {
                        toast(rangeMinCountTips, Toast.LENGTH_SHORT);
                        return;
                    }
                    //如果没有头部点击文字才自动返回
                    if (TextUtils.isEmpty(titleBarRightText) && !showBottomBar) {
                        goBack();
                    }
                    // With the bottom bar shown, a completed range re-enables confirm and reports
                    // the last date to the subclass.
                    if (showBottomBar && confirm != null) {
                        confirm.setEnabled(true);
                        onArrDateSelected(date2);
                    }

                }

            }

            @Override
            public void onDateUnselected(Date date) {
                // The toast is shown only for a null date in MULTIPLE mode, with a positive count,
                // the toast flag set and non-empty tips text.
                if (mode == CalendarPickerView.SelectionMode.MULTIPLE) {
                    //多选且配置了提示文案时，取消的日期为空则弹toast
                    if(singleMultipleSelectNum>0&&mMultipleToast&&!TextUtils.isEmpty(mMultipleToastTips)){
                        if (date ==null) {
                            toast(mMultipleToastTips, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onRangeFirstSelected() {
                // On the first tap of a range, confirm is disabled until the second tap arrives.
                if (mode == CalendarPickerView.SelectionMode.RANGE) {
                    if (!TextUtils.isEmpty(endTipText) && endTipText != null) {
                        isShowFirstTips = true;
                        tipText.setVisibility(View.VISIBLE);
                    }
                    if (confirm != null) {
                        confirm.setEnabled(false);
                        if (calendar.getSelectedDates() != null) {
                            onDepDateSelected(calendar.getSelectedDates().get(0));
                        }
                    }
                    // The tip container slides right by its own left plus width, then slides back
                    // in from the same distance on the left. For example, with left 0 and width
                    // 1080 it moves from 0 to 1080, then from -1080 to 0.
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(parentView,"translationX",0,parentView.getLeft()+parentView.getWidth());
                    objectAnimator1.setDuration(300);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tipText.getParent(),"translationX",-parentView.getLeft()-parentView.getWidth(),0);
                    objectAnimator1.setDuration(300);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objectAnimator2).after(objectAnimator1);
                    animatorSet.start();
                    // The text switches to the end tip when the slide-out ends, so the new text is
                    // set while the container is off-screen.
                    objectAnimator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tipText.setText(endTipText);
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

            @Override
            public void onRangeSecondSelected() {
                if (mode == CalendarPickerView.SelectionMode.RANGE) {
                    // isShowFirstTips becomes true here or in the first callback when a tip text
                    // exists.
                    if (!TextUtils.isEmpty(startTipText) && startTipText != null) {
                        isShowFirstTips = true;
                        tipText.setVisibility(View.VISIBLE);
                    }
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(tipText.getParent(),"translationX",0,parentView.getLeft()+parentView.getWidth());
                    objectAnimator1.setDuration(300);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tipText.getParent(),"translationX",-parentView.getLeft()-parentView.getWidth(),0);
                    objectAnimator2.setDuration(300);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // When isShowFirstTips is true, only the slide-out runs, so the container ends
                    // shifted by the slide distance. Otherwise it slides out and back in.
                    if(!isShowFirstTips){
                        animatorSet.play(objectAnimator2).after(objectAnimator1);
                        animatorSet.start();
                    }else{
                        objectAnimator1.start();
                    }
                    objectAnimator1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After the slide-out, the tip text returns to the start text, ready
                            // for the next range.
                            tipText.setText(startTipText);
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

        });
        // This scroll runs after the picker has been initialized and its listener attached.
        if (scrollToSelectedMonth != null) {
            calendar.scrollToSelectedMonth(scrollToSelectedMonth);
        }
        // topTip
        mTopTipsLayout = (RelativeLayout)view.findViewById(R.id.calendar_top_tips);
        mTopTipsText = (TextView)view.findViewById(R.id.calendar_top_tips_textview);
        mTopTipsButton = (TextView)view.findViewById(R.id.calendar_top_tips_button_textview);
        final String beijingsj  = getArguments().getString(CALENDAR_TOP_TIPS);
        final boolean isShowtips = getArguments().getBoolean(CALENDAR_TOP_TIPS_SHOW);
        mIftTopTipsArrow =(IconFontTextView) view.findViewById(R.id.calendar_top_tips_arrow);

        // 第二个tips
        mSencondTopTips = getArguments().getString(CALENDAR_SENCOND_TOP_TIPS, "");
        // With only the first tips text, it is shown as is. With only the second, the second is
        // shown. With both, they are joined into two bulleted lines and the arrow icon is shown.
        String topTipsText = beijingsj;
        //如果第一个tips不存在，第二个tips存在，则显示第二个tips
        if (TextUtils.isEmpty(beijingsj) && !TextUtils.isEmpty(mSencondTopTips)) {
            topTipsText = mSencondTopTips;
        } else if (!TextUtils.isEmpty(beijingsj) && !TextUtils.isEmpty(mSencondTopTips)) {
            topTipsText = "• " + beijingsj + "\n" + "• " + mSencondTopTips;
            mIftTopTipsArrow.setVisibility(View.VISIBLE);
        }


        if(!TextUtils.isEmpty(topTipsText)){
            mTopTipsText.setText(topTipsText);
            mTopTipsLayout.setVisibility(View.VISIBLE);
            // A tap scrolls to the month of the optional tips date, parsed as yyyy-MM-dd. Any
            // failure is only logged. The banner then hides unless CALENDAR_TOP_TIPS_SHOW is true.
            mTopTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String topTipsDate  = getArguments().getString(CALENDAR_TOP_TIPS_DATE);
                        if(!TextUtils.isEmpty(topTipsDate)){
                            Date date = format.parse(topTipsDate);
                            calendar.scrollToSelectedMonth(date);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().error(CalendarFragment.this.getClass().getSimpleName(), e);
                    }finally {
                        if(!isShowtips){
                            mTopTipsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }else{
            mTopTipsLayout.setVisibility(View.GONE);
        }
        tipsBottomString = getArguments().getString(CALENDAR_TIPS_BOTTOM_TEXT);
        tipsBottomText =(TextView)view.findViewById(R.id.text_tips_bottom);
        // The bottom tip pushes in, and 3000 ms later it pushes out. The Handler posts on the
        // looper of the thread that runs onCreateView.
        if(!TextUtils.isEmpty(tipsBottomString)){
            tipsBottomText.setText(tipsBottomString);
            tipsBottomText.setVisibility(View.VISIBLE);
            AnimUtil.setPushInAnim(tipsBottomText,mAct);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimUtil.setPushOutAnim(tipsBottomText,mAct);
                }
            },3000);
        }
        // The holiday strip is built only when the picker received both bounds. Any tab taps then
        // highlight days within that range.
        if (startDate != null && endDate != null) {
            initBottomDateCell();
        }
        return view;
    }
    /**
     * Assigned early in onCreateView. It is shown only when SHOW_BOTTOM_BAR is true.
     */
    public RelativeLayout bottomLayout;

    //subclass override
    public void onCalendarCreate() {

    }

    /**
     * Both overrides return fixed strings that identify this page to the base fragment.
     */
    @Override
    protected String getPageSpmCnt() {
        return "181.8972894.0.0";
    }
    @Override
    protected String getPageName() {
        return "Calendar";
    }

}
