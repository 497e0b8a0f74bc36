/*
 * Coordinates media loading for the photo picker: each request method records a state, queues a
 * task and then makes sure storage permission is held before the queue is drained. While
 * permission is missing, requestPermission asks once and later requests only add to the queue; a
 * grant starts the consumer, a denial leaves queued tasks waiting and shows a dialog that pops the
 * fragment. startPhotoSelectTask keeps at most one consumer thread, which runs tasks in queue
 * order and exits when the queue is empty. setMediaType and setFragment belong before requests,
 * since tasks copy mediaType when built and the fragment hosts the permission request.
 */
package com.zenvelix.photoselect.domain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("HandlerLeak")
public class PhotoSelectorDomain {

    public static final int STATE_UPDATE = 0;
    public static final int STATE_RECCENT = 1;
    public static final int STATE_GET = 2;
    public static final int STATE_CITY_RECCEN = 3;

    public static final int REQUEST_MEDIA_READ_PERMISSION = 211;

    /**
     * Set by each request method to the kind of load last requested; starts as STATE_GET.
     */
    public int mState = STATE_GET;

    public boolean permissionGranted = false;

    /**
     * True while a permission request is pending, so repeated requests do not open a second one;
     * both callbacks reset it.
     */
    private boolean requesting = false;

    /**
     * Album name of the last getAlbum call; empty until then.
     */
    public String mGetAlbumName = "";
    private TripBaseFragment fragment;
    private String mediaType;

    private Context context;
    /**
     * Pending loads, shared between the request methods on the calling thread and the consumer
     * thread; tasks are added without the lock but polled under it.
     */
    private LinkedBlockingQueue<PhotoSelectorTask> taskQueue;
    /**
     * Non-null only while a consumer runs; read and written only while holding this object's lock.
     */
    private Thread consumerThread;

    public PhotoSelectorDomain(Context context) {
        taskQueue = new LinkedBlockingQueue<PhotoSelectorTask>();
        this.context = context;
    }

    /**
     * Reports the permission outcome as a photo_authorize event; any Throwable from tracking is
     * logged so it cannot break the permission callback.
     */
    private void trackAuthorizeResult(String result) {
        try {
            Map<String, String> pageInfo = new HashMap<String, String>();
            pageInfo.put("result", result);
            UniApi.getUserTracker().trackCommitEvent("photo_authorize", null, pageInfo);
        } catch (Throwable e) {
            UniApi.getLogger().error("commitTrack", e);
        }
    }

    /**
     * Drops tasks the consumer has not yet taken; a task already running still delivers its
     * result.
     */
    public void clearData() {
        taskQueue.clear();
    }

    /**
     * The task is queued before requestPermission so it is already in the queue when a consumer
     * starts.
     */
    public void getAlbum(String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener) {
        mState = STATE_GET;
        mGetAlbumName = albumName;
        PhotoSelectorAlbumTask photoSelectorTask = new PhotoSelectorAlbumTask(context, albumName, listener, mediaType);
        taskQueue.add(photoSelectorTask);
        requestPermission();
    }

    public void getCityReccent(ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener) {
        mState = STATE_CITY_RECCEN;
        PhotoSelectorCityRecentTask photoSelectorTask = new PhotoSelectorCityRecentTask(context, listener, mediaType);
        taskQueue.add(photoSelectorTask);
        requestPermission();
    }

    public void getReccent(ZenvelixPhotoSelectFragment.OnLocalReccentListener listener) {
        mState = STATE_RECCENT;
        PhotoSelectorRecentTask photoSelectorTask = new PhotoSelectorRecentTask(context, listener, mediaType);
        taskQueue.add(photoSelectorTask);
        requestPermission();
    }

    @SuppressLint("NewApi")
    public void requestPermission() {
        // While a request is pending the new task just waits in the queue; the grant callback
        // drains it along with earlier ones.
        if (requesting) {
            return;
        }
        // Both read and write storage are required; when both are held the queue is drained at
        // once.
        permissionGranted = PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionGranted) {
            requesting = true;
            // The fragment hosts the request when set; otherwise the top activity does.
            PermissionsHelper.requestPermissions((fragment == null) ? TripBaseActivity.getTopActivity() : fragment, "当您查看相册时，需要用到存储权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            trackAuthorizeResult("authorized");
                            requesting = false;
                            permissionGranted = true;
                            startPhotoSelectTask();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            // Tasks stay queued after a denial and run only when a later call
                            // finds permission granted.
                            trackAuthorizeResult("denied");
                            requesting = false;
                            PermissionsHelper.showDeniedPermissionsDialog(perms,
                                    true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fragment.popToBack();
                                        }
                                    });
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        } else {
            startPhotoSelectTask();
        }
    }

    public void setFragment(TripBaseFragment f) {
        this.fragment = f;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Starts one consumer thread when none is running. It runs the queued tasks one at a time and
     * ends once the queue is empty.
     */
    public void startPhotoSelectTask() {
        // Checking and creating the thread under the lock, while the consumer clears the field
        // under the same lock, means a task added before this call is run: either the running
        // consumer polls it, or that consumer has already exited and a new one starts.
        synchronized (this) {
            if (consumerThread != null) {
                return;
            }
            consumerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        PhotoSelectorTask task;
                        synchronized (PhotoSelectorDomain.this) {
                            // Polling and clearing consumerThread happen in one locked step, so
                            // startPhotoSelectTask never sees a non-null thread that is about to
                            // exit without polling again.
                            task = taskQueue.poll();
                            if (task == null) {
                                consumerThread = null;
                                return;
                            }
                        }
                        // A failing task is logged and skipped; the loop moves on to the next one.
                        try {
                            task.start();
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
            });
            consumerThread.start();
        }
    }

    /**
     * Queues an album-list refresh; its listener receives the result of getAlbums on the main
     * thread.
     */
    public void updateAlbum(ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener) {
        mState = STATE_UPDATE;
        PhotoSelectorUpdateAlbumTask photoSelectorTask = new PhotoSelectorUpdateAlbumTask(context, listener, mediaType);
        taskQueue.add(photoSelectorTask);
        requestPermission();
    }
}
