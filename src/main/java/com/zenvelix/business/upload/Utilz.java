/*
 * Static helpers for loading photos and placing files. decodeSampledBitmapFromFile reads only the
 * image bounds and its EXIF rotation, picks a power-of-two sample size with computeSampleSize,
 * decodes at that size and turns the result upright with rotateBitmap. getFullFileName uses the
 * app's external cache when storage is mounted, else its files directory, and adds a subfolder;
 * the screen-size helpers read the default display metrics.
 */
package com.zenvelix.business.upload;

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

public class Utilz
{
	private static final String TAG= Utilz.class.getSimpleName();
    /**
     * 处理图片信息
     * @param imgPath 图片地址
     */
    public static Bitmap decodeSampledBitmapFromFile(String imgPath, int reqWidth, int reqHeight)
	{
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        File file = new File(imgPath);
        int degree = Utilz.calc_rotate(file);
        UniApi.getLogger().d(TAG,"degree is "+degree);
        int[] wh = {options.outWidth,options.outHeight};
        options.inSampleSize = computeSampleSize(wh, reqWidth, reqHeight,degree);
        Debug("sampleSize " + options.inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		// Rotation comes after decoding, so computeSampleSize works on the stored, unrotated size.
		if (degree != 0)
		{
			// 旋转图片
			bitmap = rotateBitmap(bitmap, degree);
		}
		return bitmap;
    }
	public static Bitmap rotateBitmap(Bitmap src, int degree)
	{
		if (degree == 0 || src == null)
			return src;
		Matrix matrix = new Matrix();
		matrix.setRotate(degree, (float) src.getWidth() / 2,
			(float) src.getHeight() / 2);
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		// The source is recycled, so callers must use only the returned bitmap; a null bitmap or
		// zero degrees returns the input untouched.
		src.recycle();
		return dst;
	}

	private static int computeSampleSize(int[] wh,int reqWidth, int reqHeight,int degree)
	{
		int sampleSize = 1;
		int width = wh[0];
		int height = wh[1];
		float reqRatio = (float)reqWidth/reqHeight;
		float imgRatio = (float)width/height;
		// Stored proportions decide tall or wide; for a 90 or 270 rotation the roles swap, since
		// the image is turned upright later.
		boolean isTallImage = false;
		boolean isWideImage = false;
		//默认是false
		if (degree == 0 || degree == 180) {
			if (imgRatio < 0.5f)
				isTallImage = true;
			if (imgRatio > 2.0f)
				isWideImage = true;
		}
		if (degree == 90 || degree == 270) {
			if (imgRatio > 2.0f)
				isTallImage = true;
			if ( imgRatio < 0.5f)
				isWideImage = true;
		}
		if (isTallImage || isWideImage) {
			// the stored (unrotated) size decides which side is halved
			if (imgRatio < 0.5f) {
				// Halves both sides until half the width is below reqWidth and the height is under
				// 10000, then steps back once if the width undershot, e.g. 1000x24000 with 1280
				// reaches 250x6000 at 4 and returns 2.
				while (true) {
					if (width/2<reqWidth && height<10000) {
						break;
					}
					width /= 2;
					sampleSize *= 2;
					height /= 2;
				}
				if (sampleSize!=1 && width<reqWidth) {
					sampleSize /= 2;
				}
			}
			else {
				while (true) {
					if (height/2<reqHeight && width<10000) {
						break;
					}
					height /= 2;
					sampleSize *= 2;
					width /= 2;
				}
				if (sampleSize!=1 && height<reqHeight){
					sampleSize /= 2;
				}
			}

		}
		else if (wh[0] > reqWidth || wh[1] > reqHeight) {
			// Wider-than-requested images keep reqWidth; narrower ones get the width that matches
			// reqHeight, e.g. 3000x4000 against 1280x1280 gives 960.
			if (imgRatio > reqRatio) {

			}
			else if (imgRatio < reqRatio) {
				reqWidth = (int)(((float)reqHeight/height)*width);
			}

			// Halves while half the width still reaches reqWidth: 4000x3000 against 1280 stops at
			// 2000 wide and returns 2, so the decode can exceed the requested size.
			while(true) {
				if (width/2<reqWidth) {
					break;
				}
				sampleSize *= 2;
				width /= 2;
				height /= 2;
			}
			if (sampleSize!=1 && width<reqWidth){
				sampleSize /= 2;
			}

		}
		return sampleSize;
	}

    /**
     * 计算sample size
     */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        Debug("(" + width + "," + height + ") require:(" + reqWidth + "," + reqHeight + ")" + "1");
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / sampleSize) > reqHeight
                   && (halfWidth / sampleSize) > reqWidth) {
				sampleSize *= 2;
            }
			// The result comes from the pixel count, integer-divided by 1048576 and then rounded
			// after a square root, e.g. 4000x3000 gives 11 and then 3, which need not be a power
			// of two; images within the requested size return 1.
			sampleSize = (int)Math.round(Math.sqrt((width*height)/(1024*1024)));
        }
        return sampleSize;
    }

    /**
     * 获取拍照后照片角度
     * @param file 照片文件
     * @return 照片所处角度
     */
    public static int calc_rotate(File file) {
        int degree = 0;
        if (file == null) {
            return degree;
        }
        String absolute_path = file.getAbsolutePath();
        try {
            ExifInterface exif = new ExifInterface(absolute_path);
            int orientation = exif.getAttributeInt("Orientation",
                ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three plain rotations map to degrees; other orientations, a missing tag or
            // an unreadable file give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Log.w("StackTrace", e);
            degree = 0;
        }
        return degree;
    }

	public static Boolean isExistsSD()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else {
			return false;
		}
	}

	static public String getFullFileName(Context context, String dir, String fileName)
	{
		String pathDir;
		if (isExistsSD().booleanValue()) {
			pathDir = context.getExternalCacheDir().getAbsolutePath();
		}
		else {
			pathDir = context.getFilesDir().getAbsolutePath();
		}

		if (!TextUtils.isEmpty(dir)) {
            File fileDir = new File(pathDir, dir);
            if (!fileDir.isDirectory()) {
                // If the folder cannot be created, the file goes straight into the base directory.
                if (fileDir.mkdirs()) {
                    pathDir = fileDir.getAbsolutePath();
                }
            }
            else {
                pathDir = fileDir.getAbsolutePath();
            }
        }
		return pathDir + File.separator + fileName;
	}

	public static int getHeightPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getWidthPixels(Activity activity)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Empty body, so the Debug calls in this class log nothing.
	 */
	static void Debug(String info)
	{
	}
}
