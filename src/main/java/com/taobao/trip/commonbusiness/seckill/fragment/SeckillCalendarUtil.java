/*
 * Adds a timed event with a reminder to the device calendar for a flash-sale item. addEvent is the
 * only public entry point. It first asks the package manager whether any activity handles
 * ACTION_INSERT on the calendar events URI. If one does, it fills that editor through
 * addEventWithIntent. Otherwise it requests WRITE_CALENDAR and, once granted, writes the event and
 * reminder rows straight into the calendar provider through insertCalendarEvent. Results go back
 * through the caller's SecKillEventAddedCallback.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.CalendarContract;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.List;

/**
 * 创建日历，提醒日程
 *
 */
public class SeckillCalendarUtil {

    /**
     * Content URIs of the calendar provider's events and reminders tables; insertCalendarEvent
     * parses them on each call.
     */
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * 添加日程
     *
     * @param calId           用来表示日历类型
     * @param eventTitle      事件标题
     * @param eventLocation   事件描述
     * @param beginCalendar   事件开始
     * @param endCalendar     事件结束
     * @param advanceAlarm    前多少分钟 可以是0
     * @return 是否添加成功
     */
    private static boolean insertCalendarEvent(Context context,
                                               int calId,
                                               String eventTitle,
                                               String eventLocation,
                                               Calendar beginCalendar,
                                               Calendar endCalendar,
                                               int advanceAlarm) {
        // Both bounds are epoch milliseconds taken from the caller's Calendar objects, so the
        // stored instants do not depend on the zone those objects use.
        long start = beginCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(start);
        calendar.setTimeInMillis(end);

        // The event row points at calendar calId, and hasAlarm is set to 1 so that reminder rows
        // are expected. The event timezone is fixed to GMT+8 whatever the device setting.
        ContentValues event = new ContentValues();
        event.put("title", eventTitle);
        event.put("description", eventLocation);
        event.put("calendar_id", calId);
        event.put("dtstart", start);
        event.put("dtend", end);
        event.put("hasAlarm", 1);
        event.put("eventTimezone", "GMT+8"); // 时区

        Uri newEvent;
        newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);

        //事件提醒的设定
        if (newEvent == null) { // 添加日历事件失败直接返回
            return false;
        }
        // The reminder row is linked to the event by the numeric id at the end of the returned
        // URI; for example, a URI ending in events/42 gives event_id 42.
        ContentValues values = new ContentValues();
        values.put("event_id", ContentUris.parseId(newEvent));
        // With advanceAlarm at 0 or below, no minutes column is written and the provider's default
        // applies to this reminder.
        if (advanceAlarm > 0) {
            values.put("minutes", advanceAlarm);// 提前提醒的分钟数
        }

        // Method 1 is the alert method in CalendarContract.Reminders.
        values.put("method", 1);

        //添加提醒
        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);

        // A failed reminder insert returns false even though the event row has already been
        // written; that row is not removed.
        if (uri == null) {
            return false;
        }
        return true;
    }


    /**
     * Never throws. Any exception raised while resolving the activity, starting it or requesting
     * permission is caught and logged, and then neither callback method is called. The callback
     * must be non-null.
     */
    public static void addEvent(final Context context, final String eventTitle, final String eventDescription, final Calendar eventBeginDate, final Calendar eventEndDate,
                                final int reminderMinutes, final SecKillEventAddedCallback callback) {
        try {
            final Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
            // 有可处理插入日程的页面时直接跳转，否则申请权限后写入日历
            if (activityInfo != null) {
                // In this branch onGranted(true) is reported right after the editor is started,
                // before the user saves or cancels the event.
                addEventWithIntent(context, eventTitle, eventDescription, eventBeginDate, eventEndDate, reminderMinutes);
                callback.onGranted(true);
            } else {
                // The permission path always writes to calendar id 1. An exception during the
                // insert is logged inside the listener, and no callback follows it.
                PermissionsHelper.requestPermissionsWithRationale(context, "当前需要用到日历权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestcode, List<String> perList) {
                        try {
                            boolean isInsertSuccess = insertCalendarEvent(context, 1, eventTitle, eventDescription, eventBeginDate, eventEndDate, reminderMinutes);
                            callback.onGranted(isInsertSuccess);
                        } catch (Exception e) {
                            UniApi.getLogger().d("SeckillCalendarUtil", "###日历事件添加异常:" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestcode, List<String> perList) {
                        //拒绝日历权限不提醒
                        callback.onDenied();
                    }
                }, Manifest.permission.WRITE_CALENDAR);

            }
        } catch (Exception e) {
            UniApi.getLogger().d("SeckillCalendarUtil", "###日历事件添加异常:" + e.getLocalizedMessage());
        }
    }

    /**
     * 通过系统日历页面添加日程
     */
    private static void addEventWithIntent(Context context, String eventLocation, String eventTitle, Calendar eventBeginDate, Calendar eventEndDate, int advanceAlarm) {
        // The first two String parameters fill TITLE and DESCRIPTION in that order, so the title
        // that addEvent passes ends up in the title field.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventBeginDate.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventEndDate.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.TITLE, eventLocation);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, eventTitle);
        // The reminder minutes and the alert method are passed as extras for the calendar editor
        // to prefill.
        intent.putExtra(CalendarContract.Reminders.MINUTES, advanceAlarm);
        intent.putExtra(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.startActivity(intent);
    }

}
