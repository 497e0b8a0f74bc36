/*
 * Stores a push message in an Intent extra and sets the intent's action to a click action read
 * lazily through MetaData. getMessage reads back the same "agooMsg" extra.
 */
package mivevan.android.push;

import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.MetaData;

public class PushIntentUtil {

    /**
     * Cached after the first non-empty read. An empty or missing metadata value is looked up again
     * on every call.
     */
    private static String clickAction;

    public static String getClickAction() {
        if (TextUtils.isEmpty(clickAction)) {
            clickAction = MetaData.getValue("agoo_click_action");
        }
        return clickAction;
    }

    /**
     * 把agoo消息放入intent，并设置点击action
     */
    public static void attachMessage(final Intent intent, final String agooMsg) {
        // An empty message leaves the intent untouched, so no action is set either.
        if (!TextUtils.isEmpty(agooMsg)) {
            intent.putExtra("agooMsg", agooMsg);
            intent.setAction(getClickAction());
        }
    }

    /**
     * 从intent中取出agoo消息
     */
    public static String getMessage(Intent intent) {
        return intent.getStringExtra("agooMsg");
    }

}
