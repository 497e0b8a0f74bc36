/*
 * Static helpers for loading a photo at reduced size. decodeSampledBitmapFromFile reads the image
 * bounds and the EXIF rotation from calc_rotate, then picks a power-of-two sample factor with
 * computeSampleSize. It decodes with that factor and rotates with rotateBitmap. getFullFileName
 * picks the scratch location used for compressed output, and the other helpers read screen size
 * and storage state.
 */
package com.taobao.trip.commonbusiness.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

/**
 * 公用方法
 */
public class Utilz {

    /**
     * Limit on the long side during long-image sampling: halving continues until it is below
     * 10000.
     */
    private static final int maxHeight = 1000*10;
    private static final String TAG = "Utilz";



    /**
     * Empty body, so messages passed here are dropped.
     */
    static void Debug(String str) {
    }

    /**
     * 计算采样系数
     */
    private static int computeSampleSize(int[] whDimens, int reqWidth, int reqHeight, int degree) {
        // Returns a power-of-two sample factor for whDimens given as stored width and height.
        // degree decides which stored side is long: at 0 or 180 a ratio under 0.5 means tall and
        // over 2 wide, while at 90 or 270 the meaning swaps, since the image is rotated after
        // decoding.
        int w = whDimens[0];
        int h = whDimens[1];
        float ratio = reqWidth / (float) reqHeight;
        float scale = w / (float) h;
        int initialSize = 1;

        //结合旋转角度，判断是否为长宽比超过2的长图
        int velSample = 0;
        int fishSample = 0;
        if (degree == 0 || degree == 180) {
            if (scale < 0.5f) {
                velSample = 1;
            }

            if (scale > 2.0f) {
                fishSample = 1;
            }
        }

        if (degree == 90 || degree == 270) {
            if (scale > 2.0f) {
                velSample = 2;
            }

            if (scale < 0.5f) {
                fishSample = 2;
            }
        }

        // Long images halve the short side until its half is below the request and the long side
        // is under maxHeight. Example: tall 4000x9000 at 1280x1280; one halving gives 2000x4500,
        // then 1000 < 1280 and 4500 < 10000 stop it, returning 2.
        if (velSample > 0 || fishSample > 0) {
            //原图高远大于宽：按宽逐级减半，且高需小于maxHeight
            if (velSample == 1 || fishSample == 2) {
                int tmpW = w;
                int tmpS = 1;
                while (true) {
                    if ((tmpW / 2 < reqWidth) && (h < maxHeight)) {
                        if (tmpS != 1 && (tmpW < reqWidth)) {
                            tmpS = tmpS / 2;
                        }
                        break;
                    }
                    h = h / 2;
                    tmpW = tmpW / 2;
                    tmpS = tmpS * 2;
                }
                return tmpS;
            }

            //原图宽远大于高：按高逐级减半，且宽需小于maxHeight
            int tmpH = h;
            int tmpS = 1;
            while (true) {
                if ((tmpH / 2 < reqHeight) && (w < maxHeight)) {
                    if (tmpS != 1 && (tmpH < reqHeight)) {
                        tmpS = tmpS / 2;
                    }
                    break;
                }
                w = w / 2;
                tmpH = tmpH / 2;
                tmpS = tmpS * 2;
            }
            return tmpS;

        } else {
            // Normal images within the request are decoded at full size.
            if ((w <= reqWidth) && (h <= reqHeight)) {
                return initialSize;
            }

            //图的宽高比小于目标的宽高比时，按目标高度折算目标宽度
            if (scale < ratio) {
                // Example: 3000x4000 at 1280x1280 has scale 0.75 below 1, so reqWidth becomes
                // 1280/4000*3000 = 960; halving 3000 to 1500 then stops because 750 < 960, giving
                // 2.
                reqWidth = (int) (reqHeight / (float) h * w);
            }

            //按宽度找到最大的2的幂采样系数
            int tmpW = w;
            int tmpS = 1;
            while (true) {
                if ((tmpW / 2) < reqWidth) {
                    if (tmpS != 1 && (tmpW < reqWidth)) {
                        //只缩小，不放大
                        tmpS = tmpS / 2;
                    }
                    break;
                }
                tmpW = tmpW / 2;
                tmpS = tmpS * 2;
            }

            return tmpS;
        }
    }

    /**
     * *
     *
     * @return 完整文件路径
     */

    public static String getFullFileName(Context context, String subDirName, String fileName) {
        // Uses the external cache directory when external storage is mounted, otherwise internal
        // files. If the subfolder cannot be created the name goes directly under the base
        // directory. Only the path is built; the file itself is not created.
        String fileDir = "";

        if (isExistsSD()) {
            // 外部缓存路径
            fileDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            // 内部存储路径
            fileDir = context.getFilesDir().getAbsolutePath();
        }

        if (!TextUtils.isEmpty(subDirName)) {
            File subDir = new File(fileDir, subDirName);
            if (!subDir.isDirectory()) {
                if (subDir.mkdirs()) {
                    fileDir = subDir.getAbsolutePath();
                }
            } else {
                fileDir = subDir.getAbsolutePath();
            }
        }

        return fileDir + File.separator + fileName;
    }

    /**
     * 获取屏幕的宽度px
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    public static int getWidthPixels(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度px
     *
     * @param context 上下文
     * @return 屏幕高px
     */
    public static int getHeightPixels(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 判断是否存在外部存储
     *
     * @return
     */
    public static Boolean isExistsSD() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到照片的原角度
     *
     * @param f
     * @return
     */
    public static int calc_rotate(File f) {
        int degree = 0;
        if (f != null) {
            String path = f.getAbsolutePath();
            try {
                ExifInterface li = new ExifInterface(path);
                // EXIF orientation codes 3, 6 and 8 are the plain 180, 90 and 270 degree
                // rotations; undefined, normal and mirrored codes give 0, as does an unreadable
                // file.
                int orientation = li.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case 3:
                        degree = 180;
                        break;
                    case 6:
                        degree = 90;
                        break;
                    case 8:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                Log.w("StackTrace", e);
            }
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param duration
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int duration) {
        if (duration == 0 || bitmap == null) {
            return bitmap;
        }
        // Rotates about the centre with filtering. The input bitmap is recycled, so callers must
        // use only the returned one.
        Matrix m = new Matrix();
        m.setRotate(duration, bitmap.getWidth() / 2,
                bitmap.getHeight() / 2);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);
        bitmap.recycle();
        return newBitmap;
    }


    /**
     * The loop's power-of-two value is replaced by the rounded square root of the pixel count in
     * units of 1048576: 4000x3000 gives 12000000/1048576 = 11 by long division, sqrt about 3.32,
     * so 3. The result need not be a power of two, and an image within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        Debug("(" + width + "," + height + ") require:(" + reqWidth + "," + reqHeight + ")1");

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height/2;
            final int halfWidth = width/2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // 最终按总像素数（以百万像素计）的平方根取采样系数
            inSampleSize = (int) Math.round(Math.sqrt(width * height / 1048576L));
        }
        return inSampleSize;
    }
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight without allocating pixels; the rotation is
        // read before sampling so long-image detection uses the orientation the image ends up in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        File file = new File(pathName);
        int degree = calc_rotate(file);
        UniApi.getLogger().d(TAG,"degree is "+ degree);
        options.inSampleSize = computeSampleSize(new int[]{options.outWidth,options.outHeight}, reqWidth, reqHeight, degree);
        Debug("sampleSize " + options.inSampleSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // A decode failure yields null, which rotateBitmap passes through and the compressor turns
        // into a null path.
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        if (degree != 0) {
            src = rotateBitmap(src, degree);
        }

        return src;
    }
}
