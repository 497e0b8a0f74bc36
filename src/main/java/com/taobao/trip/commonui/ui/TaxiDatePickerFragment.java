/*
 * Shows a three-wheel picker (day, hour, minute) for choosing a car-use time between a start and
 * an end datetime taken from the fragment arguments, with an extra first day row meaning "use
 * now". onCreateView parses the argument strings and builds one WheelTime per calendar day holding
 * that day's hour and minute labels. It then fills the day wheel and restores the previously
 * selected time. Wheel listeners call updateDate, updateHour and updateMinutes to swap the
 * adapters on the hour and minute wheels. Those methods pad the WheelTime label arrays in place
 * through formatTime, and onClick reads the padded arrays back to build a JSON result.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.wheel.OnWheelChangedListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaxiDatePickerFragment extends TripBaseFragment implements View.OnClickListener {

    /**
     * Argument keys; the dateTime and useNow keys also name the fields of the JSON result.
     */
    private final static String COMMONBIZ_TAXT_DATE_PICKER_DATETIME = "dateTime";
    private final static String COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME = "startDateTime";
    private final static String COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME = "endDateTime";
    private final static String COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME = "selectedDateTime";
    private final static String COMMONBIZ_TAXT_DATE_PICKER_USENOW = "useNow";

    private Button cancelButton;
    private Button confirmButton;

    private View rootLayout;

    private boolean isUseNow;
    private String startDate;
    private String endDate;
    private String selectDate;
    /**
     * Result string, either empty for "use now" or "date HH:mm:00".
     */
    private String dateTime;
    /**
     * One entry per selectable day in order, so day-wheel item n maps to entry n - 1 because item
     * 0 is the "use now" row.
     */
    private List<WheelTime> wheelTimeList;
    /**
     * Day offset of the selected date from the start date, incremented in onCreateView so that it
     * becomes the day-wheel index.
     */
    private int currentDate;
    private int currentHour;
    private int currentMinutes;
    /**
     * Scratch label array for the end minutes, rebuilt by onCreateView, onClick and updateMinutes.
     */
    private String[] endMinutess;
    private int startHour;
    private int endHour;
    private int startMinutes;
    private int endMinutes;
    private boolean isSameDay; //同一天
    private WheelTime normalDateWheel;
    private boolean isSameToStartDay; //和用车最早时间是否是同一天
    private boolean isSameToStartHour; //和用车最早时间是否同一小时
    private int betweenDays; //用车最早时间和最晚时间相差几天

    /**
     * Day, hour and minute wheels, in that order; stays null when parsing failed.
     */
    private WheelView[] mWheelViews;
    private ArrayWheelAdapter<String> mDayAdapter;
    private ArrayWheelAdapter<String> mHourAdapter;
    private ArrayWheelAdapter<String> mMinutesAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.commonbiz_taxt_date_picker, viewGroup, false);
        rootLayout = view.findViewById(R.id.blur_view);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popToBack();
            }
        });

        isUseNow = getArguments().getBoolean(COMMONBIZ_TAXT_DATE_PICKER_USENOW); //是否可以立即用车
        startDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME); //最早时间
        endDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME); //最晚时间
        selectDate = getArguments().getString(COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME);//已经选择的时间

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_finish);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        wheelTimeList = new ArrayList<>();
        WheelTime startWheel = new WheelTime();
        WheelTime endWheel = new WheelTime();

        // Each datetime argument must split on a space into a date part and a time part whose
        // first two ":" fields are the hour and minute.
        try{
            currentDate = DateUtil.daysBetween(startDate.split(" ")[0], selectDate.split(" ")[0]);
            currentHour = Integer.parseInt(selectDate.split(" ")[1].split(":")[0]); //已选的时间
            currentMinutes = Integer.parseInt(selectDate.split(" ")[1].split(":")[1]);
            startHour = Integer.parseInt(startDate.split(" ")[1].split(":")[0]); //最早时间
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]); //最晚时间
            startMinutes = Integer.parseInt(startDate.split(" ")[1].split(":")[1]);
            endMinutes = Integer.parseInt(endDate.split(" ")[1].split(":")[1]);
            betweenDays = DateUtil.daysBetween(startDate.split(" ")[0], endDate.split(" ")[0]);
        }catch (Exception e){
            currentDate = -1;
            currentHour = -1;
            currentMinutes = -1;
            startHour = -1; //最早时间
            endHour = -1; //最晚时间
            startMinutes = -1;
            endMinutes = -1;
            betweenDays = -1;
        }

        // A value that legitimately equals -1 also skips the wheel setup, for example a selected
        // date one day before the start date.
        if(currentDate != -1 && currentHour != -1 && currentMinutes != -1 && startHour != -1 && endHour != -1 && startMinutes != -1 && endMinutes != -1 && betweenDays != -1){
            if(betweenDays == 0){
                isSameDay = true;
            }
            if(currentDate == 0){
                isSameToStartDay = true;
            }
            if(isSameToStartDay && currentHour == startHour){
                isSameToStartHour = true;
            }

            startWheel.setDate(startDate.split(" ")[0]);
            endWheel.setDate(endDate.split(" ")[0]);

            // When the range spans several days, the start day runs to 23:00, so endHour is
            // overwritten here and re-read from endDate further down.
            if(!isSameDay){ //不是同一天
                endHour = 23;
            }

            // Hours run from startHour up to endHour; for a start of 14:20 on an earlier day than
            // the end, this gives 14..23, ten labels.
            String[] startHours = new String[endHour + 1 - startHour];
            for(int i=0; i<startHours.length; i++){
                startHours[i] = startHour + i + "";
            }
            startWheel.setHours(startHours);

            // Minutes step by 5 from the start minute; for startMinutes 20, (60 - 20) / 5 = 8
            // labels, 20, 25 … 55.
            int minuteSize = (60 - startMinutes)/5;
            String[] startMinute = new String[minuteSize];
            for(int i=0; i<minuteSize; i++){
                startMinute[i] = startMinutes + i*5 + "";
            }
            startWheel.setMinutes(startMinute);

            String[] endHours;
            // Restores the real end hour after the temporary 23 used above.
            endHour=Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            // The end day's hours start at 0; this array is only added to the list when the range
            // spans more than one day.
            if(!isSameDay){
                endHours = new String[endHour + 1];
            }else {
                endHours = new String[endHour - startHour + 1];
            }
            for(int i=0; i<endHours.length; i++){ //遍历小时

                endHours[i] = i + "";
            }
            endWheel.setHours(endHours);
            // For an end time of 18:40 on a later day, 40 / 5 + 1 = 9 labels, 0 … 40.
            if(!isSameDay){
                endMinutess = new String[endMinutes/5 + 1];
            }else {
                endMinutess =new String[Math.abs(endMinutes - startMinutes)/5 + 1];
            }
            for(int i=0; i<endMinutess.length; i++){
                endMinutess[i]=i*5+"";
            }
            endWheel.setMinutes(endMinutess);
            wheelTimeList.add(startWheel); //第一天(恒定的开始日期)
            // Each day strictly between the start and end days gets all 24 hours and the 12
            // five-minute steps.
            for(int i=0; i<betweenDays -1; i++){
                normalDateWheel = new WheelTime();
                normalDateWheel.setDate(DateUtil.addDays(startDate.split(" ")[0], i + 1));
                String[] hours = new String[24];
                for(int j=0; j < 24; j++){
                    hours[j] = j + "";
                }
                String[] minutes = getNormalMinutes();
                normalDateWheel.setHours(hours);
                normalDateWheel.setMinutes(minutes);

                wheelTimeList.add(normalDateWheel); //普通日期
            }
            // When start and end fall on the same day, only startWheel is listed, so that day is
            // both the first and the last.
            if(betweenDays != 0){
                wheelTimeList.add(endWheel); //最晚日期
            }


            // Item 0 is the "use now" row; each later item shows "今天" for today's date or the
            // "MM-dd " part of that WheelTime's date.
            String[] dateArray = new String[wheelTimeList.size() + 1]; //日期滚轮显示的数据
            dateArray[0] = "立即用车";
            for(int i=1; i<dateArray.length; i++){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = Calendar.getInstance().getTime();
                String today = format.format(date);

                if(today.equals(wheelTimeList.get(i-1).getDate())){
                    dateArray[i] = "今天";
                }else{
                    dateArray[i] = wheelTimeList.get(i-1).getDate().split("-")[1] + "-" + wheelTimeList.get(i-1).getDate().split("-")[2] + " ";
                }
            }

            mWheelViews = new WheelView[] {
                    (WheelView) view.findViewById(R.id.wheelview_first),
                    (WheelView) view.findViewById(R.id.wheelview_second),
                    (WheelView)view.findViewById(R.id.wheelview_third)
            };

            // If mAct is null, mDayAdapter stays null and the next line depends on it.
            if (mAct != null) {
                mDayAdapter = new ArrayWheelAdapter<String>(mAct, dateArray);
            }
            mDayAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mDayAdapter.setItemTextResource(R.id.trip_tv_text);
            mDayAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[0].setViewAdapter(mDayAdapter);

            // The pre-increment shifts the day offset past the "use now" row, for example offset 0
            // becomes wheel item 1.
            mWheelViews[0].setCurrentItem(++currentDate);
            // The true flag makes updateHour and updateMinutes restore the selected hour and
            // minute instead of resetting to the first item.
            updateDate(true);
            // A user change of day rebuilds the hour and minute wheels and resets both to their
            // first item.
            mWheelViews[0].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDate(false);
                }
            });

            // A change of hour rebuilds only the minute wheel, because the first hour of the first
            // day and the last hour of the last day have partial minute ranges.
            mWheelViews[1].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if(mWheelViews[0].getCurrentItem() - 1 >= 0) {
                        WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
                        updateMinutes(wheelTime.getMinutes(), false);
                    }
                }
            });
        }

        // Runs after the restore above, so "use now" overrides any selectedDateTime.
        if (isUseNow && mWheelViews != null) { //立即用车
            mWheelViews[0].setCurrentItem(0);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            popToBack();
        } else if (view.getId() == R.id.btn_finish) {

            // Without parsed values no result is set, but the fragment is still closed below.
            if(currentDate != -1 && currentHour != -1 && currentMinutes != -1 && startHour != -1 && endHour != -1 && startMinutes != -1 && endMinutes != -1 && betweenDays != -1) {
                if (mWheelViews[0].getCurrentItem() == 0) { //立即用车
                    isUseNow = true;
                    dateTime = "";
                } else {
                    isUseNow = false;

                    final WheelTime time = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1); //注意：mWheelViews的Item(注意：不是wheelTimeList的Item)比wheelTimeList的Item多一个顶部item

                    // The hour labels were zero-padded in place by updateHour, so this reads, for
                    // example, "09".
                    final String pickedHour = time.getHours()[mWheelViews[1].getCurrentItem()]; //小时(hours)
                    String pickedMinute;
                    // Same boundary test as in updateMinutes: first hour of the first listed day,
                    // or last hour of the last listed day.
                    if ((mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0) || (mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1 && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1)) { //滚动到最早一天或者最晚一天
                        if (isSameToStartDay && isSameDay) { //最早同一天或者最晚同一天
                            if (mWheelViews[1].getCurrentItem() != 0) { //如果开始时间不选择第一个item
                                // Rebuilds the 0 … end-minute labels and pads them, for example an
                                // end minute of 30 gives "00", "05" … "30".
                                endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1])/5 + 1];

                                for (int i = 0; i < endMinutess.length; i++) {
                                    endMinutess[i] = i * 5 + "";
                                }
                                formatTime(endMinutess);
                                pickedMinute = endMinutess[mWheelViews[2].getCurrentItem()]; //分钟(minutes)
                            } else {
                                pickedMinute = time.getMinutes()[mWheelViews[2].getCurrentItem()]; //分钟(minutes)
                            }
                        } else {
                            pickedMinute = time.getMinutes()[mWheelViews[2].getCurrentItem()];
                        }
                    } else {
                        // Any other hour offers the full padded 00 … 55 list, which matches the
                        // adapter updateMinutes installs there.
                        String[] normalMinutes = getNormalMinutes();
                        formatTime(normalMinutes);
                        pickedMinute = normalMinutes[mWheelViews[2].getCurrentItem()];
                    }

                    // For example "2024-05-01" with "09" and "05" gives "2024-05-01 09:05:00".
                    dateTime = time.getDate() + " " + pickedHour + ":" + pickedMinute + ":00";
                }


                Intent resultIntent = new Intent();
                JSONObject object = new JSONObject();
                object.put(COMMONBIZ_TAXT_DATE_PICKER_DATETIME, dateTime);
                object.put(COMMONBIZ_TAXT_DATE_PICKER_USENOW, isUseNow);

                // The result travels as a JSON string under the "value" extra, returned with
                // RESULT_OK through setFragmentResult.
                resultIntent.putExtra("value", object.toString());
                setFragmentResult(Activity.RESULT_OK, resultIntent);
            }

            // Closes the picker whether or not a result was set.
            popToBack();
        }

    }


    /**
     * Pads in place: "5" becomes "05", "0" becomes "00", and "15" is unchanged; each entry must
     * parse as an integer.
     */
    public void formatTime(String[] str){
        for(int i = 0; i < str.length; i++) {
            if(Integer.parseInt(str[i]) < 10 && !str[i].startsWith("0")) {
                str[i] = "0" + str[i];
            }

            if(str[i].equals("0")){
                str[i] = str[i]+"0";
            }
        }
    }

    /**
     * Returns a new array on each call, "0", "5" … "55", twelve labels.
     */
    public String[] getNormalMinutes(){
        String [] minutes=new String[12];
        for(int i=0;i<minutes.length;i++){
            minutes[i]=i*5+"";
        }
        return minutes;
    }

    /**
     * Item 0 ("use now") hides the hour and minute wheels; any real day shows them.
     */
    public void updateDate(final boolean isAnimation) {
        if(mWheelViews[0].getCurrentItem() == 0) { //如果选择的立即用车
            // The visibility change runs 200 ms later through a Handler on the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.GONE);
                    mWheelViews[2].setVisibility(View.GONE);
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.VISIBLE);
                    mWheelViews[2].setVisibility(View.VISIBLE);
                }
            }, 200);
        }

        // Only real days have a WheelTime; the "use now" row leaves the hour and minute wheels as
        // they are.
        if(mWheelViews[0].getCurrentItem() - 1 >= 0) {
            WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
            updateHour(wheelTime.getHours(), isAnimation);
            updateMinutes(wheelTime.getMinutes(), isAnimation);
        }
    }

    /**
     * Formatting mutates the WheelTime's own array, which is why onClick later sees padded hour
     * labels.
     */
    public void updateHour(String[] hours, boolean isAnimation) {
        formatTime(hours);
        if (mAct != null && hours != null) {
            mHourAdapter = new ArrayWheelAdapter<String>(mAct, hours);
            mHourAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mHourAdapter.setItemTextResource(R.id.trip_tv_text);
            mHourAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[1].setViewAdapter(mHourAdapter);

            if(isAnimation){
                // On the start day the hours begin at startHour, so the selected hour maps to item
                // currentHour - startHour, for example 16 with start 14 gives item 2.
                if(isSameToStartDay){ //最早时间和用车时间是同一天
                    if(mWheelViews[1].getViewAdapter().getItemsCount() > Math.abs(currentHour - startHour)){
                        mWheelViews[1].setCurrentItem(currentHour - startHour);
                    }
                }else {
                    // Every day but the start day begins its hours at 0, so the hour itself is the
                    // item index when it is in range.
                    if(mWheelViews[1].getViewAdapter().getItemsCount() > currentHour){
                        mWheelViews[1].setCurrentItem(currentHour);
                    }
                }
            } else {
                // A user-driven change resets the hour wheel to its first hour.
                mWheelViews[1].setCurrentItem(0);
            }
        }
    }

    /**
     * Chooses which minute labels the minute wheel shows for the current day and hour, then sets
     * its position.
     */
    public void updateMinutes(String[] minutes, boolean isAnimation) {
        formatTime(minutes);
        String[] temp = getNormalMinutes();
        formatTime(temp);

        // The padding above already ran, so the WheelTime's minute array is padded even when this
        // returns early.
        if (minutes == null || mAct == null) {
            return;
        }
        // At the first hour of the first day or the last hour of the last day, the day's own
        // partial minute list applies; for a start of 14:20, hour 14 offers 20 … 55.
        if ((mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0) || (mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1 && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1)) { //滚动到最早一天或者最晚一天
            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, minutes);
            // On a single-day range, the last hour needs its own upper bound on the minutes.
            if(isSameDay){
                if(mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1){
                    // When the start and end hours differ, the last hour runs from 0 to the end
                    // minute.
                    if (startHour != endHour) {
                        endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1])/5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = i * 5 + "";
                        }
                        if (endMinutess != null) { //同一天，小时不同
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    } else {
                        // When start and end share one hour, the labels run from startMinutes
                        // upward, for example 10 … 30 for 14:10 to 14:30.
                        endMinutess = new String[Math.abs(endMinutes - startMinutes)/5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = startMinutes + i * 5 + "";
                        }
                        if (endMinutess != null) { //同一天，小时相同
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    }
                }

            }

        } else {
            // Any hour other than the boundary hours offers all twelve padded steps.
            if (temp != null) {
                mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, temp);
            }
        }
        mMinutesAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
        mMinutesAdapter.setItemTextResource(R.id.trip_tv_text);
        mMinutesAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
        mWheelViews[2].setViewAdapter(mMinutesAdapter);

        if(isAnimation){
            if(isSameToStartHour){ //分钟和用车时间是同一小时
                // In the selected start hour the list starts at startMinutes, so 35 with a start
                // of 20 maps to item (35 - 20) / 5 = 3.
                if(mWheelViews[2].getViewAdapter().getItemsCount() > Math.abs((currentMinutes - startMinutes)/5)){
                    mWheelViews[2].setCurrentItem((currentMinutes - startMinutes)/5);
                }
            }else {
                // Elsewhere the list starts at 0, so 35 maps to item 7, falling back to the first
                // item when out of range.
                if(mWheelViews[2].getViewAdapter().getItemsCount() > currentMinutes/5){
                    mWheelViews[2].setCurrentItem(currentMinutes/5);
                }else {
                    mWheelViews[2].setCurrentItem(0);
                }
            }
        }else {
            // A user-driven change resets the minute wheel to its first entry.
            mWheelViews[2].setCurrentItem(0);
        }
    }

    /**
     * Holds one day's date string and its hour and minute label arrays; the arrays are shared by
     * reference and padded in place by formatTime.
     */
    public class WheelTime {
        public String date;
        public String[] hours;
        public String[] minutes;

        public String getDate() {
            return date;
        }

        public String[] getHours() {
            return hours;
        }

        public String[] getMinutes() {
            return minutes;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setHours(String[] hours) {
            this.hours = hours;
        }

        public void setMinutes(String[] minutes) {
            this.minutes = minutes;
        }
    }
}
