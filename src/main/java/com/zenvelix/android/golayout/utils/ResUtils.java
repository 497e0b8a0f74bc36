/*
 * Loads bitmaps from resources or files in a reduced pixel format, and resolves resource ids from
 * names. The bitmap methods decode with RGB_565, which uses two bytes per pixel and has no alpha,
 * or with ALPHA_8, which uses one byte holding only alpha. The drawable methods wrap those bitmaps
 * in a BitmapDrawable bound to the context's resources. Every loader returns null on a null
 * context or on any Throwable during decoding. The name lookups go through
 * Resources.getIdentifier, which returns 0 for an unknown name, and the overloads without a
 * package argument use the context's own package.
 */
package com.zenvelix.android.golayout.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResUtils {

    /**
     * The suppression covers inPurgeable and inInputShareable, which the platform marks
     * deprecated.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getRGB565BitmapById(Context context, int id) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // decodeResource returns null when the data cannot be decoded, and the same null comes
            // back when the catch block swallows an error.
            bitmap = BitmapFactory
                    .decodeResource(context.getResources(), id, options);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static Drawable getRGB565DrawableById(Context context, int id) {
        if (context == null) {
            return null;
        }
        try {
            // A null bitmap gives a null drawable rather than an empty one, so callers must check
            // the result.
            Bitmap bitmap = getRGB565BitmapById(context, id);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static Drawable getRGB565DrawableByFileName(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        try {
            Bitmap bitmap = getRGB565BitmapByFileName(fileName);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap getRGB565BitmapByFileName(String fileName) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // No context is needed because the file is read by path, and a missing or unreadable
            // file gives null.
            bitmap = BitmapFactory
                    .decodeFile(fileName, options);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap getAlpha8BitmapById(Context context, int id) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ALPHA_8 keeps only the alpha channel, so any color data in the source is dropped
            // from the result.
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory
                    .decodeResource(resources, id, options);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static Drawable getAlpha8DrawableById(Context context, int id) {
        if (context == null) {
            return null;
        }
        try {
            Bitmap bitmap = getAlpha8BitmapById(context, id);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getLayoutIdByName(context, context.getPackageName(), name);
    }

    public static int getLayoutIdByName(Context context, String packageName, String name) {
        return context.getResources().getIdentifier(name, "layout", packageName);
    }

    public static int getViewIdByName(Context context, String name) {
        return getViewIdByName(context, context.getPackageName(), name);
    }

    public static int getViewIdByName(Context context, String packageName, String name) {
        return context.getResources().getIdentifier(name, "id", packageName);
    }

    public static int getColorIdByName(Context context, String packageName, String name) {
        return context.getResources().getIdentifier(name, "color", packageName);
    }

    public static View getViewByIdName(Activity activity, String name) {
        int viewId = getViewIdByName(activity, name);
        // findViewById is reached only for a positive id, since getIdentifier returns 0 for an
        // undefined name. A known id with no matching view in the current layout still gives null.
        if (viewId > 0) {
            return activity.findViewById(viewId);
        }
        return null;
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getDrawableIdByName(context, context.getPackageName(), name);
    }

    public static int getDrawableIdByName(Context context, String packageName, String name) {
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }
}
