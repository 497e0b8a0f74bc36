/*
 * Turns one push message, carried as a JSON string in an Intent extra, into a posted Android
 * notification. A caller must call setContext first, then set to parse the JSON and prepare the
 * shared builder, then show, which picks a big-picture, big-icon or big-text style and posts
 * through showNotification. The two image styles load their bitmap asynchronously through Phenix
 * and post from its callback, falling back to big text on failure. A static map keeps clear-tag
 * ids keyed by notification id across all instances.
 */
package com.taobao.trip.common.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonservice.evolved.push.PushService;
import com.taobao.trip.push.sound.PushNotificationSoundPlayer;

import mivevan.android.appcompat.badger.BadgerUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushNotification {
    private static final String LOG_TAG = PushNotification.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; set only adds entries, and nothing here removes
     * them, so getClearTagIdMap exposes the live, growing map.
     */
    private static Map<Integer, String> clearTagMap = new HashMap<Integer, String>();

    private String title;
    private String text;
    private String imageUrl;
    private String soundUrl;
    private String bigIconUrl;

    private Context context;
    /**
     * Used both as the PendingIntent request code and as the notify id, so a later push with the
     * same id replaces the earlier notification.
     */
    private int notificationId;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    /**
     * Needs setContext to have run, since the PendingIntent, icons and builder all use context. An
     * empty message returns early and leaves the builder unset. Any parse or build failure is
     * logged and swallowed, and fields assigned before the failure keep their values.
     */
    public void set(Intent intent) {
        try {
            String msg = intent.getStringExtra(PushSwitcher.PUSH_MSG_KEY);
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            JSONObject obj = JSON.parseObject(msg);
            this.title = obj.getString("title");
            this.text = obj.getString("text");
            this.imageUrl = obj.getString("img");
            this.bigIconUrl = obj.getString("big-icon");
            this.soundUrl = getSoundUrl(obj,intent.getStringExtra(PushSwitcher.PUSH_MSG_EXT_KEY));
            this.notificationId = obj.getIntValue("index");

            // getIntValue yields 0 when "index" is absent, so 0 means no id was sent; for example,
            // a message without "index" gets a random int, which may be negative.
            if (notificationId == 0) {
                notificationId = new Random().nextInt();
            }

            // Android 12 and up require an explicit mutability flag, so FLAG_IMMUTABLE is added
            // only there. FLAG_UPDATE_CURRENT makes a pending intent with the same request code
            // take this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            this.builder = new NotificationCompat.Builder(context, PushService.mDefaultChannelId);
            // setLights takes an ARGB colour (here opaque green) with 300 ms on and 1000 ms off.
            builder.setSmallIcon(getNoticeIcon(context))
                    .setLargeIcon(getLargeIcon())
                    .setTicker(this.text)
                    .setContentTitle(this.title)
                    .setContentText(this.text)
                    .setAutoCancel(true)
                    .setLights(0xff00ff00, 300, 1000)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            // A clear tag is recorded only when "exts" is an object with a non-empty "clearTag"; a
            // repeated notification id overwrites the earlier tag.
            JSONObject exts = obj.getJSONObject("exts");
            if (null != exts) {
                String clearTagId = exts.getString("clearTag");
                if (!TextUtils.isEmpty(clearTagId)) {
                    clearTagMap.put(notificationId, clearTagId);
                }
            }
        } catch (Throwable t2) {
            Log.w("StackTrace", t2);
        }
    }

    public static  Map<Integer, String> getClearTagIdMap(){
        return clearTagMap;
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    public String getLayoutName() {
        return "push_notification";
    }

    /**
     * getIdentifier returns 0 when no drawable named "icon_push" exists, so the app icon is used
     * instead.
     */
    protected int getNoticeIcon(Context context) {
        int appIcon = context.getApplicationInfo().icon;
        Log.d(LOG_TAG, "getNoticeIcon app-IconId=" + appIcon);
        int appIconPush = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        Log.d(LOG_TAG, "getNoticeIcon appIconPush=" + appIconPush);
        return appIconPush > 0 ? appIconPush : appIcon;
    }

    /**
     * Builds a fresh big-text style from the parsed title and text and returns it without touching
     * the builder.
     */
    public NotificationCompat.Style getStyle() {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(this.title).bigText(this.text);
        return bigTextStyle;
    }

    /**
     * Must be called before set; the notification manager is looked up here once and reused by
     * showNotification.
     */
    public void setContext(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Every show path ends here, so the badge, the post and the sound happen once per successful
     * style choice; the sound plays only after notify has been issued.
     */
    private void showNotification() {
        Notification notification = builder.build();

        BadgerUtils.getInstance().sendBadge(context, notification, "_from_push");

        notificationManager.notify(this.notificationId, notification);

        playSound();
    }

    /**
     * The image is chosen first, then the big icon, then plain text. Both image paths post
     * asynchronously, and fall back to plain text when their load fails.
     */
    public void show() {
        if(!TextUtils.isEmpty(imageUrl)) {
            showBigPictureNotification();
        }else{
            if(!TextUtils.isEmpty(bigIconUrl)){
                showBigIconNotification();
            }else{
                showBigTextNotification();
            }
        }
    }

    private void showBigPictureNotification() {
        // Only a final, non-intermediate drawable posts the notification, so progressive loads do
        // not post more than once; a load failure goes to the shared text fallback instead.
        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    Bitmap bitmap = (event.getDrawable()).getBitmap();
                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                    bigPicStyle.bigPicture(bitmap);

                    builder.setStyle(bigPicStyle);
                    showNotification();
                }
                return false;
            }
        }).failListener(showAsTextOnFailure).fetch();
    }

    /** A picture or big icon that can't be loaded leaves the push as a plain-text notification. */
    private final IPhenixListener<FailPhenixEvent> showAsTextOnFailure = new IPhenixListener<FailPhenixEvent>() {
        @Override
        public boolean onHappen(FailPhenixEvent event) {
            showBigTextNotification();
            return false;
        }
    };

    private void showBigTextNotification() {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(this.title).bigText(this.text);
        builder.setStyle(bigTextStyle);
        showNotification();
    }

    /**
     * Keeps the big-text layout but swaps the launcher icon set in set() for the downloaded bitmap
     * as the large icon.
     */
    private void showBigIconNotification() {
            Phenix.instance().load(bigIconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        Bitmap bitmap = (event.getDrawable()).getBitmap();

                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.setBigContentTitle(title).bigText(text);
                        builder.setStyle(bigTextStyle);

                        builder.setLargeIcon(bitmap);
                        showNotification();
                    }
                    return false;
                }
            }).failListener(showAsTextOnFailure).fetch();
    }

    /**
     * Nothing plays when neither the extension's "media-url" nor the message's "sound" gave a
     * value.
     */
    private void playSound() {
        UniApi.getLogger().d(LOG_TAG, "mayPlaySound: "+this.soundUrl);
        if (TextUtils.isEmpty(soundUrl))return;
        PushNotificationSoundPlayer.getInstance().play(context,this.soundUrl);
    }

    // Prefers "media-url" from the extension JSON, falls back to the message's "sound"
    private String getSoundUrl(JSONObject msgJson, String extJson){

        if (!TextUtils.isEmpty(extJson)){
            // Malformed extension JSON is swallowed and the message's "sound" is used. For
            // example, ext {"media-url":"a"} with sound "b" gives "a"; a "media-url" key present
            // with a null value returns null rather than "b".
            try{
                JSONObject extObj = JSON.parseObject(extJson);
                if (extObj != null && extObj.containsKey("media-url")){
                    return extObj.getString("media-url");
                }
            }catch (Throwable t){}
        }
        return msgJson.getString("sound");
    }
}
