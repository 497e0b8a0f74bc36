/*
 * Decides whether the current moment lies in the early-morning window from START to END and, when
 * it does, moves hotel check-in defaults back by one day. isEarlyCheckInTime chooses the clock by
 * environment. DAILY, DAILY2 and PRECAST use device time through isTimeInRangeAt, and every other
 * value uses the server-corrected time from SDKUtils read in GMT+8. mayCalendarShowTopTips then
 * writes a tip naming yesterday's date into a Bundle, and prepareCalendarStartDate returns a
 * Calendar set one day earlier.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.util;

import android.os.Bundle;
import android.util.Log;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

public class HotelDateUtil {
    private static final String TAG = "HotelDateUtil";

    private static final String START = "00:00";
    private static final String END = "06:00";


    /**
     * Expects both times as "HH:mm". Text without a colon, or with parts that are not numbers,
     * throws an exception that is caught below, and the method then returns false.
     */
    private static boolean isTimeInRange(String startTime, String endTime) {
        try {
            // 解析开始时间和结束时间的小时和分钟部分
            String[] startParts = startTime.split(":");
            String[] endParts = endTime.split(":");

            if (startParts != null && endParts != null) {
                int startHour = Integer.parseInt(startParts[0]);
                int startMinute = Integer.parseInt(startParts[1]);
                int endHour = Integer.parseInt(endParts[0]);
                int endMinute = Integer.parseInt(endParts[1]);

                // 确保时间范围有效
                if (startHour > endHour || (startHour == endHour && startMinute >= endMinute)) {
                    return false;
                }

                // The corrected clock is read in the fixed GMT+8 zone, so the hour and minute do
                // not depend on the device's time zone.
                long currentTimeMillis = SDKUtils.getCorrectionTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                calendar.setTimeInMillis(currentTimeMillis);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                // Both ends of the window are exclusive. With START 00:00 and END 06:00, at 00:00
                // hour equals startHour but min 0 is not greater than 0, so the result is false.
                // At 00:01 the result is true, at 05:59 the hour 5 lies strictly between 0 and 6,
                // so it is true, and at 06:00 min 0 is not less than 0, so it is false.
                return ((hour >= startHour) && (hour <= endHour)) && (((hour < endHour) && (hour > startHour)) || ((hour == startHour && min > startMinute)) || ((hour == endHour && min < endMinute)));
            }

        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
        return false;
    }

    /**
     * Applies the same window test as isTimeInRange, but to a given instant instead of the
     * corrected clock.
     */
    private static boolean isTimeInRangeAt(long curTime,String startTime, String endTime) {
        try {
            // 解析开始时间和结束时间的小时和分钟部分
            String[] startParts = startTime.split(":");
            String[] endParts = endTime.split(":");

            if (startParts != null && endParts != null) {
                int startHour = Integer.parseInt(startParts[0]);
                int startMinute = Integer.parseInt(startParts[1]);
                int endHour = Integer.parseInt(endParts[0]);
                int endMinute = Integer.parseInt(endParts[1]);

                // 确保时间范围有效
                if (startHour > endHour || (startHour == endHour && startMinute >= endMinute)) {
                    return false;
                }
                // Date.getHours and getMinutes use the device's default time zone, not GMT+8.
                Date date = new Date(curTime);
                int hour = date.getHours();
                int min = date.getMinutes();
                return ((hour >= startHour) && (hour <= endHour)) && (((hour < endHour) && (hour > startHour)) || ((hour == startHour && min > startMinute)) || ((hour == endHour && min < endMinute)));
            }

        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
        return false;
    }


    /**
     * 测试环境按本机时间判断，其余环境按校正后的时间（GMT+8）判断是否处于凌晨入住时段。
     */
    private static boolean isEarlyCheckInTime() {
        // DAILY, DAILY2 and PRECAST fall through to the device-clock check; RELEASE and the
        // default branch both use the corrected GMT+8 check.
        EnvConstant envConstant = UniApi.getEnvironment().getEnvConstant();
        switch (envConstant) {
            case DAILY:
            case DAILY2:
            case PRECAST:
                return isTimeInRangeAt(System.currentTimeMillis() , START , END);
            case RELEASE:
                return isTimeInRange(START, END);
            default:
                return
                        isTimeInRange(START, END);
        }
    }

    /**
     * Uses the corrected time in the device's default time zone.
     */
    private static Calendar getYesterdayCalendar(){
        long currentTimeMillis = SDKUtils.getCorrectionTimeMillis();
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(currentTimeMillis);

        // add rolls month and year back as needed; for example, 1 March becomes the last day of
        // February, and 1 January becomes 31 December of the previous year.
        calendar.add(Calendar.DAY_OF_MONTH , -1);

        return calendar;
    }


    private static final String CALENDAR_TOP_TIPS_KEY = "calendar_top_tips";
    private static final String CALENDAR_TIPS_FORMAT = "今天6:00前入住，请选择%d月%d日入住呦~";

    private static final String CALENDAR_TOP_TIPS_SHOW_FLAG_KEY = "calendar_top_tips_show";


    /**
     * The bundle is only touched inside the early window; outside it, neither key is written and
     * the bundle may even be null.
     */
    public static void mayCalendarShowTopTips(Bundle bundle){
        if(isEarlyCheckInTime()){
            Calendar calendar = getYesterdayCalendar();

            // Calendar.MONTH is zero-based, so the + 1 is needed; for 31 December, 11 + 1 gives
            // 12, and the tip names the 12th month, 31st day.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            bundle.putString(CALENDAR_TOP_TIPS_KEY,String.format(CALENDAR_TIPS_FORMAT,month,day));

            // Stored as false together with the tip text, under its own key.
            bundle.putBoolean(CALENDAR_TOP_TIPS_SHOW_FLAG_KEY,false);
        }
    }

    /**
     * Starts from the corrected current time in the device's default time zone.
     */
    public static Calendar prepareCalendarStartDate(){
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());

        if(HotelDateUtil.isEarlyCheckInTime()){
            // Inside the early window the start date moves back one day, so a visit at 02:00 on 5
            // May yields 4 May, which matches the date named by mayCalendarShowTopTips.
            calendar.add(Calendar.DAY_OF_MONTH , -1);
        }

        return calendar;
    }
}
