package com.taobao.trip.commonbusiness.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the common business screens (file "commbiz_preferences").
 */
public class Preferences {
    private static final String NAME = "commbiz_preferences";
    private static final String TRAIN_CLIENT_VERSION = "train_client_version";
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getPreferences(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public String getTrainClientVersion() {
        return prefs.getString(TRAIN_CLIENT_VERSION, "");
    }

    public void saveTrainClientVersion(String version) {
        EditorCompat.getInstance().apply(prefs.edit().putString(TRAIN_CLIENT_VERSION, version));
    }

    /**
     * Writes an editor's changes in the background.
     */
    public static class EditorCompat {
        private static final EditorCompat INSTANCE = new EditorCompat();

        public static EditorCompat getInstance() {
            return INSTANCE;
        }

        public void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
