/*
 * Backs a grid of video entries: getView binds each MediaInfo to a reused or new VideoItem, and
 * setCover fills its thumbnail from coverCache, from the model's stored cover, or by posting work
 * to one of two background HandlerThreads. The background job writes the resolved path into the
 * model and into coverCache, then posts back to the view. At that point boundUrls drops the result
 * if the view has since been bound to another video. Tapping the checkbox runs the duration and
 * size limits in checkVideo, then toggleSelect updates the shared selection in MediaUtils and the
 * grid is redrawn. The worker threads start in the constructor and run until destroy() is called.
 */
package com.zenvelix.photoselect.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvelix.commonui.utils.VideoUtils;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class VideoSelectorAdapter extends BaseMediaSelectorAdapter {


    /**
     * Minimum and maximum allowed duration in seconds, set by setLimit; 0 means unset, and
     * checkVideo then writes in 10 and 300.
     */
    private int minDuration;
    private int maxDuration;
    /**
     * Two worker threads with their handlers; setCover spreads thumbnail jobs between them by
     * position parity.
     */
    HandlerThread mHandlerThread1 = null;
    HandlerThread mHandlerThread2 = null;
    Handler mHandler1 = null;
    Handler mHandler2 = null;

    /**
     * Resolved cover path keyed by video URL, so a rebound view shows a known thumbnail without
     * another background lookup.
     */
    private HashMap<String, String> coverCache = new HashMap<>();

    // Video URL each view is currently bound to; read and written on the UI thread only.
    private final WeakHashMap<VideoItem, String> boundUrls = new WeakHashMap<>();

    /**
     * Private; callers use the three-argument constructor, which also sizes the items.
     */
    private VideoSelectorAdapter(Context context, ArrayList<MediaInfo> models) {
        super(context, models);
        initHandlerThreads();
    }

    /**
     * Returns false and shows a toast if a video item is shorter than minDuration, longer than
     * maxDuration, or over 1 GiB; a null item or one that is not a video passes. Duration arrives
     * in milliseconds and is truncated to whole seconds, so 9,999 ms counts as 9 s and fails the
     * default 10 s minimum.
     */
    private boolean checkVideo(MediaInfo item){
        if (item != null && MediaConstant.MEDIA_VIDEO.equals(item.getMediaType())){
            long size = item.getSize();
            int duration = item.getDuration()/1000;
            String tip = "";

            if (minDuration == 0){
                minDuration = 10;
            }
            if (duration < minDuration){
                tip = "视频最短" + minDuration +"秒哦～";
                ZenvelixToast.makeText(context,tip, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (maxDuration == 0){
                maxDuration = 60*5;
            }

            // The 300-second default is shown as a minute label; any other limit, e.g. 90, is
            // shown as a count of seconds.
            String maxDurationTrip;
            if (maxDuration == 60*5){
                maxDurationTrip = "5分钟";
            }else {
                maxDurationTrip = maxDuration + "秒";
            }

            if (duration > maxDuration){
                tip = "上传视频最长不能超过" + maxDurationTrip +"哦";
                ZenvelixToast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                return false;
            }
            // 1024*1024*1024 = 1,073,741,824 bytes; the int product fits and is widened when
            // compared with the long size.
            if (size > 1024*1024*1024){
                tip = "上传视频最大不能超过1G，且时长不能超过5分钟哦";
                ZenvelixToast.makeText(context,tip, Toast.LENGTH_SHORT).show();
                return false;
            }

        }

        return true;

    }

    /**
     * Returns a cover image path for the video, or null if any step throws. On Android Q and later
     * it asks the ContentResolver for a 200x200 thumbnail of the content URI and saves it under
     * the video id. Earlier versions read the stored thumbnail file path from the MediaStore
     * thumbnails table, giving an empty string when no row matches.
     */
    private String getVideoThumbnailPath(MediaInfo mediaInfo){
        try {
            ContentResolver crThumb = context.getContentResolver();
            String imagePath ="";
            if (APILevelUtil.isOnAndroidQ()){
                Bitmap bitmap = crThumb.loadThumbnail(Uri.parse(mediaInfo.getVideoURL()),new Size(200,200),null);
                imagePath = VideoUtils.saveBitmapLocal(context,bitmap,String.valueOf(mediaInfo.getVideoId()));
            }else {
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, mediaInfo.getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                String[] thumbColumns = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                Cursor queryCursor = crThumb.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{mediaInfo.getVideoId() + ""}, null);
                try {
                    if (queryCursor.moveToNext()) {
                        imagePath = queryCursor.getString(queryCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the column
                    // throws.
                    queryCursor.close();
                }
            }
            return imagePath;
        }catch (Exception e){
            UniApi.getLogger().e("VideoSelectorAdapter",e.toString());
        }

        return null;
    }

    /**
     * The handlers stay null until this runs, so it must come before setCover posts anything; the
     * constructor calls it.
     */
    private void initHandlerThreads() {
        mHandlerThread1 = new HandlerThread("videoBitmapDisplay1");
        mHandlerThread1.start();

        mHandlerThread2 = new HandlerThread("videoBitmapDisplay2");
        mHandlerThread2.start();

        mHandler1 = new Handler(mHandlerThread1.getLooper());
        mHandler2 = new Handler(mHandlerThread2.getLooper());
    }

    /**
     * Records videoUrl as the view's current binding first, so an earlier pending job for this
     * view sees a different URL and skips its update. A cached non-empty path wins, then the
     * model's own cover image; only when both are empty is the image cleared and a background
     * lookup queued. Odd positions go to the first thread and even ones to the second, e.g.
     * position 3 to mHandler1 and position 4 to mHandler2.
     */
    private void setCover(final String videoUrl, final int videoId, final VideoItem item, final MediaInfo model, int palcePosition) {
        boundUrls.put(item, videoUrl);
        if (!TextUtils.isEmpty(coverCache.get(videoUrl))) {
            item.setImageDrawable(coverCache.get(videoUrl), model.getDuration(), model.getSize());
        } else {
            if (TextUtils.isEmpty(model.getCoverImage())) {
                item.clearImage();
                Handler handler;
                if(palcePosition%2 ==1){
                    handler = mHandler1; 
                }else{
                    handler = mHandler2;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to extracting a frame from the video itself when MediaStore
                        // gives an empty path or fails with null.
                        String path = getVideoThumbnailPath(model);
                        if (TextUtils.isEmpty(path)) {
                            path = VideoUtils.getThumbnailFromVideo(context, videoUrl, videoId);
                        }
                        // Stored on the model and in the cache so later binds of this video skip
                        // the background lookup when the path is non-empty.
                        model.setCoverImage(path);
                        coverCache.put(videoUrl, path);
                        final String finalPath = path;
                        // Posted to the view so the image is set on the UI thread.
                        item.post(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been recycled for another video while the job
                                // ran; applying the path then would show the wrong cover.
                                if (!TextUtils.equals(videoUrl, boundUrls.get(item))) {
                                    return;
                                }
                                item.setImageDrawable(finalPath, model.getDuration(), model.getSize());
                            }
                        });
                    }
                });
            } else {
                item.setImageDrawable(model.getCoverImage(), model.getDuration(), model.getSize());
            }
        }
    }

    /**
     * Ignores positions past the end of models. Each currently selected item is handed to
     * MediaUtils.replaceVideo before the tapped item's checked flag flips; a newly checked item is
     * then added with addMedia, and an unchecked one is passed to replaceVideo.
     */
    private void toggleSelect(int position) {
        if(position < models.size()) {
            MediaInfo item = models.get(position);
            //每次视频，取消其他已选的视频或照片
            Iterator<MediaInfo> iterator = MediaUtils.selectMediaInfos.iterator();
            while (iterator.hasNext()) {
                MediaInfo mediaInfo = iterator.next();
                MediaUtils.replaceVideo(mediaInfo);
            }

            item.isChecked = !item.isChecked;

            if (item.isChecked) {
                MediaUtils.addMedia(item);
            } else {
                MediaUtils.replaceVideo(item);
            }
        }
    }

    /**
     * Quits both worker threads, which drops thumbnail jobs that have not yet run; covers can no
     * longer be loaded in the background afterwards.
     */
    @Override
    public void destroy() {
        if (mHandlerThread1 != null) {
            mHandlerThread1.quit();
        }
        if (mHandlerThread2 != null) {
            mHandlerThread2.quit();
        }
    }

    /**
     * With more than one item, returns a new list holding the same MediaInfo objects, so callers
     * can change that list without touching models; with zero or one item it returns models
     * itself.
     */
    @Override
    public ArrayList<MediaInfo> getItems() {
        if (models.size() > 1) {
            int count = models.size();
            ArrayList<MediaInfo> items = new ArrayList<MediaInfo>();
            for (int i = 0; i < count; i++) {
                items.add(models.get(i));
            }
            return items;

        } else {
            return models;
        }
    }

    /**
     * Reuses convertView only if it is a VideoItem; new items get the square layout params built
     * in setItemWidth.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoItem item;

        if (convertView != null && convertView instanceof VideoItem) {
            item = (VideoItem) convertView;
        } else {
            item = new VideoItem(context);
            item.mRlPhotoItem.setLayoutParams(itemLayoutParams);
        }

        MediaInfo model = models.get(position);
        final boolean isChecked = model.isChecked;

        // Cover errors are caught so one bad entry does not stop the row from rendering.
        try {
            Log.d("wraith", "render image position " + position);
            setCover(model.getVideoURL(), model.getVideoId(), item, model, position);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        item.setSelected(isChecked);
        // 设置点击视频item事件监听
        item.getBgItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
                Log.d("wraith", "click image position " + position);
            }
        });

        // 设置点击checkbox事件监听
        item.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads models at click time because the list may have changed since binding;
                // the size check guards against a position that is now out of range.
                if (listener != null && models != null) {
                    if(models.size()>position) {
                        MediaInfo currItem = models.get(position);
                        if(checkVideo(currItem)){
                            toggleSelect(position);
                            // The view briefly shows the selection count as its number, then
                            // notifyDataSetChanged rebinds the visible rows using each model's
                            // order.
                            int selects = MediaUtils.selectMediaInfos.size();
                            item.setSelectNumber(selects, models.get(position).isChecked,false);
                            listener.onSelectClicked(v, position);

                            notifyDataSetChanged();
                        }

                    }
                }
            }
        });

        // Shows the model's order as the selection number; update() resets every item's order to
        // -1.
        item.setSelectNumber(models.get(position).order, isChecked, false);
        return item;
    }

    @Override
    public void setItemWidth(int width){
        int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.zenvelix_sticky_item_horizontalSpacing);
        // Fits horizentalNum columns with the spacing between them. For example, width 1080,
        // spacing 10 and 4 columns give (1080-30)/4 = 262 pixels; integer division drops any
        // remainder.
        itemWidth = (width-horizontalSpacing*(horizentalNum-1))/horizentalNum;

        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemWidth);
    }

    /**
     * Limits are in seconds; passing 0 for either keeps the checkVideo default for it.
     */
    public void setLimit(int min,int max){
        minDuration = min;
        maxDuration = max;
    }

    @Override
    public void setListener(onGridClickListener listener){
        this.listener = listener;
    }

    /**
     * Ignores null. Replaces the contents of models in place and resets every incoming item to
     * unchecked with order -1. It then shares the list with MediaUtils.allMediaInfos and rebuilds
     * its mapping before redrawing.
     */
    @Override
    public void update(List<MediaInfo> modelList) {
        if (modelList == null) {
            return;
        }
        models.clear();
        for (MediaInfo info : modelList) {
            info.isChecked = false;
            info.order = -1;
            models.add(info);
        }
        MediaUtils.allMediaInfos = models;
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();
    }

    /**
     * Width is the grid's total width, which setItemWidth splits into square item sizes.
     */
    public VideoSelectorAdapter(Context context, ArrayList<MediaInfo> models, int width) {
        this(context, models);
        setItemWidth(width);
    }

}
