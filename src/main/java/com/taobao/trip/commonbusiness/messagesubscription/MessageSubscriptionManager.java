/*
 * Cancels message subscriptions and keeps the matching reminder events in the device calendar in
 * step with them. The unsubscribe methods send MTOP requests and, where asked, delete calendar
 * events found by title and exact start and end times. updateCalendarEvent removes an old event
 * and inserts a new one with a reminder, asking for calendar permission first if it is missing.
 * Every calendar read or write first checks that both calendar permissions are granted. Outcomes
 * reach callers through the mtop Callback for network results and OperateListener for calendar
 * results.
 */
package com.taobao.trip.commonbusiness.messagesubscription;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.messagesubscription.mtop.MessagePushSwitch;
import com.taobao.trip.commonbusiness.messagesubscription.mtop.UnSubscribeComponent;

import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订阅管理
 */
public class MessageSubscriptionManager {

    private static final String TAG = "MessageSubscriptionManager";

    /**
     * Codes that may appear in the comma-separated types string; other codes are ignored.
     */
    private static final String TYPE_CALENDAR = "1";
    private static final String TYPE_SUBSCRIPTION = "2";

    /**
     * Results of deleteCalendarEvent; INIT means no deletion was attempted.
     */
    private static final int CODE_DELETE_CALENDAR_NO_PERMISSION = 0;
    private static final int CODE_DELETE_CALENDAR_FAIL = -1;
    private static final int CODE_DELETE_CALENDAR_SUCCESS = 1;
    private static final int CODE_DELETE_CALENDAR_INIT = -2;

    //日历字符串
    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    /**
     * Reminder rows point at event rows through their event id.
     */
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
    /**
     * Both permissions must be granted before the calendar is read or written.
     */
    private static final String[] CALENDAR_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR
    };

    private Context mContext;

    public MessageSubscriptionManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检测订阅提醒日历事件状态
     *
     * @param title           事件标题
     * @param dtStartMillis   开始时间
     * @param dtEndMillis     结束时间
     * @param isEqualDuration 是否严格匹配时间段
     */
    public boolean checkCalendarState(String title, long dtStartMillis, long dtEndMillis, boolean isEqualDuration) {
        // Check mode only. The result is true when an event has this title and both the start and
        // the end times are equal; isEqualDuration does not change that test.
        return checkOrDeleteCalendarEvent(mContext, title, dtStartMillis, dtEndMillis, false, isEqualDuration);
    }

    public void unsubscribeComponentWithBizTypeId(String types, long subscriptionId, String childCode,
                                                  String extParams, boolean needBiz, @Nullable String title, long dtStartMillis, long dtEndMillis, @Nullable final Callback<Object> callback) {
        // Same as the full overload, with no OperateListener.
        unsubscribeComponentWithBizTypeId(types, subscriptionId, childCode, extParams, needBiz, title, dtStartMillis, dtEndMillis, callback, null);
    }

    /**
     * 退订组件
     *
     * @param types           订阅类型id
     * @param subscriptionId  订阅id
     * @param childCode       组件code
     * @param extParams       订阅扩展字段
     * @param title           事件标题
     * @param dtStartMillis   开始时间
     * @param dtEndMillis     结束时间
     * @param callback        网络请求返回
     * @param operateListener 日历操作结果返回
     */
    public void unsubscribeComponentWithBizTypeId(String types, long subscriptionId, String childCode,
                                                  String extParams, boolean needBiz, @Nullable String title, long dtStartMillis, long dtEndMillis,
                                                  @Nullable final Callback<Object> callback, final OperateListener operateListener) {
        // Empty types returns at once; neither callback nor listener is ever called.
        if (TextUtils.isEmpty(types)) {
            UniApi.getLogger().e(TAG, "unsubscribeComponentWithBizTypeId types is null");
            return;
        }

        //是否包含日历、订阅
        boolean typeCalendar = false;
        boolean typeSubscription = false;
        // For example "1,2" sets both flags, while "3" sets neither; in that case no request is
        // sent and the listener gets onFailure, because deleteCode stays INIT.
        String[] typeArray = types.split(",");
        for (String str : typeArray) {
            if (TYPE_CALENDAR.equals(str)) {
                typeCalendar = true;
            } else if (TYPE_SUBSCRIPTION.equals(str)) {
                typeSubscription = true;
            }
        }

        //执行删除日历操作
        int deleteCode = CODE_DELETE_CALENDAR_INIT;
        // Deletion runs only for type 1 with a non-empty title; otherwise, or on an exception,
        // deleteCode stays INIT.
        if (typeCalendar && !TextUtils.isEmpty(title)) {
            try {
                deleteCode = deleteCalendarEvent(mContext, title, dtStartMillis, dtEndMillis);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "error: " + e.getMessage());
            }
        }

        //请求退订组件
        if (typeSubscription) {
            UnSubscribeComponent.Request request = new UnSubscribeComponent.Request();
            request.setSubscriptionId(subscriptionId);
            request.setChildCode(childCode);
            request.setTypes(types);
            request.setExtParams(extParams);
            request.setNeedBiz(String.valueOf(needBiz));

            // Final copies so the anonymous callback can capture these values.
            final int deleteCodeFinal = deleteCode;
            final boolean typeCalendarFinal = typeCalendar;
            UniApi.getMtop().newCall(Request.create(request)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response) {
                    if (callback != null) {
                        try {
                            // Only when deletion was attempted is isCancelCalendar added to the
                            // response's inner data object before it is handed on: true for
                            // SUCCESS, false for NO_PERMISSION or FAIL. A parse error is logged,
                            // and the response is still passed through.
                            if (CODE_DELETE_CALENDAR_INIT != deleteCodeFinal) {
                                Object result = response.getData();
                                if (result instanceof JSONObject) {
                                    JSONObject object = (JSONObject) result;
                                    if (object != null) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data != null) {
                                            data.put("isCancelCalendar", deleteCodeFinal == CODE_DELETE_CALENDAR_SUCCESS);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG, "parseResponse error: " + e.getMessage());
                        }
                        callback.onResponse(response);
                    }

                    // With type 1 requested, the listener follows the delete code, so a missing
                    // title, which leaves INIT, reports onFailure; with type 2 alone, the network
                    // response alone means success.
                    if (operateListener != null) {
                        if (typeCalendarFinal) {
                            if (deleteCodeFinal == CODE_DELETE_CALENDAR_SUCCESS) {
                                operateListener.onSuccess();
                            } else {
                                operateListener.onFailure();
                            }
                        } else {
                            operateListener.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(Response<Object> response) {
                    if (callback != null) {
                        callback.onFailure(response);
                    }
                    if (operateListener != null) {
                        operateListener.onFailure();
                    }
                }
            });
        } else {
            // Without type 2, only the calendar deletion decides the result, and INIT counts as
            // failure.
            if (operateListener != null) {
                if (deleteCode == CODE_DELETE_CALENDAR_SUCCESS) {
                    operateListener.onSuccess();
                } else {
                    operateListener.onFailure();
                }
            }
        }
    }

    /**
     * 退订
     *
     * @param bizTypeId     业务类型id
     * @param title         事件标题
     * @param dtStartMillis 开始时间
     * @param dtEndMillis   结束时间
     * @param callback      网络请求返回
     */
    public void unsubscribeWithBizTypeId(int bizTypeId, @Nullable String title, String dtStartMillis, String dtEndMillis, @Nullable final Callback<Object> callback) {
        //退订
        MessagePushSwitch.Request request = new MessagePushSwitch.Request();
        request.setBizTypeId(bizTypeId);
        // Sends status 0 for this bizTypeId.
        request.setStatus(0L);
        // The request goes out before, and apart from, the calendar deletion; the deletion result
        // is never reported to the callback.
        UniApi.getMtop().newCall(Request.create(request)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Response<Object> response) {
                if (callback != null) callback.onResponse(response);
            }

            @Override
            public void onFailure(Response<Object> response) {
                if (callback != null) callback.onFailure(response);
            }
        });

        //删除日历
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(dtStartMillis) && !TextUtils.isEmpty(dtEndMillis)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            try {
                Date startDate = format.parse(dtStartMillis);
                if (startDate == null) {
                    UniApi.getLogger().e(TAG, "error: startDate null");
                    return;
                }
                Date endDate = format.parse(dtEndMillis);
                if (endDate == null) {
                    UniApi.getLogger().e(TAG, "error: endDate null");
                    return;
                }
                long dtStartMillisLong = startDate.getTime();
                long dtEndMillisLong = endDate.getTime();
                deleteCalendarEvent(mContext, title, dtStartMillisLong, dtEndMillisLong);
            } catch (ParseException e) {
                UniApi.getLogger().e(TAG, "error: " + e);
            }
        }
    }

    /**
     * 修改日历事件提醒项 = 删除旧记录 + 再添加新记录
     *
     * @param title           事件标题
     * @param dtStartMillis   开始时间
     * @param dtEndMillis     结束时间
     * @param offsetMinutes   提前多久提醒
     * @param operateListener 日历操作结果回调
     */
    public void updateCalendarEvent(String title, long dtStartMillis, long dtEndMillis, String extInfo, int offsetMinutes, OperateListener operateListener) {
        // The delete pass removes the first event whose title matches, whatever its times. Without
        // permission it does nothing, and the insert below then asks for permission.
        checkOrDeleteCalendarEvent(mContext, title, dtStartMillis, dtEndMillis, true, false);
        addCalendarEventWithPermission(mContext, title, dtStartMillis, dtEndMillis, extInfo, offsetMinutes, operateListener);
    }

    /**
     * 添加日历事件提醒项
     */
    private void addCalendarEventWithPermission(final Context context, final String title, final long dtStartMillis, final long dtEndMillis, final String extInfo, final int offsetMinutes, final OperateListener operateListener) {
        // operateListener must be non-null here, since every path below calls it.
        List<String> permissions = PermissionsHelper.findDeniedPermissions(CALENDAR_PERMISSIONS);
        if (permissions.size() == 0) {
            //已有日历权限，直接操作
            if (insertCalendarEvent(context, title, dtStartMillis, dtEndMillis, extInfo, offsetMinutes, operateListener)) {
                operateListener.onSuccess();
            } else {
                operateListener.onFailure();
            }
        } else {
            //没有日历权限，请求日历权限后再操作
            String tip = "当您添加事件提醒时需要用到日历权限";
            PermissionsHelper.requestPermissions(context, tip, new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    // Re-checks after the grant; if any calendar permission is still denied, the
                    // listener is not called at all.
                    List<String> unauthPermissions = PermissionsHelper.findDeniedPermissions(CALENDAR_PERMISSIONS);
                    if (unauthPermissions.size() == 0) {
                        if (insertCalendarEvent(context, title, dtStartMillis, dtEndMillis, extInfo, offsetMinutes, operateListener)) {
                            operateListener.onSuccess();
                        } else {
                            operateListener.onFailure();
                        }
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // Denied permissions go to the helper's handling, and the listener reports
                    // failure.
                    PermissionsHelper.handlePermissionsDenied(perms, true);
                    operateListener.onFailure();
                }
            }, CALENDAR_PERMISSIONS);
        }
    }

    /**
     * 添加日历事件提醒项
     */
    private boolean insertCalendarEvent(Context context, String title, long dtStartMillis, long dtEndMillis, String extInfo, int offsetMinutes, OperateListener operateListener) {

        // The start-time Calendar supplies the device's default time zone id for EVENT_TIMEZONE.
        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(dtStartMillis);
        Calendar endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.setTimeInMillis(dtEndMillis);

        ContentValues contentValues = new ContentValues();
        //标题
        contentValues.put(CalendarContract.Events.TITLE, title);
        //描述
        contentValues.put(CalendarContract.Events.DESCRIPTION, extInfo);
        //插入账户
        contentValues.put(CalendarContract.Events.CALENDAR_ID, 1);
        //开始时间
        contentValues.put(CalendarContract.Events.DTSTART, dtStartMillis);
        //结束时间
        contentValues.put(CalendarContract.Events.DTEND, dtEndMillis);
        //是否提前提醒
        contentValues.put(CalendarContract.Events.HAS_ALARM, 1);
        //设置时区，用户设备时区
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, startTimeCalendar.getTimeZone().getID());

        // An insert exception is logged and treated like a null URI, so the method returns false
        // and no reminder is written.
        Uri newEvent = null;
        try {
            newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), contentValues);
        } catch (Exception e) {
            JsBridgeLogger.logError(TAG, "addCalendarEventInner insert event error: " + e);
        }
        if (newEvent == null) {
            return false;
        }

        //提醒
        ContentValues values = new ContentValues();
        // The reminder is linked to the new event through the id parsed from the returned URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        //提前多久提醒
        if (offsetMinutes > 0) {
            values.put(CalendarContract.Reminders.MINUTES, offsetMinutes);
        }
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // This insert is not wrapped in try, so an exception from it reaches the caller.
        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        return uri != null;
    }

    /**
     * 检测或删除事件
     *
     * @param context    context
     * @param title      要查询事件的标题
     * @param startTime  要查询事件的开始时间
     * @param endTime    要查询事件的结束时间
     * @param isEqualEnd 是否严格匹配时间段
     * @return true - 查询到事件；false - 未查询到事件
     */
    private boolean checkOrDeleteCalendarEvent(Context context, String title, long startTime, long endTime, boolean isDelete, boolean isEqualEnd) {
        // Rejects bad input before any query: for example, a start of 100 and an end of 50, or an
        // end of 0, returns false.
        if (context == null || TextUtils.isEmpty(title)
                || startTime > endTime || endTime == 0) {
            UniApi.getLogger().e(TAG, "checkOrDeleteCalendarEvent check failed");
            return false;
        }
        int unauthorizedPermissions = PermissionsHelper.findDeniedPermissions(CALENDAR_PERMISSIONS).size();
        if (unauthorizedPermissions != 0) {
            UniApi.getLogger().e(TAG, "checkOrDeleteCalendarEvent unauthorizedPermissions: " + unauthorizedPermissions);
            return false;
        }
        Cursor eventCursor = null;
        try {
            // Reads every event with no selection; title and time matching happen in the loop
            // below.
            eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "checkOrDeleteCalendarEvent query eventCursor error: " + e);
            return false;
        }
        try {
            if (eventCursor == null) {
                UniApi.getLogger().e(TAG, "checkOrDeleteCalendarEvent eventCursor == null");
                return false;
            }
            // Walks rows from first to last and stops at the first row that decides the result.
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到标题相同的日程
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    long dtStartMillis = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long dtEndMillis = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        // Delete mode removes the first row whose title matches, without comparing
                        // times, and returns true even if no row was deleted.
                        if (isDelete) {
                            //根据ID删除事件
                            int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                            Uri uri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                            int rows = context.getContentResolver().delete(uri, null, null);
                            if (rows > 0) {
                                UniApi.getLogger().d(TAG, "checkOrDeleteCalendarEvent success");
                            }
                            return true;
                        }

                        // Check mode needs both start and end to equal the stored values; the two
                        // branches test the same thing.
                        if (isEqualEnd) {
                            if (startTime == dtStartMillis && endTime == dtEndMillis) {
                                return true;
                            }
                        } else {
                            if (startTime == dtStartMillis && endTime == dtEndMillis) {
                                return true;
                            }
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
            // An empty table, or no matching row, gives false.
            return false;
        } finally {
            // The finally block closes the cursor on every return after a successful query.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 删除日历事件提醒项
     *
     * @param context   context
     * @param title     事件标题
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private int deleteCalendarEvent(Context context, String title, long startTime, long endTime) {
        // Invalid input gives FAIL, the same as a query error or a null cursor.
        if (context == null || TextUtils.isEmpty(title)
                || startTime > endTime || endTime == 0) {
            UniApi.getLogger().e(TAG, "deleteCalendarEvent check failed");
            return CODE_DELETE_CALENDAR_FAIL;
        }
        // Any denied calendar permission gives NO_PERMISSION, and nothing is queried.
        int unauthorizedPermissions = PermissionsHelper.findDeniedPermissions(CALENDAR_PERMISSIONS).size();
        if (unauthorizedPermissions != 0) {
            UniApi.getLogger().e(TAG, "deleteCalendarEvent unauthorizedPermissions: " + unauthorizedPermissions);
            return CODE_DELETE_CALENDAR_NO_PERMISSION;
        }
        Cursor eventCursor = null;
        try {
            eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "deleteCalendarEvent query eventCursor error: " + e);
            return CODE_DELETE_CALENDAR_FAIL;
        }
        try {
            if (eventCursor == null) {
                UniApi.getLogger().e(TAG, "deleteCalendarEvent eventCursor == null");
                return CODE_DELETE_CALENDAR_FAIL;
            }
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到标题相同的日程
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    long dtStartMillis = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long dtEndMillis = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                    // Unlike delete mode in checkOrDeleteCalendarEvent, this needs title, start
                    // and end to match, and it carries on, so every matching row is deleted.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)
                            && startTime == dtStartMillis && endTime == dtEndMillis) {
                        //根据ID删除事件
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri uri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(uri, null, null);
                        if (rows > 0) {
                            UniApi.getLogger().d(TAG, "deleteCalendarEvent success");
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
            // SUCCESS is returned even when no row matched or a delete removed 0 rows.
            return CODE_DELETE_CALENDAR_SUCCESS;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Reports the calendar side of an operation: success or failure, with no details.
     */
    public interface OperateListener {
        void onSuccess();

        void onFailure();
    }

}
