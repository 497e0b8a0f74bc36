/*
 * Static camera and image helpers for an OCR capture flow. Bitmap2Bytes and Bytes2Bitmap are the
 * JPEG conversion pair that the byte-array mirror and rotate methods go through: each of those
 * calls decodes, transforms with a Matrix and re-encodes at quality 100. The preview and
 * still-shot size pickers sort the caller's list in place, so its order has changed after the
 * call. getBase64Async and getImageUrlAsync report through an IGetBase64String callback.
 * hideNavigationBar returns the earlier visibility flags, which showNavigationBar expects back to
 * restore them.
 */
package mivevan.android.launcher.ocr.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.common.util.Utils;
import mivevan.android.launcher.ocr.common.IGetBase64String;

import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * Compresses at JPEG quality 100, so any alpha channel is lost; a null bitmap gives null.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return stream.toByteArray();
        }
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        Bitmap result;
        // Callers must pass a non-null array. Empty input, data that decodeByteArray cannot read
        // (it returns null) and any thrown exception all give null.
        if (bytes.length != 0) {
            try {
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                return null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * A null dirPath falls back to the app's external cache directory. Only the directory is
     * created on disk; the returned File is just a name of the form prefix + yyyyMMdd_HHmmss +
     * suffix, so two calls in the same second produce the same name.
     */
    public static File createEmptyFile(@NonNull Context context, @Nullable String dirPath, String prefix, String suffix) {
        if (dirPath == null) {
            dirPath = context.getExternalCacheDir().getAbsolutePath();
        }

        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, prefix + timeStamp + suffix);
    }

    public static void getBase64Async(final Bitmap bitmap, final IGetBase64String callback) {
        if (bitmap != null) {
            // The Handler binds to the calling thread's Looper, so results are posted back to that
            // thread, and it must have a Looper. For a null bitmap nothing runs and the callback
            // is never called.
            final Handler handler = new Handler();
            (new Thread() {
                public void run() {
                    try {
                        final String result = BitmapUtils.getBase64String(bitmap);
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.done((Exception)null, result);
                                }

                            }
                        });
                    } catch (final Exception e) {
                        // Failures are logged and then delivered as the exception with an empty
                        // string.
                        UniApi.getLogger().logException(TAG, e);
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.done(e, "");
                                }

                            }
                        });
                    }

                }
            }).start();
        }

    }

    /**
     * Sizes are ranked by how far their long/short ratio lies from height/width; on a tie the
     * wider size comes first. Example: width 1080 and height 1920 give 1.777; 1920x1080 and
     * 1280x720 both differ by 0, so 1920x1080 wins, and 640x480 (1.333) ranks after. The ratio is
     * not normalised, so passing height < width yields a value below 1 that no size ratio can
     * match. context is unused.
     */
    public static Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int width, int height, Context context) {
        if (sizes != null && sizes.size() > 0) {
            if (height > 0 && width > 0) {
                final double ratio = height * 1.0 / width;
                Collections.sort(sizes, new Comparator<Camera.Size>() {
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        double diff = Math.abs(Math.max(lhs.width, lhs.height) * 1.0 / Math.min(lhs.height, lhs.width) - ratio)
                                - Math.abs(Math.max(rhs.width, rhs.height) * 1.0 / Math.min(rhs.height, rhs.width) - ratio);
                        return diff < 0.0D?-1:(diff != 0.0D?1:(lhs.width > rhs.width?-1:1));
                    }
                });
            }

            // When width or height is not positive, the list is left unsorted and its first
            // element is returned.
            return sizes.get(0);
        } else {
            return null;
        }
    }

    public static Camera.Size getBestPreviewSizeNew(List<Camera.Size> sizes, int width, int height) {
        if (sizes != null && sizes.size() > 0) {
            if (height > 0 && width > 0) {
                // Normalised to long side over short side, so 1920x1080 and 1080x1920 both give
                // 1.777 and orientation does not matter.
                final double ratio = Math.max(height, width) * 1.0 / Math.min(height, width);
                Collections.sort(sizes, new Comparator<Camera.Size>() {
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        double diff = Math.abs(Math.max(lhs.width, lhs.height) * 1.0 / Math.min(lhs.height, lhs.width) - ratio)
                                - Math.abs(Math.max(rhs.width, rhs.height) * 1.0 / Math.min(rhs.height, rhs.width) - ratio);
                        return diff < 0.0D?-1:(diff != 0.0D?1:(lhs.width > rhs.width?-1:1));
                    }
                });
            }

            return sizes.get(0);
        } else {
            return null;
        }
    }

    /**
     * context must be an Activity because of the cast. Sizes are sorted by area, largest first,
     * and only those whose height fits within the screen width are considered.
     */
    public static Camera.Size getBestPreviewSizeOld(List<Camera.Size> sizes, Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height * lhs.width > rhs.height * rhs.width?-1:1;
            }
        });
        Camera.Size best = null;

        for (Camera.Size size : sizes) {
            if(size.height <= widthPixels) {
                // Example: screen 1080x1920 (widthPixels 1080). 4000x3000 is skipped because 3000
                // > 1080, and 1440x1080 is returned at once because its height equals the screen
                // width.
                if(size.height == widthPixels) {
                    return size;
                }

                // A size whose width/height equals heightPixels/widthPixels has the screen's
                // aspect. The check cross-multiplies to avoid division.
                if(size.width * widthPixels == size.height * heightPixels) {
                    return size;
                }

                // Once sizes drop below 720 high after a candidate has been recorded, the walk
                // stops and keeps the smaller-area candidate seen last.
                if(size.height < 720 && best != null) {
                    return best;
                }

                if(size.height <= widthPixels) {
                    best = size;
                }
            }
        }

        if(best != null) {
            return best;
        } else {
            // When nothing fits the screen width, the largest size is used.
            return sizes.get(0);
        }
    }

    public static int getCameraDisplayOrientation(Activity activity, Camera.CameraInfo info) {
        int degrees = 0;
        // Maps the display rotation constants 0 to 3 to degrees.
        switch(activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
        }

        // facing 1 is the front camera, whose preview is mirrored, so the sum is subtracted from
        // 360. Example: a back camera with orientation 90 at rotation 1 gives (90 - 90 + 360) %
        // 360 = 0; a front camera with orientation 270 at rotation 0 gives (360 - 270) % 360 = 90.
        return info.facing == 1?(360 - (info.orientation + degrees) % 360) % 360:(info.orientation - degrees + 360) % 360;
    }

    public static String getFilePath(String path) {
        if(!TextUtils.isEmpty(path) && path.contains("file://")) {
            path = path.substring(7);
        }

        return path;
    }

    /**
     * previewSize must be non-null and context an Activity. Sizes are walked from the largest area
     * downward.
     */
    public static Camera.Size getHighestSupportedStillShotSize(List<Camera.Size> sizes, Camera.Size previewSize, Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height * lhs.width > rhs.height * rhs.width?-1:1;
            }
        });
        Camera.Size matched = null;

        for (Camera.Size size : sizes) {
            // An exact match with the preview size wins outright.
            if(size.width == previewSize.width && size.height == previewSize.height) {
                return size;
            }

            // Sizes are in descending area, so once one is shorter than the preview the rest are
            // too.
            if(size.height < previewSize.height) {
                break;
            }

            // Each later screen-aspect match overwrites the earlier one, so the smallest matching
            // size at least as tall as the preview is kept.
            if(size.width * widthPixels == size.height * heightPixels) {
                matched = size;
            }
        }

        if(matched != null) {
            return matched;
        }

        Camera.Size largest = sizes.get(0);
        UniApi.getLogger().d("camera", "Using resolution: " + largest.width + "x" + largest.height);
        return largest;
    }

    public static void getImageUrlAsync(final Activity activity, String filePath, final IGetBase64String callback) {
        // Uploads the file and delivers the first photo's upload URL with a null exception, or an
        // empty string when the list is null or empty.
        PhotoUploadHelper helper = new PhotoUploadHelper(activity);
        helper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
            public void onUploadPhotoComplete(ArrayList<PhotoModel> photos) {
                if(photos != null && photos.size() > 0) {
                    if(callback != null) {
                        callback.done((Exception)null, photos.get(0).getUploadUrl());
                    }
                } else if(callback != null) {
                    callback.done((Exception)null, "");
                }

            }

            // Upload failures reach the callback as an exception; only codes 1 and 2 show a toast.
            public void onUploadPhotoFailed(int errorCode, String message) {
                switch(errorCode) {
                    case 1:
                        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(activity, "图片信息有误", Toast.LENGTH_SHORT).show();
                }
                if(callback != null) {
                    callback.done(new Exception(message), "");
                }

            }

            // No work is needed when the upload starts.
            public void onUploadPhotoStart() {
            }
        });
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(filePath);
        helper.startUploadFile(model);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int height;
        try {
            // Reads the platform's internal status_bar_height dimen id by reflection; any failure
            // sets -1.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
            height = -1;
        }

        if(height == -1) {
            // The fallback converts 24 dp to pixels for the device density.
            height = Utils.dip2px(context, 24.0F);
        }

        return height;
    }

    public static int hideNavigationBar(Context context) {
        // Models whose name contains "mix" are left alone and get 0 back, which showNavigationBar
        // also ignores for them.
        if(android.os.Build.MODEL.toLowerCase().contains("mix")) {
            return 0;
        } else {
            ViewGroup decorView = (ViewGroup)((Activity)context).getWindow().getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            if(Build.VERSION.SDK_INT > 18) {
                // The immersive flag exists only from API 19, hence the version check.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            // Returns the flags from before the change so the caller can pass them to
            // showNavigationBar.
            return visibility;
        }
    }

    public static byte[] mirrorTransferBitmap(byte[] bytes) {
        if(bytes != null && bytes.length != 0) {
            // A decode failure returns null instead of passing a null bitmap to createBitmap.
            Bitmap bitmap = Bytes2Bitmap(bytes);
            if(bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Scaling x by -1 flips the image left to right; createBitmap with filtering applies
            // the matrix into a new bitmap.
            matrix.postScale(-1.0F, 1.0F);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return Bitmap2Bytes(bitmap);
        } else {
            return null;
        }
    }

    public static byte[] mirrorTransferBitmapToArray(Bitmap bitmap) {
        // Unlike the byte-array variant, there is no null check; the bitmap must be non-null.
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0F, 1.0F);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return Bitmap2Bytes(bitmap);
    }

    public static Bitmap mirrorTransferBitmapToBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0F, 1.0F);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public static Bitmap rotaBitmap(int degrees, Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        } else {
            Matrix matrix = new Matrix();
            // Rotations that are not multiples of 180, such as 90, swap the output's width and
            // height; other angles enlarge the bounds to fit.
            matrix.postRotate((float)degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        }
    }

    public static void showNavigationBar(Context context, int visibility) {
        if(!android.os.Build.MODEL.toLowerCase().contains("mix")) {
            // The flags are restored only on the API levels where hideNavigationBar changed them.
            if(Build.VERSION.SDK_INT > 18) {
                ViewGroup decorView = (ViewGroup)((Activity)context).getWindow().getDecorView();
                decorView.setSystemUiVisibility(visibility);
            }

        }
    }

    public static byte[] rotaBitmap(int degrees, byte[] bytes) {
        byte[] result;
        if(bytes != null && bytes.length != 0) {
            Bitmap bitmap = Bytes2Bitmap(bytes);
            // If decoding fails, rotaBitmap returns null and Bitmap2Bytes then returns null too.
            bitmap = rotaBitmap(degrees, bitmap);
            result = Bitmap2Bytes(bitmap);
        } else {
            result = null;
        }

        return result;
    }

    // The int argument is not used; the bitmap is only mirrored horizontally.
    public static byte[] mirrorTransferBitmap(Bitmap bitmap, int flags) {
        // bitmap must be non-null; the result is JPEG bytes at quality 100.
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0F, 1.0F);
        return Bitmap2Bytes(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }
}
