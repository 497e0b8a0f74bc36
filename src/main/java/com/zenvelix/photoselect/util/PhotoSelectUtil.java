/*
 * Resolves a content Uri to the file path in the MediaStore DATA column of its first row, closing
 * the cursor in every case.
 */
package com.zenvelix.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PhotoSelectUtil {
    public static String query(Context context, Uri uri){
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A null cursor or a query with no rows makes these calls throw; the exception is
            // logged and null is returned.
            cursor.moveToNext();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }catch (Exception e){
            Log.w("StackTrace", e);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return null;
    }
}
