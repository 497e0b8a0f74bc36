/*
 * Helpers for the hotel page: editing a URL's query, formatting dates and counting days between
 * yyyy-MM-dd strings, and navigation. gotoUrlWithDate ties these together. It decodes a URL,
 * writes the checkIn and checkOut values held in HotelPageSourceView's static fields into the
 * query with appendParams, and opens the result in the web view page. Each static method catches
 * Throwable and logs it. It then returns the unchanged URL, an empty string or null, or skips
 * navigation.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.StringUtils;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotelSourceUtils {

    /**
     * Sets one query parameter. Existing pairs are rebuilt in order, with addKey's value replaced,
     * or else the pair is added at the end; any fragment is then re-attached. A URL with no query,
     * or an empty one, is returned unchanged. Example: "h?x=1&checkIn=a#f" with checkIn and "b"
     * gives "h?&x=1&checkIn=b#f", because each rebuilt pair starts with "&".
     */
    public static String appendParams(String url, String addKey, String addVal) {
        try {
            if (TextUtils.isEmpty(addVal) || StringUtils.isBlank(addKey)) return url;
            String[] urlSplit = url.split("[?]");
            String noParamUrl = urlSplit[0];
            String params = "";
            String fragmentId = "";

            if (urlSplit.length > 1) {
                String[] fragmentIdSplit = urlSplit[1].split("#");
                params = fragmentIdSplit[0];
                if (fragmentIdSplit.length > 1) {
                    fragmentId = fragmentIdSplit[1];
                }
            }

            if (StringUtils.isBlank(params)) return url;
            String[] split = params.split("&");
            String newParams = "";
            boolean needAppend = true;

            for (int i = 0; i < split.length; i++) {
                final String kv = split[i];
                if (StringUtils.isBlank(kv)) continue;
                // The limit of 2 keeps any further '=' inside the value. A pair with no '=' gets
                // an empty value and is rebuilt as "key=".
                String[] kvSplit = kv.split("=", 2);
                String key = kvSplit[0];
                String val = "";
                if (kvSplit.length > 1) {
                    val = kvSplit[1];
                }
                // Every pair whose key matches is replaced, so duplicate keys all take the new
                // value and no extra pair is added at the end.
                if (key.equals(addKey)) {
                    if (StringUtils.isNotBlank(addVal)) {
                        newParams += "&" + key + "=" + addVal;
                    }
                    needAppend = false;
                } else {
                    newParams += "&" + key + "=" + val;
                }
            }

            if (needAppend && StringUtils.isNotBlank(addVal)) {
                newParams += "&" + addKey + "=" + addVal;
            }

            if (StringUtils.isNotBlank(newParams)) {
                noParamUrl += "?" + newParams;
            }

            if (StringUtils.isNotBlank(fragmentId)) {
                noParamUrl += "#" + fragmentId;
            }

            return noParamUrl;

        } catch (Throwable t) {
            UniApi.getLogger().e("appendParams", t.getMessage());
        }
        return url;
    }



    /*
     * 返回MM月dd日格式时间
     */
    public static String getDateMD(String date) {
        // Null, empty or unparseable input gives an empty string. Parsing only needs a leading
        // yyyy-MM-dd, since SimpleDateFormat.parse(String) may stop before the end of the text.
        try {
            if (date != null && !"".equals(date)) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date datNow;
                try {
                    datNow = simpleDateFormat1.parse(date);
                    date = new SimpleDateFormat("MM月dd日").format(datNow);
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                    return "";
                } catch (Exception ex) {
                    Log.w("StackTrace", ex);
                    return "";
                }
                return date;
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("getDateMD", t.getMessage());
        }
        return "";
    }


    /*
    * 获取两个日期相差的天数
    */
    public static String getGapCount(String aTime, String bTime) {
        // Empty input, or a failure to parse either date, gives null rather than a number.
        if (TextUtils.isEmpty(aTime) || TextUtils.isEmpty(bTime)){
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Only the first whitespace-separated token of aTime is parsed, so a trailing time
            // part is ignored. bTime is parsed as it is given.
            String[] aTimeSplit = aTime.split("\\s+");
            Date aDate = format.parse(aTimeSplit[0]);
            Date bDate = format.parse(bTime);

            // Both dates are moved to local midnight, so the difference counts calendar days
            // rather than elapsed hours.
            Calendar bCalendar = Calendar.getInstance();
            bCalendar.setTime(bDate);
            bCalendar.set(Calendar.HOUR_OF_DAY, 0);
            bCalendar.set(Calendar.MINUTE, 0);
            bCalendar.set(Calendar.SECOND, 0);
            bCalendar.set(Calendar.MILLISECOND, 0);


            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(aDate);
            aCalendar.set(Calendar.HOUR_OF_DAY, 0);
            aCalendar.set(Calendar.MINUTE, 0);
            aCalendar.set(Calendar.SECOND, 0);
            aCalendar.set(Calendar.MILLISECOND, 0);

            Date aresult = aCalendar.getTime();
            Date bresult = bCalendar.getTime();

            // The result is aTime minus bTime, and it is negative when aTime is the earlier date.
            // Dates one day apart give 86,400,000 ms / 86,400,000 = 1, and integer division drops
            // any remainder.
            long daysSub = (aresult.getTime() - bresult.getTime()) / (1000 * 60 * 60 * 24);
            double daysCeil = Math.ceil((double) daysSub);
            int daysFloor = (int) daysCeil;
            return String.valueOf(daysFloor);
        } catch (Throwable t) {
            UniApi.getLogger().e("getGapCount", t.getMessage());
            return null;
        }
    }

    /**
     * 传入时间获取周几
     *
     * @param date
     * @return
     */
    public static String getWeekday(String date) {
        String weekDay = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            // A null or unparseable date throws here, and the method returns null.
            calendar.setTime(format.parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch adds its
            // weekday character to the prefix.
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                weekDay += "日";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                weekDay += "一";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                weekDay += "二";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                weekDay += "三";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                weekDay += "四";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                weekDay += "五";
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                weekDay += "六";
            }
            return weekDay;
        } catch (Throwable t) {
            UniApi.getLogger().e("getWeekday", t.getMessage());
            return null;
        }
    }

    /*
    * 跳转url将checkIn,checkOut参数加上
    */

    public static void gotoUrlWithDate(Context context, String url) {
        try {

            // Decoding first turns an encoded link, such as one with %3F for '?', into a plain URL
            // that appendParams can split on '?' and '&'. A null url throws here, and no page
            // opens.
            url = URLDecoder.decode(url, "UTF-8");
            // The check-in and check-out values are read from the static fields when the click
            // happens. appendParams leaves the URL as it is when a value is empty.
            url = appendParams(url, "checkIn", HotelPageSourceView.mCheckInTime);
            url = appendParams(url, "checkOut", HotelPageSourceView.mCheckOutTime);

            Bundle b = new Bundle();
            b.putString("url", url);
            // The final URL reaches the web view page under the "url" key of the bundle.
            UniApi.getZenvelixNavigator().gotoPage(context, "page://act_webview", b);
        } catch (Throwable t) {
            UniApi.getLogger().e("gotoUrlWithDate", t.getMessage());
        }
    }

    /**
     * Unlike the others, this is an instance method. It reads the isNewHotelSource flag from the
     * title bar config group, with true passed as the default.
     */
    public boolean isNewHotelSource() {
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config", "isNewHotelSource", true);
    }

}
