package mivevan.android.launcher.push;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Clears the launcher icon's badge that push notifications set.
 */
public class BadgeUtil {
    public static void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
