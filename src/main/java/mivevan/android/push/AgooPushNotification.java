/*
 * Builds and posts one system notification from a push message JSON carried in an intent. Calls
 * run in the order init, buildFromIntent, show. init stores the context and NotificationManager.
 * buildFromIntent parses title, text, img and index and prepares the builder. show either posts a
 * big-picture notification once the image loads through Phenix, or posts a big-text one. Each post
 * sends an app badge before notify.
 */
package mivevan.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.badger.BadgerUtils;

import java.util.Random;

public class AgooPushNotification {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Taken from the message index, or a random int when index is 0. It is used both as the notify
     * id and as the pending-intent request code, so a repeated index replaces the earlier
     * notification.
     */
    private int notificationId;
    private Context context;
    private String title;
    private String text;
    private String imageUrl;

    /**
     * Builds from the current builder state, so the style set just before is included; the badge
     * receives the same Notification object that is then posted.
     */
    private void sendNotification() {
        Notification notification = builder.build();
        BadgerUtils.getInstance().sendBadge(context, notification, "_from_push");
        notificationManager.notify(notificationId, notification);
    }

    /**
     * The image loads asynchronously, so the notification is posted later from the loader's
     * callback; on a failed load the big-text style is posted instead.
     */
    private void showBigPictureNotification() {
        Phenix.instance().load(imageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {

                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Intermediate frames and empty results are skipped. Only the final image
                        // posts the picture; a failed load posts plain text instead.
                        if (event.getDrawable() == null || event.isIntermediate()) {
                            return false;
                        }
                        Bitmap bigPicture = event.getDrawable().getBitmap();
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        style.bigPicture(bigPicture);
                        builder.setStyle(style);
                        sendNotification();
                        return false;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {

                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        showBigTextNotification();
                        return false;
                    }
                }).fetch();
    }

    /**
     * The builder already holds the title and content text; this adds the expanded style that
     * shows the full text.
     */
    private void showBigTextNotification() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title)
                .bigText(text);
        builder.setStyle(style);
        sendNotification();
    }

    public Bitmap getLargeIcon() {
        // Decodes the application icon resource on each call. BitmapFactory returns null for
        // resources that are not bitmaps, such as vector or adaptive icons, and the notification
        // then has no large icon.
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    // 得到状态栏消息显示图标
    protected int getNoticeIcon(Context context) {
        // Prefers a drawable named icon_push in the app package. getIdentifier returns 0 when that
        // drawable is absent, so the app icon is used instead.
        int appIconId = context.getApplicationInfo().icon;
        String iconIdMSG = "getNoticeIcon app-IconId=" + appIconId;
        int appIconPush = context.getResources().getIdentifier("icon_push", "drawable",
                context.getPackageName());
        String iconPush = "getNoticeIcon appIconPush=" + appIconPush;
        if(appIconPush > 0 ){
            return appIconPush;
        }

        return  appIconId;
    }

    public void buildFromIntent(Intent intent) {
        try {
            String msg = PushIntentUtil.getMessage(intent);
            // Returns early on an empty message, leaving title, text, imageUrl and builder unset.
            if (TextUtils.isEmpty(msg)) {
                return; 
            }
            
            JSONObject msgJObject = JSON.parseObject(msg);

            title = msgJObject.getString("title");
            text = msgJObject.getString("text");
            imageUrl = msgJObject.getString("img");
            // getIntValue yields 0 when index is missing, which selects a random id below.
            int index = msgJObject.getIntValue("index");

            // 当index = 0时，随机产生一个整数，当作 notificationId 传递进去
            Random r = new Random();
            // Example: index 7 gives id 7 every time, so a second message with index 7 replaces
            // the first. Index 0 draws a random int, which may be negative.
            notificationId = index == 0 ? r.nextInt() : index;

            // With FLAG_UPDATE_CURRENT, a pending intent that reuses a request code takes this
            // intent's extras, so a reused id also refreshes the attached message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Posts to the default channel id that PushInitTask creates on API 26 and above.
            builder = new NotificationCompat.Builder(context, PushInitTask.DEFAULT_CHANNEL_ID);

            // setLights takes a colour, an on time of 300 ms and an off time of 1000 ms.
            builder.setSmallIcon(getNoticeIcon(context))
                   .setLargeIcon(getLargeIcon())
                    .setTicker(text)
                    .setContentTitle(this.title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setLights(0xff00ff00, 300, 1000) //led
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } catch (Throwable ignored) {
        }
    }

    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void show() {
        // A non-empty img selects the picture path; otherwise the text notification is posted at
        // once.
        if (!TextUtils.isEmpty(imageUrl)) {
            showBigPictureNotification();
        } else {
            showBigTextNotification();
        }
    }
}
