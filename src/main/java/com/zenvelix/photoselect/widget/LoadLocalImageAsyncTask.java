/*
 * Decodes a local image off the main thread, downsampled to roughly screen size, and sets it on an
 * image view while a progress bar shows. Before Android Q the path is read as a file; from Q on it
 * is parsed as a content URI. The activity, image view and progress bar are held weakly, and
 * whichever is gone when a step runs is skipped, so no image results without the activity.
 */
package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvelix.photoselect.util.PixelUtil;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 异步加载图片
 */
class LoadLocalImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<ImageView> imageRef;
    private final WeakReference<ProgressBar> progressRef;

    public LoadLocalImageAsyncTask(Activity activity, ImageView imageView, ProgressBar progressBar){
        activityRef = new WeakReference<>(activity);
        imageRef = new WeakReference<>(imageView);
        progressRef = new WeakReference<>(progressBar);
    }

    private static final String TAG = LoadLocalImageAsyncTask.class.getSimpleName();

    /**
     * Picks a power-of-two sample size: it doubles while both halved dimensions, divided by the
     * size, still exceed the request, then keeps doubling while the sampled pixel count exceeds
     * twice the requested pixels.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // For a 4000x3000 image and a 1080x1920 request, the first loop stays at 1 because
            // 1500 is not above 1920; 12,000,000 pixels against a cap of 4,147,200 then double the
            // size twice (6,000,000, then 3,000,000), giving 4.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }


    @Override
    protected void onPreExecute() {
        if(progressRef.get() != null){
            progressRef.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String ... paths) {
        try{
            if(paths == null || paths.length<=0){
                return null;
            }
            String path = paths[0];
            if(activityRef.get() == null || TextUtils.isEmpty(path)){
                return null;
            }
            int widthPixels = PixelUtil.getWidthPixels(activityRef.get());
            int heightPixels = PixelUtil.getHeightPixels(activityRef.get());

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills in the image's width and height, which the sample size
            // calculation needs before the real decode.
            options.inJustDecodeBounds = true;

            if (!APILevelUtil.isAtLeastQ()) {
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options,widthPixels,heightPixels);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }
            //支持android Q
            if(activityRef.get().getContentResolver() != null){
                // The URI is opened twice because the bounds pass reads through the first stream;
                // the second stream feeds the full decode.
                InputStream in = activityRef.get().getContentResolver().openInputStream(Uri.parse(path));
                BitmapFactory.decodeStream(in, null, options);
                options.inSampleSize = calculateInSampleSize(options,widthPixels,heightPixels);
                options.inJustDecodeBounds = false;
                InputStream intmp = activityRef.get().getContentResolver().openInputStream(Uri.parse(path));
                Bitmap bitmap = BitmapFactory.decodeStream(intmp, null, options);
                if(in!=null)in.close();
                if(intmp!=null)intmp.close();
                return bitmap;
            }
        } catch (Throwable e){
            UniApi.getLogger().e(TAG, e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if(progressRef.get() != null){
            progressRef.get().setVisibility(View.GONE);
        }
        if(null != bitmap && imageRef.get() != null) {
            imageRef.get().setImageBitmap(bitmap);
        }
    }
}
