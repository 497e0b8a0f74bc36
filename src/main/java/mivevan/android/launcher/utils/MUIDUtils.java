package mivevan.android.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's id sent in the network User-Agent (MUID): made once and kept.
 */
public class MUIDUtils {

    private static String muid;

    public static synchronized String getMuid() {
        if (muid == null) {
            SharedPreferences sp = Utils.getContext().getSharedPreferences("launcher_preferences", Context.MODE_PRIVATE);
            muid = sp.getString("muid", null);
            if (muid == null) {
                muid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("muid", muid).apply();
            }
        }
        return muid;
    }
}
