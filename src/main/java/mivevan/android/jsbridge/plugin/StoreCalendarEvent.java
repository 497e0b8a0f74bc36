/*
 * Adds an event described by JS to the device calendar. Of the registered actions, only
 * store_calendar_event does anything; every other action replies failure with a notice that the
 * feature is disabled. The store path parses start and end times from params. It first tries the
 * system calendar insert screen through startCalendarInsertIntent. If no activity resolves that
 * intent, it requests WRITE_CALENDAR and, once granted, writes the event and its reminder directly
 * with insertEventWithReminder. Any exception in execute is logged and reported to JS as failure.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * @description 添加到手机日历
 */
@JsApiMetaData(method = {"store_calendar_event", "remove_calendar_event", "store_batch_calendar", "remove_batch_calendar", "check_calendar_event", "check_batch_calendar"}, securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class StoreCalendarEvent extends JsApiPlugin {
    /**
     * 持有WRITE_CALENDAR权限时直接插入日历事件及提醒
     * @param title 日程标题
     * @param description 日程描述
     * @param calStart 开始时间
     * @param calEnd 结束时间
     * @param timeOffset 提前多久的分钟数
     */
    private static boolean insertEventWithReminder(Context context,String title,String description,Calendar calStart,Calendar calEnd, int timeOffset) {
        try {
            boolean isSuccess = false;
            long calStartTime = calStart.getTimeInMillis();
            long calEndTime = calEnd.getTimeInMillis();
            /**插入事件 */
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART,calStartTime);
            values.put(CalendarContract.Events.DTEND,calEndTime);
            values.put(CalendarContract.Events.TITLE,title);
            values.put(CalendarContract.Events.DESCRIPTION,description);
            // The calendar id and the event time zone are fixed here, not taken from params.
            values.put(CalendarContract.Events.CALENDAR_ID,1L);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+8");
            // If insert returns null, or the last path segment is not numeric, the exception is
            // caught below and the method returns false.
            Uri event = cr.insert(CalendarContract.Events.CONTENT_URI,values);
            Long eventID = Long.parseLong(event.getLastPathSegment());
            // A reminder is added only for a positive event id. The reminder insert's result is
            // not checked, so success means the event row was created.
            if (eventID > 0) {
                ContentResolver contentResolver = context.getContentResolver();
                // Reminders即事件提醒 参数
                ContentValues contentValues = new ContentValues();
                // 表中该值为int型
                contentValues.put(CalendarContract.Reminders.MINUTES, timeOffset);
                // 插入事件id
                contentValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                // 提醒的方式
                contentValues.put(CalendarContract.Reminders.METHOD, 1);
                // 插入
                contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, contentValues);
                isSuccess = true;
            }
            return isSuccess;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 启动系统日历Intent方式写入
     * @param title 日程标题
     * @param description 日程描述
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param timeOffset 提前多久的分钟数
     */
    private boolean startCalendarInsertIntent(Context context,String title,String description,Calendar beginTime,Calendar endTime, int timeOffset) {
        // Only opens a prefilled insert screen, so saving is left to the user. Returns true
        // whenever startActivity does not throw.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Reminders.MINUTES, timeOffset);
        intent.putExtra(CalendarContract.Reminders.METHOD,1);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        try {
            if("store_calendar_event".equals(action)) {
                // Null params for store_calendar_event send no reply to JS.
                if(params != null) {
                    String beginTimeStr = params.getString("calendar_start_datetime");
                    String endTimeStr =params.getString("calendar_end_datetime");
                    final String title = params.getString("calendar_title");
                    final String note = params.getString("calendar_note");
                    // A missing time_offset gives 0. It is divided by 60 before use, so 600
                    // becomes a 10-minute reminder and any value under 60 becomes 0.
                    final int offset = params.getIntValue("time_offset");
                    // Times are 14-digit strings parsed in the device default timezone. A missing
                    // or malformed value throws into the outer catch, which logs it and replies
                    // failure to JS.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    final Calendar beginTime = Calendar.getInstance();
                    beginTime.setTime(simpleDateFormat.parse(beginTimeStr));
                    final Calendar endTime = Calendar.getInstance();
                    endTime.setTime(simpleDateFormat.parse(endTimeStr));
                    // This intent matches the one startCalendarInsertIntent builds and is used
                    // here only to test whether some activity can handle it.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI);
                    if (intent.resolveActivityInfo(mContext.getPackageManager(), 0) != null) {
                        //优先采取启动窗口添加的方式
                        startCalendarInsertIntent(mContext,title,note,beginTime,endTime, offset/60);
                        // Success is sent as soon as the screen opens, before the user saves or
                        // cancels.
                        callbackContext.replySuccess();
                    } else {
                        // The permission result arrives later, so title, note, times and offset
                        // are captured as finals and the reply to JS is sent from these callbacks
                        // instead of from execute.
                        PermissionsHelper.requestPermissionsWithRationale(mContext, "当前需要用到日历写权限", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                if (insertEventWithReminder(mContext,title,note,beginTime,endTime, offset/60)) {
                                    callbackContext.replySuccess();
                                } else {
                                    // A failed direct insert replies empty rather than failure.
                                    callbackContext.replyEmpty();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                // Denial replies failure with an empty message, then shows a long
                                // toast that points the user to the app's permission settings.
                                callbackContext.invokeFailure("");
                                UIHelper.showToast(mContext, "亲~请到手机设置>应用>旅行助手>权限>读取日程，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                            }
                        }, Manifest.permission.WRITE_CALENDAR);
                    }
                }
            } else {
                callbackContext.invokeFailure("因安全问题，此功能已停用！");
                // The toast appears only in debuggable builds, while JS gets the failure either
                // way.
                if (EnvironUtils.isDebuggable()) {
                    UIHelper.showToast(mContext, "因安全问题，此功能已停用！", Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("StoreCalendarEvent", e.getMessage(), e);
            callbackContext.invokeFailure("");
        }

        return true;
    }
}
