/*
 * Renders one month of a calendar as a grid of day cells. init walks up to six row layouts, hides
 * unused rows, and for each date looks up its cell descriptor and optional price bean. It then
 * points the shared mCalendar at that date and runs, in order, the background and animation step,
 * the first, second and third text lines, and the disabled-state step. Later steps can override
 * earlier ones, so the final disabled state wins over enabling done before it. The setters only
 * store maps, texts and listeners, so they must be called before init to affect a render.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.utils.CalendarDateUtils;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.context.StaticContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarMonthView extends LinearLayout {
    /**
     * Upper bound on rows that init visits: child views past index 5 are never touched, and rows
     * in weekDaysList beyond the sixth are ignored.
     */
    private static int MAX_MONTH_ROW = 6;
    private Context mContext;
    private boolean isShowToday = true;
    /**
     * The four holiday maps are keyed by Integer and only read through
     * CalendarHolidaysUtils.getHolidayDay together with mCalendar; a non-empty result counts as a
     * match for the current cell.
     */
    public HashMap<Integer, String> mSpecialDays = new HashMap<>();
    public HashMap<Integer, String> mWorkDays = new HashMap<>();//工作日
    public HashMap<Integer, String> mNonWorkDays = new HashMap<>();//非工作日
    public HashMap<Integer, String> mLunarDays = new HashMap<>();//农历
    /**
     * Loaded from color resources in the constructor; only mSelectTextColor can be replaced later,
     * through setSelectTextColor.
     */
    private int mSelectTextColor, mMiddleColor, mSecondTextColor, mFirstAndThirdTextColor, mDisableTextColor;
    CalendarMode mSelectionMode;
    private OnCalendarItemClickListener mItemListener;
    /**
     * One instance shared by every cell: init sets its time to each cell's date before that cell's
     * update calls, and the holiday lookups and disabled-week check read it.
     */
    private Calendar mCalendar;
    /**
     * One seventh of the usable row width, in pixels; updateThirdText uses it to decide whether
     * the third-line icon fits.
     */
    private int mDayCellWidth;
    private String mSelectTextBackground;    //选中的日历背景图
    /**
     * Values are compared against Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday.
     */
    public int[] mDisWeeks; //日历不可选周
    /**
     * The Date-keyed maps below are matched with Date.equals, which compares milliseconds, so keys
     * must carry exactly the same time of day as the descriptor dates.
     */
    private HashMap<Date, String> mSelectFirstTexts;//最终选择的第一行文字
    private HashMap<Date, String> mFirstTextCustom;//选中前自定义第一行文字
    private HashMap<Date, String> mFirstTextCustomColor;//日历第一行自定义颜色
    private HashMap<Date, String> mCustomSelectFirstTexts;
    private HashMap<Date, String> mCustomSecondSelectFirstTexts;
    private HashMap<Date, String> mSingleDisableSelect;
    private HashMap<Date, String> mCannotBeCancelledDate;
    /**
     * Keyed by yyyy-MM-dd strings; each value has the form text:textColor:backgroundColor, split
     * on ':' in updateThirdText.
     */
    private HashMap<String, String> mThirdTexts;
    private HashMap<String, String> mSecondTexts;// 第二行文本，按 yyyy-MM-dd 日期字符串索引
    /**
     * When true, updateThirdText enables cells that have a third text in mThirdTexts and disables
     * the ones that lack it.
     */
    private boolean isSingleMultiple;
    private String mSelectedText;
    private String mSelectedmSecondText;
    private String mSameDayText;
    /**
     * Matched to cells by date string in findPriceBean; supplies first icons and fallback
     * third-line text.
     */
    private List<CalendarPriceBean> mCalendarPriceBeanList;
    private OnDisableSelectDateListener mOnDisableSelectDateListener; //不可点击的判断

    /**
     * Colors and the cell width are computed once here; the cell width is not recomputed anywhere
     * else in this class.
     */
    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mSelectTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_333333);
        mMiddleColor = ContextCompat.getColor(mContext, R.color.calendar_selected_range_bg);
        mSecondTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_333333);
        mFirstAndThirdTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_919499);
        mDisableTextColor = ContextCompat.getColor(mContext, R.color.commbiz_color_ABAEB3);
        computeDayCellWidth();
    }

    /**
     * Linear scan returning the first non-null bean whose date string equals
     * CalendarDateUtils.getDateStr(date); returns null for a null or empty list or when nothing
     * matches. It runs once per visible cell, so the cost grows with cells times list size.
     */
    private CalendarPriceBean findPriceBean(Date date) {
        if (mCalendarPriceBeanList == null || mCalendarPriceBeanList.isEmpty()) {
            return null;
        }
        for (CalendarPriceBean model : mCalendarPriceBeanList) {
            if (model == null) continue;
            if (TextUtils.equals(model.date, CalendarDateUtils.getDateStr(date))) {
                return model;
            }
        }
        return null;
    }

    /**
     * 获取第一行的文字
     */
    private String getRangeText(CalendarMonthCellDescriptor descriptor) {
        // Picks the label for a selected endpoint. ROUND (start and end on the same day) uses
        // mSameDayText. LAST uses end-date sources and every other state uses start-date sources,
        // each in this order: mSelectFirstTexts for a cell not flagged as clicked, then the
        // per-date custom map, then the shared fallback text. The result may be null or "", and
        // the caller checks it with TextUtils.isEmpty.
        String text = "";
        if (descriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
            text = mSameDayText;
        } else if (descriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) {
            // For a non-clicked cell, a non-null preset map is the only source consulted; a
            // missing entry yields "" even when the custom map or the fallback text has a value.
            if (mSelectFirstTexts != null && !descriptor.isClick()) {
                String result = mSelectFirstTexts.get(descriptor.getDate());
                if (!TextUtils.isEmpty(result)) {
                    text = result;
                }
            } else if (mCustomSecondSelectFirstTexts != null && mCustomSecondSelectFirstTexts.size() > 0) {
                //结束时间
                String result = "";
                // With a null date the lookup is skipped and the result stays "", which leads to
                // the shared fallback text.
                if (descriptor.getDate() != null) {
                    result = mCustomSecondSelectFirstTexts.get(descriptor.getDate());
                }
                if (!TextUtils.isEmpty(result)) {
                    text = result;
                } else if (!TextUtils.isEmpty(mSelectedmSecondText)) {
                    text = mSelectedmSecondText;
                }
            } else {
                if (!TextUtils.isEmpty(mSelectedmSecondText)) {
                    text = mSelectedmSecondText;
                }
            }
        } else {
            // Covers FIRST and every other state that is neither ROUND nor LAST, for example a
            // single selected day.
            if (mSelectFirstTexts != null && !descriptor.isClick()) {
                String result = mSelectFirstTexts.get(descriptor.getDate());
                if (!TextUtils.isEmpty(result)) {
                    text = result;
                }
            } else if (mCustomSelectFirstTexts != null && mCustomSelectFirstTexts.size() > 0) {
                //开始时间
                String result = "";
                if (descriptor.getDate() != null) {
                    result = mCustomSelectFirstTexts.get(descriptor.getDate());
                }
                if (!TextUtils.isEmpty(result)) {
                    text = result;
                } else if (!TextUtils.isEmpty(mSelectedText)) {
                    text = mSelectedText;
                }
            } else {
                if (!TextUtils.isEmpty(mSelectedText)) {
                    text = mSelectedText;
                }
            }
        }

        return text;
    }

    /**
     * Example: a 1080 px screen with 24 px padding gives (1080 - 2 * 24) / 7 = 147.43, truncated
     * to 147. The screen width comes from StaticContext, not mContext.
     */
    private void computeDayCellWidth() {
        mDayCellWidth = (int) ((UIUtils.getScreenWidth(StaticContext.getContext()) - getResources().getDimensionPixelOffset(R.dimen.calender_day_cell_padding) * 2) / 7f);
    }

    /**
     * A cell flagged to shine shows the selection image and fades its alpha 1 to 0 to 1 over 1000
     * ms. Its normal background is applied only when the animation ends; unflagged cells get it
     * immediately.
     */
    private void updateSelectAnimation(final CalendarMonthCellDescriptor cell, final CalendarCellView calendarCellView) {
        if (cell.isShine()) {
            calendarCellView.setSelectImageVisiable();
            calendarCellView.setSelectImageUrl(mSelectTextBackground);
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(calendarCellView, "alpha", 1.0F, 0.0F, 1.0F);
            objectAnimator.setDuration(1000);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag before redrawing keeps the next init from replaying the
                    // animation for the same cell.
                    cell.setShine(false);
                    updateCellBackground(cell, calendarCellView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        } else {
            updateCellBackground(cell, calendarCellView);
        }
    }

    /**
     * Three states: unselectable cells are disabled and cleared, selected cells get range styling,
     * and other cells are enabled and cleared. Color 0 is fully transparent ARGB. The left and
     * right side colors join neighbouring cells into one band: MIDDLE fills all three areas, LAST
     * fills only its left side, FIRST fills only its right side, and ROUND gets neither.
     */
    private void updateCellBackground(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        if (!cell.isSelectable()) {
            cellView.setEnabled(false);
            cellView.setSelectImageGone();
            cellView.setCalendarBackgroundColor(0);
            cellView.setLeftSideBackgroundColor(0);
            cellView.setRightSideBackgroundColor(0);
        } else if (cell.isSelected()) {
            cellView.setEnabled(true);
            // In-range days show no image, only the middle color across the whole cell.
            if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                cellView.setSelectImageGone();
                cellView.setCalendarBackgroundColor(mMiddleColor);
                cellView.setLeftSideBackgroundColor(mMiddleColor);
                cellView.setRightSideBackgroundColor(mMiddleColor);
            } else {
                cellView.setSelectImageVisiable();
                cellView.setSelectImageUrl(mSelectTextBackground);
                cellView.setCalendarBackgroundColor(0);
                cellView.setLeftSideBackgroundColor(0);
                cellView.setRightSideBackgroundColor(0);
                // Sides are reset to transparent just above, so only the side facing the rest of
                // the range is filled.
                if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) {
                    cellView.setLeftSideBackgroundColor(mMiddleColor);
                } else if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.FIRST) {
                    cellView.setRightSideBackgroundColor(mMiddleColor);
                }
            }
        } else {
            cellView.setEnabled(true);
            cellView.setSelectImageGone();
            cellView.setCalendarBackgroundColor(0);
            cellView.setLeftSideBackgroundColor(0);
            cellView.setRightSideBackgroundColor(0);
        }
    }

    /**
     * Builds the first-line text, its color, an optional icon and the holiday badge, then writes
     * all four to the view. Every path reaches the final setters, so a reused cell view never
     * keeps stale first-line content. Unselectable cells end with empty text and the default gray
     * color.
     */
    private void updateFirstText(CalendarMonthCellDescriptor cell, CalendarCellView cellView, CalendarPriceBean calendarPriceBean) {
        boolean isShowHoliday = false;
        String firstText = "";
        String firstIcon = "";
        String holidayDay = "";
        int textColor = mFirstAndThirdTextColor;
        if (cell.isSelectable()) {
            // Selected MIDDLE cells fall to the else branch, so in-range days keep their normal
            // labels but use the selected text color, set further down.
            if (cell.isSelected() && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                String rangeText = getRangeText(cell);
                //获取选择前的文字
                if (TextUtils.isEmpty(rangeText)) {
                    // When no range text exists, the fallback order is custom text, special days,
                    // lunar days, then the today label; if all are empty, firstText stays "".
                    String customFirstText = getCustomFirstText(cell);
                    if (!TextUtils.isEmpty(customFirstText)) {
                        firstText = customFirstText;
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))) {
                        firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);//法定假期
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))) {
                        firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                    } else if (cell.isToday() && isShowToday) {
                        String todayText = "今天";
                        firstText = todayText;
                    } else {
                        firstText = rangeText;
                    }
                } else {
                    firstText = rangeText;
                }
                // Every selected endpoint uses the selected color, including when it shows a
                // holiday or custom label.
                textColor = mSelectTextColor; //选中文字颜色
            } else {
                String customFirstText = getCustomFirstText(cell);
                //获取选择前的文字
                if (!TextUtils.isEmpty(customFirstText)) {
                    // A per-date custom color applies only together with a custom text; an empty
                    // color keeps the default gray.
                    firstText = customFirstText;
                    String color = getFirstTextCustomColor(cell);
                    if (!TextUtils.isEmpty(color)) {
                        textColor = ColorUtils.parseColor(color);
                    }
                } else if (calendarPriceBean != null && calendarPriceBean.isNeedShowFirstIcon()) {
                    if (cell.isToday() && isShowToday) {
                        firstText = "今天";
                    } else {
                        firstText = "";
                        firstIcon = calendarPriceBean.firstIcon;
                    }
                } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))) {
                    firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);
                    textColor = ContextCompat.getColor(mContext, R.color.commbiz_color_FF7300);//法定假期

                } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))) {
                    firstText = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                    textColor = ContextCompat.getColor(mContext, R.color.commbiz_color_919499);//农历
                } else if (cell.isToday() && isShowToday) {
                    String todayText = "今天";
                    firstText = todayText;
                }
                // The work or rest badge is considered only when no icon was chosen, so an icon
                // and a badge never appear together.
                if (TextUtils.isEmpty(firstIcon)) {
                    if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mWorkDays))) {
                        String chinaHolidayDay = "班";
                        holidayDay = chinaHolidayDay;
                        isShowHoliday = true;
                    } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mNonWorkDays))) {
                        String chinaHolidayDay = "休";
                        holidayDay = chinaHolidayDay;
                    }
                }
                if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                    textColor = mSelectTextColor;//区间内的文字颜色
                }
            }
        }
        cellView.setFirstText(firstText);
        cellView.setFirstTextColor(textColor);
        cellView.setHolidayText(holidayDay, isShowHoliday);
        cellView.setFirstIcon(firstIcon);

    }

    /**
     * Replaces the day number already written by setSecondTextView with the entry for this date's
     * yyyy-MM-dd key. A missing or empty entry leaves the day number in place.
     */
    private void updateSecondText(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        if (mSecondTexts != null && mSecondTexts.size() > 0) {
            // SimpleDateFormat is not thread-safe, so a new instance per call is needed unless
            // access is shared differently; the key uses the default time zone, which must match
            // how the map keys were produced.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String key = sdf.format(cell.getDate());
            String secondText = mSecondTexts.get(key);
            if (secondText != null && secondText.length() > 0) {
                cellView.setSecondText(secondText);
            }
        }
    }

    /**
     * Two sources, in order: mThirdTexts by yyyy-MM-dd key, then the price bean when the map
     * produced no text. Map values are split on ':'. For example "Sale:#FF0000:#FFF0F0" gives text
     * "Sale", a red text color and a pale background, while "Sale:#FF0000" leaves the background
     * transparent.
     */
    private void updateThirdText(CalendarMonthCellDescriptor cell, CalendarCellView cellView, CalendarPriceBean calendarThirdText) {
        String thirdText = "";
        if (mThirdTexts != null && mThirdTexts.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String key = sdf.format(cell.getDate());
            if (!TextUtils.isEmpty(mThirdTexts.get(key))) {
                // 格式：文字:文字颜色:背景颜色
                String thirdTextStr = mThirdTexts.get(key);
                // Because of the split, neither the text nor the colors can contain ':'; an extra
                // colon shifts the later parts.
                String[] thirds = thirdTextStr.split(":");
                if (thirds.length > 0) {
                    thirdText = thirds[0];
                    cellView.setThirdText(thirdText);
                }

                if (thirds.length > 1) {
                    cellView.setThirdTextColor(ColorUtils.parseColor(thirds[1]));
                }

                if (thirds.length > 2) {
                    // The third part is parsed with the same color parser as the text color.
                    cellView.setThirdTextBackgroundColor(ColorUtils.parseColor(thirds[2]));
                } else {
                    cellView.setThirdTextBackgroundColor(Color.TRANSPARENT);
                }

                // Re-enables a cell that earlier steps left enabled or disabled, because in
                // single-multiple mode a date with a third text is selectable.
                if (isSingleMultiple) {
                    cellView.setEnabled(true);
                }

            } else {
                // In single-multiple mode a date missing from a non-empty map is greyed out, but
                // only while the map has entries.
                if (isSingleMultiple) {
                    setDisSelectableStatus(cellView);
                }
                cellView.setThirdText("");
                cellView.setThirdTextBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Also runs when mThirdTexts is null or empty, or when the map value's first part is
        // empty, as in ":#FF0000".
        if (TextUtils.isEmpty(thirdText)) { //避免和前面冲突
            if (calendarThirdText != null && calendarThirdText.isNeedShowThirdText()) {
                String text = calendarThirdText.thirdText;
                cellView.setThirdText(text);
                // Default gray used when the bean carries no color of its own.
                String colorText = "#919499";
                if (!TextUtils.isEmpty(calendarThirdText.thirdTextColor)) {
                    colorText = calendarThirdText.thirdTextColor;
                }
                cellView.setThirdTextColor(ColorUtils.parseColor(colorText));
                String icon = calendarThirdText.thirdIcon;
                // Drops the icon when it would overflow the cell. The needed width is 2 * content
                // margin + measured text width + icon width + 2 dp. For example, 2 * 4 + 60 + 30 +
                // 6 = 104 px fits inside a 147 px cell, while 60 px more text would not.
                if (!TextUtils.isEmpty(calendarThirdText.thirdIcon) && mDayCellWidth > 0) {
                    TextView thirdTextView = cellView.getThirdTextView();
                    if (thirdTextView != null) {
                        // 文字加图标放不下时不显示图标
                        int totalWidth = getResources().getDimensionPixelOffset(R.dimen.calender_day_cell_content_margin) * 2
                                + (int) thirdTextView.getPaint().measureText(text)
                                + getResources().getDimensionPixelOffset(R.dimen.calender_third_icon_width)
                                + UIUtils.dip2px(StaticContext.getContext(), 2);
                        if (totalWidth >= mDayCellWidth) {
                            icon = null;
                        }
                    }
                }
                // Passes null when the icon was dropped, and the bean's raw value, possibly null
                // or empty, otherwise.
                cellView.setThirdIcon(icon);
            }
        }
    }

    /**
     * Clears text and icon first so nothing from a previous render survives. Unselectable cells
     * stay blank. Selected cells in MULTIPLE mode show a fixed label in place of per-date text.
     * Selected endpoints are then recolored with the bean's select color or mSelectTextColor,
     * overriding the color set in updateThirdText.
     */
    private void updateThirdTextStatus(CalendarMonthCellDescriptor cell, CalendarCellView cellView, CalendarPriceBean calendarPriceBean) {
        cellView.setThirdText("");
        cellView.setThirdIcon(null);
        // The empty branch keeps the third line cleared for unselectable cells.
        if (!cell.isSelectable()) {
        } else if (cell.isSelected()) {
            if (mSelectionMode == CalendarMode.MULTIPLE) {
                String text = "多选";
                cellView.setThirdText(text);
            } else {
                updateThirdText(cell, cellView, calendarPriceBean);
            }

            if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                if (calendarPriceBean != null && !TextUtils.isEmpty(calendarPriceBean.thirdTextSelectColor)) {
                    cellView.setThirdTextColor(ColorUtils.parseColor(calendarPriceBean.thirdTextSelectColor));
                } else {
                    cellView.setThirdTextColor(mSelectTextColor);
                }
            }
        } else {
            updateThirdText(cell, cellView, calendarPriceBean);
        }
    }


    /**
     * Runs last so its greying overrides any enabling done by earlier steps. It also tags the view
     * with its descriptor so other code can read it back from the view.
     */
    private void initCellState(final CalendarMonthCellDescriptor cell, final CalendarCellView cellView) {
        cellView.setTag(cell);
        if (mDisWeeks != null) { //置灰周
            for (int disWeek : mDisWeeks) {
                // mCalendar holds this cell's date here because init sets it before the update
                // calls.
                if (disWeek == mCalendar.get(Calendar.DAY_OF_WEEK)) {
                    setDisSelectableStatus(cellView);
                }
            }
        }

        if (mSingleDisableSelect != null && mSingleDisableSelect.get(cell.getDate()) != null) {//日歷置灰
            setDisSelectableStatus(cellView);
            // A per-date disabled cell still reacts to taps: the tap reports its date to
            // mOnDisableSelectDateListener.
            cellView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOnDisableSelectDateListener != null) {
                        mOnDisableSelectDateListener.onDisableSelectDate(cell.getDate());
                    }
                }
            });
            // The descriptor is flagged with setDefenceEanabled only for dates in
            // mSingleDisableSelect; the value stored for the date is only checked for null.
            cell.setDefenceEanabled(true);
        }
        // Only key membership matters, and the dimming applies only while the date is selected.
        if (mCannotBeCancelledDate != null && mCannotBeCancelledDate.containsKey(cell.getDate()) && cell.isSelected()) {
            setCannotBeCancelledStatus(cellView);
        }
    }

    /**
     * Sets the day number and colors it by state, gray, selected or normal, then lets a per-date
     * second text replace the number. setDisSelectableStatus, run later, can recolor it again.
     */
    public void setSecondTextView(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
        cellView.setSecondText(cell.getValue());
        if (!cell.isSelectable()) {
            cellView.setSecondTextColor(mDisableTextColor); //置灰颜色
        } else if (cell.isSelected()) {
            cellView.setSecondTextColor(mSelectTextColor);
        } else {
            cellView.setSecondTextColor(mSecondTextColor);
        }
        if (mSecondTexts != null && mSecondTexts.size() > 0) {
            updateSecondText(cell, cellView);
        }
    }

    /**
     * Normalises null maps, missing keys and empty values to "", so callers only need
     * TextUtils.isEmpty.
     */
    public String getCustomFirstText(CalendarMonthCellDescriptor cell) {
        String text = null;
        if (mFirstTextCustom != null) {
            text = mFirstTextCustom.get(cell.getDate());
        }

        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * The returned string is later given to ColorUtils.parseColor, so non-empty values must be
     * color strings it accepts.
     */
    public String getFirstTextCustomColor(CalendarMonthCellDescriptor cell) {
        String color = null;
        if (mFirstTextCustomColor != null) {
            color = mFirstTextCustomColor.get(cell.getDate());
        }

        return TextUtils.isEmpty(color) ? "" : color;
    }


    /**
     * Expects its children to be row LinearLayouts whose children are CalendarCellView instances
     * in weekday order, and a non-null cellMap whenever weekDaysList has rows. For example, a
     * five-week month gives rowNum 5, so the sixth row is set to GONE.
     */
    public void init(List<List<Date>> weekDaysList, Map<Date, CalendarMonthCellDescriptor> cellMap) {
        int rowNum = weekDaysList != null ? weekDaysList.size() : 0;
        for (int i = 0; i < MAX_MONTH_ROW; i++) {
            LinearLayout rowView = (LinearLayout) getChildAt(i);
            if (rowView == null) continue;
            if (i >= rowNum) {
                rowView.setVisibility(View.GONE);
            } else {
                rowView.setVisibility(View.VISIBLE);
                List<Date> rowList = weekDaysList.get(i);
                for (int j = 0; j < rowList.size(); j++) {
                    Date day = rowList.get(j);
                    CalendarMonthCellDescriptor cell = cellMap.get(day);

                    CalendarCellView cellView = (CalendarCellView) rowView.getChildAt(j);
                    if (cell == null) {
                        // INVISIBLE, unlike GONE, keeps the cell's space, so the remaining dates
                        // stay in their weekday columns.
                        cellView.setVisibility(View.INVISIBLE);
                    } else {
                        CalendarPriceBean calendarPriceBean = findPriceBean(cell.getDate());
                        cellView.setVisibility(View.VISIBLE);
                        // Must come before the update calls, which read the date from mCalendar
                        // for holiday and weekday checks.
                        mCalendar.setTime(cell.getDate());
                        cellView.setListener(mItemListener);
                        //设置选中状态
                        updateSelectAnimation(cell, cellView);
                        //设置第一行文案
                        updateFirstText(cell, cellView, calendarPriceBean);
                        //设置第二行文字
                        setSecondTextView(cell, cellView);
                        //设置第三行文字和状态
                        updateThirdTextStatus(cell, cellView, calendarPriceBean);

                        //设置日期不可选状态
                        initCellState(cell, cellView);
                    }
                }
            }
        }
    }

    public void setIsSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }


    /**
     * Only MULTIPLE is checked, in updateThirdTextStatus.
     */
    public void setCalendarMode(CalendarMode mode) {
        this.mSelectionMode = mode;
    }

    public void setCalendarPriceBeanList(List<CalendarPriceBean> calendarPriceBeans) {
        this.mCalendarPriceBeanList = calendarPriceBeans;
    }

    /**
     * Only the keys are read; the values are ignored.
     */
    public void setCannotBeCancelledDates(HashMap<Date, String> cannotBeCancelledDate) {
        this.mCannotBeCancelledDate = cannotBeCancelledDate;
    }

    /**
     * Dims the whole cell to 40% opacity without disabling it.
     */
    public void setCannotBeCancelledStatus(CalendarCellView cellView) {
        cellView.setAlpha(0.4f);
    }

    public void setCustomSecondSelectFirstTexts(HashMap<Date, String> customSecondSelectFirstTexts) {
        this.mCustomSecondSelectFirstTexts = customSecondSelectFirstTexts;
    }

    public void setCustomSelectFirstTexts(HashMap<Date, String> customSelectFirstTexts) {
        this.mCustomSelectFirstTexts = customSelectFirstTexts;
    }

    /**
     * Disables the view, paints it white and grays the day number; it does not clear any text
     * lines.
     */
    public void setDisSelectableStatus(CalendarCellView cellView) {
        cellView.setEnabled(false);
        cellView.setBackgroundColor(Color.WHITE);
        cellView.setSecondTextColor(mDisableTextColor);
    }

    /**
     * A date counts as disabled when its value is non-null.
     */
    public void setDisableSelectDates(HashMap<Date, String> disableDates) {
        this.mSingleDisableSelect = disableDates;
    }

    /**
     * Takes effect on the next init call, like every setter here; none of them redraws the grid.
     */
    public void setDisableWeeks(int[] disableWeeks) {
        this.mDisWeeks = disableWeeks;
    }

    public void setFirstTextColors(HashMap<Date, String> firstTextColor) {
        this.mFirstTextCustomColor = firstTextColor;
    }


    public void setFirstTexts(HashMap<Date, String> fistTexts) {
        this.mFirstTextCustom = fistTexts;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setItemListener(OnCalendarItemClickListener listener) {
        this.mItemListener = listener;
    }

    /**
     * The replacement map is used directly and is not copied.
     */
    public void setLunarDays(HashMap<Integer, String> lunarDays) {
        this.mLunarDays = lunarDays;
    }

    public void setNonWorkDays(HashMap<Integer, String> nonWorkDays) {
        this.mNonWorkDays = nonWorkDays;
    }

    public void setOnDisableSelectDateListener(OnDisableSelectDateListener listener) {
        this.mOnDisableSelectDateListener = listener;
    }

    public void setSameDayFirstText(String text) {
        this.mSameDayText = text;
    }

    public void setSecondTexts(HashMap<String, String> secondTexts) {
        this.mSecondTexts = secondTexts;
    }

    public void setSelectFirstTexts(HashMap<Date, String> selectFirstTexts) {
        this.mSelectFirstTexts = selectFirstTexts;
    }

    public void setSelectTextBackground(String iconUrl) {
        mSelectTextBackground = iconUrl;
    }

    /**
     * A null or empty color keeps the value loaded from resources.
     */
    public void setSelectTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            mSelectTextColor = ColorUtils.parseColor(color);
        }
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.mSelectedmSecondText = selectedSecondText;
    }

    public void setSelectedText(String text) {
        this.mSelectedText = text;
    }

    public void setSpecialDays(HashMap<Integer, String> specialDays) {
        this.mSpecialDays = specialDays;
    }


    /**
     * Values must use the text:textColor:backgroundColor form parsed in updateThirdText.
     */
    public void setThirdTexts(HashMap<String, String> list) {
        this.mThirdTexts = list;
    }

    public void setWorkDays(HashMap<Integer, String> workDays) {
        this.mWorkDays = workDays;
    }

    /**
     * Passed to every visible cell view in init; receives the tapped cell's descriptor.
     */
    public interface OnCalendarItemClickListener {
        void handleClick(CalendarMonthCellDescriptor date);
    }

    /**
     * Fired only by taps on dates in the per-date disabled map, with that cell's date.
     */
    public interface OnDisableSelectDateListener {
        void onDisableSelectDate(Date date);
    }
}
