/*
 * Drives a batch of PhotoModel uploads: a start call stores the photos, checks login and lazily
 * creates one UploadFileWorker bound to the current session. An AsyncTask then compresses each
 * original off the main thread and hands the compressed files to the worker. Worker callbacks flow
 * into onUploadResult, which writes returned URLs back onto the matching models and counts down
 * NumUploadPhoto. When the count reaches zero the batch is marked complete and the callback
 * receives the same list, modified in place; mFlagUploadCompleted lets cancelUndone act only
 * mid-batch.
 */
package com.taobao.trip.commonbusiness.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * 照片上传帮助类。
 */
public class PhotoUploadHelper {


    /**
     * Codes passed to onUploadPhotoFailed: ErrNotLogin when no logged-in session is found,
     * ErrNoValidFile for null or empty input or when no photo produced a compressed file.
     */
    public static final int ErrNone = 0;
    public static final int ErrNotLogin = 1;
    public static final int ErrNoValidFile = 2;




    public static interface OnUploadPhotoCallback {
        abstract void onUploadPhotoFailed(int errorCode, String errMsg);

        abstract void onUploadPhotoStart();

        abstract void onUploadPhotoComplete(ArrayList<PhotoModel> photos);
    }

    /**
     * Bridges worker events into the batch count: both error and finish end in onUploadResult, so
     * the count reaches zero only when every submitted file reports once.
     */
    UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {

        @Override
        public void onError(String errType, String errCode, String errMsg) {
            Debug("Upload Fail errType:" + errType + ",errCode:" + errCode + ",errMsg" + errMsg);
            // A failure carries no path, so no model gets a URL, but the photo still counts toward
            // completion.
            onUploadResult(false, null, null);

        }

        @Override
        public void onFinish(UploadFileInfo arg0, String arg1) {
            String uploadFilePath = arg0.getFilePath();
            Debug("Upload ok " + uploadFilePath + "[" + arg1 + "]");
            File file = new File(uploadFilePath);
            // The reported path is the temporary compressed copy, not the original, so this only
            // removes the scratch file.
            file.delete();

            onUploadResult(true, uploadFilePath, arg1);

        }

        @Override
        public void onProgress(int arg0) {

        }

        @Override
        public void onStart() {

        }
    };

    private ArrayList<PhotoModel> mUploadPhotos;
    public OnUploadPhotoCallback mUploadCallback;
    private UploadFileWorker mUploadWorker;
    /**
     * Files still expected to report back; set to the batch size before compression, then reduced
     * for each result and for each photo that produced no compressed path.
     */
    private int NumUploadPhoto = 0;
    /**
     * True between batches; set false when uploadFile begins and true again only when the count
     * reaches zero or uploadFile1 runs.
     */
    boolean mFlagUploadCompleted = true;
    Context mActivity;

    public PhotoUploadHelper(Context activity) {
        mActivity = activity;
    }

    /**
     * 取消执行中的上传动作。
     */
    public boolean cancelUndone(){
        if(!mFlagUploadCompleted && mUploadWorker != null){
            mUploadWorker.cancelUndoneTask();
            return true;
        }
        return false;
    }

    private void onUploadResult(boolean ok, String uploadFilePath, String retAbsoluteUrl) {
        if (ok) {
            setUploadUrlForFile(uploadFilePath, retAbsoluteUrl);
        }

        // Pre-decrement with <= 0 ends the batch on the last report. Example: three photos, one
        // failed compression, leaves 2 after onPostExecute; one error and one finish then bring it
        // to 0 and fire completion.
        if (--NumUploadPhoto <= 0) {
            String urls = buildUploadUrlsJson();
            Debug("afterSelectImage [" + urls + "]");
            mFlagUploadCompleted = true;
            if(mUploadCallback != null) {
                mUploadCallback.onUploadPhotoComplete(mUploadPhotos);
            }
        }
    }

    private String buildUploadUrlsJson() {
        if (mUploadPhotos == null || mUploadPhotos.size() == 0) {
            return "";
        }

        // Keys are numbered only over photos that have a URL: with URLs "a", "" and "b" the map is
        // pict1=a, pict2=b. The result is only written to the debug log.
        Map<String, String> urls = new HashMap<String, String>();
        int index = 0;
        for (PhotoModel img : mUploadPhotos) {
            if (!TextUtils.isEmpty(img.getUploadUrl())) {
                index++;
                urls.put("pict" + String.valueOf(index), img.getUploadUrl());
            }
        }

        String retJson = "";
        if (urls.size() > 0) {
            retJson = JSON.toJSONString(urls);
        }

        return retJson;
    }

    private void setUploadUrlForFile(String uploadFilePath, String retUrl) {
        Debug("matchUrl [" + uploadFilePath + "][" + retUrl + "]");
        if (TextUtils.isEmpty(uploadFilePath) || mUploadPhotos == null) {
            return;
        }

        // Every model whose compressed path equals the reported one gets the URL, so models
        // sharing a path all receive it.
        for (PhotoModel pi : mUploadPhotos) {
            if (uploadFilePath.equals(pi.getUploadFilePath())) {
                pi.setUploadUrl(retUrl);
            }
        }
    }



    public void setOnUploadPhotoCallback(OnUploadPhotoCallback l) {
        mUploadCallback = l;
    }

    /**
     * 上传单个文件，对传来的pictureModel进行原地修改。
     * @param pictureInfo
     */
    public void startUploadFile(PhotoModel pictureInfo) {
        if (pictureInfo == null) {
            if(mUploadCallback != null)
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
            return;
        }

        // Clearing reuses the stored list; if that list came from the list overload, the caller's
        // own list is emptied too, since it is held by reference.
        if (mUploadPhotos == null) {
            mUploadPhotos = new ArrayList<PhotoModel>();
        } else {
            mUploadPhotos.clear();
        }
        mUploadPhotos.add(pictureInfo);
        uploadFile();
    }

    protected void Debug(String msg) {
        UniApi.getLogger().d("photoselect", msg);
    }

    /**
     * 上传已选择的图片。注意：需对传入PhotoModel修改uploadUrl。
     */
    void uploadFile() {
        // The in-progress flag is cleared and onUploadPhotoStart fires before the login check, so
        // a not-logged-in failure follows a start event.
        mFlagUploadCompleted = false;
        if(mUploadCallback != null)
            mUploadCallback.onUploadPhotoStart();

        Login login = UniApi.getLogin();
        if(login == null || (!login.hasLogin())) {
            Debug("user not login");
            if(mUploadCallback != null)
                mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "用户未登陆");
            return;
        }

        // The worker is created once and then reused, so session info is registered only on the
        // first upload through this helper.
        if (mUploadWorker == null) {
            String sid = login.getSid();
            String authCode = login.getUserEcode();
            String userId = login.getUserId();
            String userNick = login.getUserNick();
            Debug(userId+"/"+userNick);
            mUploadWorker = new UploadFileWorker();
            mUploadWorker.initUpload(sid, authCode, userId, userNick, mActivity);
            mUploadWorker.setOnPhotoUploadListener(uploadListener);
        }
        // Set before compression starts so that onPostExecute can subtract the photos that yield
        // no path.
        NumUploadPhoto = mUploadPhotos.size();
        new CompressAndUploadAsyncTask().execute();
    }

    /**
     * Skips compression and upload entirely and reports the current list as complete.
     */
    void uploadFile1() {
        Debug("without upload...");
        mFlagUploadCompleted = true;
        if(mUploadCallback != null) {
            mUploadCallback.onUploadPhotoComplete(mUploadPhotos);
        }
    }

    /**
     * 上传选择的图片文件。注意：需对传入PhotoModel修改uploadUrl。
     * @param pictureInfo
     */
    public void startUploadFile(ArrayList<PhotoModel> pictureInfo) {
        if(pictureInfo == null || pictureInfo.size() == 0) {
            if(mUploadCallback != null)
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
            return;
        }
        // The caller's list is kept, not copied; models are updated in place and this same list is
        // passed to onUploadPhotoComplete.
        mUploadPhotos = pictureInfo;
        uploadFile();
    }

    class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String> > {

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> newPaths = new ArrayList<String>();
            Debug("cps dev:before compress"+System.currentTimeMillis());
            try {
                // Paths are added in list order, so index i in onPostExecute refers to
                // mUploadPhotos.get(i). A photo whose compression throws gets a null path, which
                // onPostExecute counts down.
                for(PhotoModel pictureModel : mUploadPhotos) {
                    String newPath = null;
                    try {
                        newPath = mUploadWorker.compressFile(mActivity, pictureModel.getOriginalPath());
                    } catch (Throwable t) {
                        UniApi.getLogger().error("CompressAndUploadAsyncTask", t);
                    }
                    newPaths.add(newPath);
                }
            } catch (Throwable t) {
                UniApi.getLogger().error("CompressAndUploadAsyncTask", t);
            }
            Debug("cps dev:end compress"+System.currentTimeMillis());
            return newPaths;
        }

        @Override
        protected void onPostExecute(List<String> newPaths) {
            super.onPostExecute(newPaths);
            boolean uploaded = false;
            Debug("compressFiels " + newPaths.size()+"-"+NumUploadPhoto);
            Debug("start upload"+System.currentTimeMillis());
            // Runs on the main thread after compression; paths line up with mUploadPhotos by
            // index, and the compressed path is stored on the model so onUploadResult can match
            // the returned URL to it.
            for(int i = 0; i < newPaths.size(); i++) {
                String newPath = newPaths.get(i);
                if (!TextUtils.isEmpty(newPath)) {
                    mUploadWorker.uploadFile(newPath);
                    mUploadPhotos.get(i).setUploadFilePath(newPath);
                    uploaded = true;}
                else{
                    //漏传的，要减1，否则会一直无法触发完成回调
                    NumUploadPhoto--;
                }
            }
            Debug("end upload"+System.currentTimeMillis());
            // Only when no photo got a compressed path does the batch end here, as a failure;
            // otherwise completion comes through the worker callbacks.
            if(NumUploadPhoto == 0&&!uploaded){
                if(mUploadCallback != null)
                    mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
            }
        }
    }
}
