package mivevan.android.launcher.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collection;

public class LayoutUtils {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static View inflate(Context context, int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }
}
