/*
 * Shrinks images, either to files in the app's external cache or, through the native falcon image
 * library, to byte arrays. getInstance creates one shared instance that loads the native library
 * and sets the cache directory once. The file path decodes with a power-of-two sample size chosen
 * from the longer side, rescales so that side equals the limit, and writes with Bitmap.compress.
 * The byte-array path picks a level from the network type and hands the bitmap to native code.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.alipay.android.phone.falcon.img.JniFalconImg;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCompressUtils {
    private Context context;
    private String cacheDir;
    private static ImageCompressUtils instance = null;
    private static final String TAG = "ImageCompressUtils";

    private ImageCompressUtils() {
        try {
            // A load failure is only logged, so construction still succeeds; the JNI methods below
            // catch any Throwable and return null.
            JniFalconImg.initJni();
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, "load falconImg so failed." + e.toString());
        }
        context = StaticContext.getContext();
        // It has no trailing separator, so appending a name puts the file directly in the external
        // cache directory, under a name starting with .common.
        cacheDir = context.getExternalCacheDir() + File.separator + ".common";
    }

    /**
     * Gives 40 lowercase hex characters, or null if SHA-1 or UTF-8 is unavailable; compress uses
     * it to turn a path into a stable file name.
     */
    public static String SHA1(String s) {
        MessageDigest digest;
        byte[] buf = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            buf = new byte[40];
            // UTF-8 encodes every char, so the whole encoded array is hashed.
            byte[] bytes = s.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            buf = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.w("StackTrace",e);
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace",e);
        }
        if (buf == null) {
            return null;
        } else {
            return toHexString(buf);
        }
    }

    /**
     * The do-while runs twice per byte, high nibble then low, so 0xAB gives ab. The & 0x0F strips
     * the sign extension that >>> leaves on negative bytes.
     */
    private static String toHexString(byte[] b) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int halfbyte = (b[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    hexString.append((char) ('0' + halfbyte));
                else
                    hexString.append((char) ('a' + (halfbyte - 10)));
                halfbyte = b[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return hexString.toString();
    }

    /**
     * The longer side becomes scale and the other follows the ratio, truncated: 4000x3000 with
     * scale 1024 gives 1024x768. On OutOfMemoryError the input comes back unscaled; on any other
     * failure it is recycled before rethrowing.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaleHeight;
        int scaleWidth;
        if (width > height) {
            scaleHeight = (int) (scale * 1.0f / width * height);
            scaleWidth = scale;
        } else {
            scaleWidth = (int) (scale * 1.0f / height * width);
            scaleHeight = scale;
        }
        try {
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
            // createScaledBitmap can return the input itself when the size already matches, and
            // recycling it then would hand back a dead bitmap.
            if (resizeBitmap != bitmap) {
                bitmap.recycle();
                bitmap = resizeBitmap;
            }
        } catch (OutOfMemoryError error) {
            Log.w("StackTrace",error);
        } catch (Throwable throwable) {
            bitmap.recycle();
            throw throwable;
        }
        return bitmap;
    }

    /**
     * Returns true only when storage is mounted and compress reports success; the bitmap is not
     * recycled here.
     */
    private boolean saveBitmap(File file, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (isSdcardAvaliable()) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                boolean result = bitmap.compress(format, quality, fos);
                fos.flush();
                fos.close();
                if (result) {
                    return true;
                }
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
        } else {
            UniApi.getLogger().e(TAG, "debug:isSdcardAvaliable unavaliable");
        }
        // Deletes any partially written file so a later cache lookup cannot find it.
        if (file.exists()) {
            file.delete();
        }
        return false;
    }

    /**
     * The constructor reads StaticContext, so a Context must already be set there.
     */
    public static ImageCompressUtils getInstance() {
        synchronized (ImageCompressUtils.class) {
            if (instance == null) {
                instance = new ImageCompressUtils();
            }
        }
        return instance;
    }

    /**
     * WF gives level 2, 4G or 3G gives 1, and anything else gives 0; the native result is
     * returned, or null if the call throws.
     */
    public byte[] CompressImageBitmapDefault(Bitmap srcBitmap){
       byte[] data = null;
       int compressLevel;
       final String networkType = Utils.getWifiOr2gOr3G(context);
       if ("WF".equals(networkType)) {
           compressLevel = 2;
       } else if ("4G".equals(networkType) || "3G".equals(networkType)) {
           compressLevel = 1;
       } else if ("2G".equals(networkType)) {
           compressLevel = 0;
       } else {
           compressLevel = 0;
       }
       UniApi.getLogger().d(TAG,"networkType is " + networkType + ",compressLevel is "+ compressLevel);


        try {
           data =  JniFalconImg.CompressImageBitmapDefaultnew(srcBitmap, compressLevel,0);
        } catch (Throwable faceError) {
            UniApi.getLogger().d(TAG, "CompressImageBitmapDefault compress bitmap with JNI so error");
            UniApi.getLogger().d(TAG,faceError.toString());
            return null;
        }
        return data;
    }


    /**
     * Uses the same level mapping, with the size limits passed to the native call; any Throwable
     * yields null.
     */
    public byte[] CompressImageBitmapWithSize(Bitmap srcBitmap,int maxWidth,int maxHeight){
        int compressLevel;
        final String networkType = Utils.getWifiOr2gOr3G(context);
        if ("WF".equals(networkType)) {
            compressLevel = 2;
        } else if ("4G".equals(networkType) || "3G".equals(networkType)) {
            compressLevel = 1;
        } else if ("2G".equals(networkType)) {
            compressLevel = 0;
        } else {
            compressLevel = 0;
        }
        UniApi.getLogger().d(TAG,"networkType is " + networkType + ",compressLevel is "+ compressLevel+","+maxHeight+","+maxWidth);
        try {
            return JniFalconImg.CompressImageBitmapSizenew(srcBitmap, maxWidth,maxHeight,compressLevel,0);
        } catch (Throwable faceError) {
            UniApi.getLogger().d(TAG, "CompressImageBitmapWithSize compress bitmap with JNI so error");
            UniApi.getLogger().d(TAG,faceError.toString());
            return null;
        }
    }

    public String compress(String path, int quality) {
        return compress(path, quality, 1024);
    }

    /**
     * Read-only storage is not MEDIA_MOUNTED, so this returns false and saveBitmap refuses to
     * write.
     */
    public boolean isSdcardAvaliable() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A bounds-only decode reads the size, then inSampleSize becomes 8, 4 or 2 when the longer
     * side exceeds four, two or one times maxSize. With a 5000-pixel side and maxSize 1024, 5000 >
     * 4096 gives 8, so the file decodes near 625 and scaleBitmap then resizes it to 1024.
     */
    public Bitmap resizeBitmap(String path, int maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int maxScale = 1;
        if (Math.max(width, height) > (maxSize) * 4) {
            maxScale = 8;
        } else if (Math.max(width, height) > (maxSize) * 2) {
            maxScale = 4;
        } else if (Math.max(width, height) > (maxSize)) {
            maxScale = 2;
        }
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = maxScale;
        try {
            Bitmap scaleBitmap = BitmapFactory.decodeFile(path, opts);
            // A file already within maxSize is returned at its decoded size.
            if (maxScale != 1) {
                scaleBitmap = scaleBitmap(scaleBitmap, maxSize);
            }
            return scaleBitmap;
        } catch (OutOfMemoryError error) {
            opts.inSampleSize = maxScale * 2;
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError error1) {
                opts.inSampleSize = maxScale * 4;
                try {
                    return BitmapFactory.decodeFile(path, opts);
                } catch (Exception exception) {
                    Log.w("StackTrace",exception);
                    return null;
                }
            }
        }
    }

    /**
     * Output is keyed by the SHA-1 of the source path. If that file already exists it is returned
     * without reading the source. Returns "" when decoding yields null, and returns the original
     * path on an Exception or when the output can't be written.
     */
    public String compress(String path, int quality, int maxSize) {
        try {
            // endsWith is case-sensitive, so only a lowercase .png ending keeps PNG; everything
            // else is written as JPEG.
            String suffix = path.endsWith(".png")?".png":".jpg";
            if (!new File(cacheDir).exists()) {
                new File(cacheDir).mkdirs();
            }
            // The key is the path alone, so a later call for that path returns the old file
            // whatever quality or maxSize it asks for.
            String desPath = cacheDir + SHA1(path) + suffix;
            File cacheFile = new File(desPath);
            if (cacheFile.exists()) {
                return desPath;
            }
            Bitmap bitmap = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            if (path.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
                bitmap = resizeBitmap(path, maxSize);
            } else {
                format = Bitmap.CompressFormat.JPEG;
                bitmap = resizeBitmap(path,maxSize);
            }
            if (bitmap == null) {
                return "";
            }
            boolean saved = saveBitmap(cacheFile, bitmap, quality, format);
            // Recycled whether or not the write worked.
            bitmap.recycle();
            return saved ? desPath : path;
        } catch (Exception exception) {
            Log.w("StackTrace",exception);
            return path;
        }
    }
    
    /**
     * Writes the bitmap as JPEG and returns its path, or null for a null bitmap or a failed write.
     * With a non-null bitmap, the caller's object ends up recycled, by scaleBitmap or below, so it
     * must not be used afterwards.
     */
    public String compress(Bitmap bitmap, int quality, int maxSize){
    	if(bitmap == null){
    		return null;
    	}
    	if(!new File(cacheDir).exists()) {
            new File(cacheDir).mkdirs();
        }
    	int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	int maxScale = 1;
    	// The factor only tests whether the longer side exceeds maxSize; any such bitmap is scaled
    	// straight to maxSize in one step.
    	if (Math.max(width, height) > (maxSize) * 4) {
            maxScale = 8;
        } else if (Math.max(width, height) > (maxSize) * 2) {
            maxScale = 4;
        } else if (Math.max(width, height) > (maxSize)) {
            maxScale = 2;
        }
        if (maxScale != 1) {
        	try {
				bitmap = scaleBitmap(bitmap, maxSize);
			} catch (OutOfMemoryError e) {
				Log.w("StackTrace",e);
			}
		}
        // Timestamp names mean no caching, and calls in the same millisecond share one file.
        String desPath = cacheDir + System.currentTimeMillis() + ".jpg";
        File cacheFile = new File(desPath);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        boolean saved = saveBitmap(cacheFile, bitmap,quality,format);
        bitmap.recycle();
        if (!saved) {
            return null;
        }
        return desPath;
    }

}
