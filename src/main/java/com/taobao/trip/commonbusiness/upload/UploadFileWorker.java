/*
 * Compresses image files into a scratch folder and submits files to the shared FileUploadMgr,
 * relaying its events to one OnPhotoUploadListener. initUpload must run first: it registers the
 * session and creates the mUploadFiles list and the SDK listener that uploadFile and
 * cancelUndoneTask rely on. mUploadFiles tracks submitted tasks; a finish event removes the
 * matching entry, so cancelUndoneTask asks the manager to remove only tasks with no finish event.
 */
package com.taobao.trip.commonbusiness.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.ImageCompressUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 *  统一上传功能。注意：文件需要是已存在的绝对路径。
 *  使用示例：先调用initUpload()，再setOnPhotoUploadListener()。然后调用uploadFile()，发起上传。
 *            注意：若上传动作已开始，但尚未结束的情况下，勿调用set/initUpload()，以防重置参数导致上传失败。
 */
public class UploadFileWorker {
    private static final String TAG = "UploadFileWorker";

    /**
     * Business code attached to every UploadFileInfo submitted by uploadFile.
     */
    public static final String MtopUploadBiz = "alitrip";
    FileUploadBaseListener mUploadListener;
    private OnPhotoUploadListener mOnPhotoUploadListener;

    public static interface OnPhotoUploadListener {
        abstract void onStart();

        abstract void onProgress(int percent);

        void onFinish(UploadFileInfo info, String url);

        void onError(String failStatus, String responseCode, String arg2);
    }

    /**
     * Submitted tasks not yet reported finished; entries are added in uploadFile and removed in
     * the SDK onFinish, but not on error.
     */
    List<UploadFileInfo> mUploadFiles;

    private String ownerNick = "";

    public UploadFileWorker() {

    }

    /**
     * 取消所有未完成的上传任务。
     */
    public void cancelUndoneTask() {
            // Requires initUpload to have run, since mUploadFiles is created there. Entries
            // removed from the manager stay in mUploadFiles.
            Debug("cancelUndoneTask count: " + mUploadFiles.size());
            for(UploadFileInfo info: mUploadFiles){
                FileUploadMgr.getInstance().removeTask(info);
            }
    }

    void Debug(String msg) {
        UniApi.getLogger().d("photoselect", msg);
    }

    /**
     * Requested width and height for the sampled decode in compressFile; the decode divides by a
     * power-of-two factor, so the decoded image can still exceed them, e.g. 4000x3000 decodes at
     * 2000x1500.
     */
    private int MAX_COMPRESS_HEIGHT = 1280, MAX_COMPRESS_WIDTH = 1280;
    /*
     * 若要使用本地的压缩策略，请将此处返回值设置为false
     * 当前使用本地压缩策略
     */
    public boolean isUseSDKCompress(){
        return false;
    }
    /**
     * 将sourcePath对应文件进行压缩处理，失败返回null。并返回新文件路径，该路径不会与原始文件相同。
     * @param sourcePath
     * @return 文件的绝对路径，或null
     */
    public String compressFile(Context context, String sourcePath) {
        Debug("compress source [" + sourcePath + "]");
        // Stays null unless the checks pass; the do/while(false) below lets a failed check break
        // straight to the return.
        String retPath = null;

        //进行有效性校验
        do {
            if (!isValidFile(sourcePath)) {
                break;
            }

            //将图片进行压缩处理
            Bitmap cmps = Utilz.decodeSampledBitmapFromFile(sourcePath, MAX_COMPRESS_WIDTH, MAX_COMPRESS_HEIGHT);
            // The output name joins tmp_, the hex hash of the full source path and the source file
            // name, e.g. tmp_<hash>_a.jpg, so compressing the same source again overwrites the
            // same scratch file. A null decode gives a null path through compressBitmap.
            retPath = compressBitmap(context, cmps, "tmp_" + Integer.toHexString(sourcePath.hashCode()) + "_" + (new File(sourcePath).getName()));
        } while (false);
        return retPath;
    }
    private String compressBitmap(Context context, Bitmap cmps, String destFileName) {
        String retPath;
        //进行压缩
        if (isUseSDKCompress())
            retPath = compressBitmapWithSdk(context, cmps, destFileName);
        else
            retPath = compressBitmapToJpeg(context, cmps, destFileName);
        return retPath;
    }
    /**
     * Writes the external compressor's bytes: images with an aspect ratio under 2 use its default
     * call, taller or wider ones pass their own dimensions to the size-based call. A null byte
     * array still leaves an empty file at the returned path.
     */
    private String compressBitmapWithSdk(Context context, Bitmap cmps, String destFileName) {
        String fullNewPath = null;
        if (cmps != null && context != null) {
            fullNewPath = Utilz.getFullFileName(context, "upload", destFileName);
            Debug("compressFile [" + fullNewPath + "]");

            try {
                FileOutputStream fos = new FileOutputStream(fullNewPath);
                byte[] outByte;
                UniApi.getLogger().d(TAG,"before compress");
                if((!isExtremelyTall(cmps))&&(!isExtremelyWide(cmps))){
                    outByte = ImageCompressUtils.getInstance().CompressImageBitmapDefault(cmps);
                }else{
                    outByte = ImageCompressUtils.getInstance().CompressImageBitmapWithSize(cmps, cmps.getWidth(), cmps.getHeight());
                }
                UniApi.getLogger().d(TAG,"after compress");
                UniApi.getLogger().d(TAG,"size is "+(outByte == null ? 0 : outByte.length));
                UniApi.getLogger().d(TAG,"Bitmap Info"+cmps.getWidth()+","+cmps.getHeight());
                if (outByte != null) {
                    fos.write(outByte);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.w("StackTrace", e);
                Debug("err " + e.getMessage());
                fullNewPath = null;
            } catch (IOException e) {
                Log.w("StackTrace", e);
                Debug("err2 " + e.getMessage());
                fullNewPath = null;
            }
        }
        return fullNewPath;
    }
    /**
     * Width over height of at least 2, e.g. 2560x1200 gives 2.13 and counts as wide.
     */
    private boolean isExtremelyWide(Bitmap cmps) {
        float ratio = ((float)cmps.getWidth()) / ((float)cmps.getHeight());

        if(ratio >= 2.0f){
            return true;
        }
        return false;
    }
    private boolean isExtremelyTall(Bitmap cmps) {
        float ratio = ((float)cmps.getHeight()) / ((float)cmps.getWidth());
        if(ratio >= 2.0f){
            return true;
        }
        return false;
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 into the upload scratch folder; a null bitmap or
     * context returns null, and a failure to open or write the file also returns null.
     */
    private String compressBitmapToJpeg(Context context, Bitmap cmps, String destFileName) {
        String fullNewPath = null;
        if (cmps != null && context != null) {
            fullNewPath = Utilz.getFullFileName(context, "upload", destFileName);
            Debug("compressFile [" + fullNewPath + "]");

            try {
                FileOutputStream fos = new FileOutputStream(fullNewPath);
                //将压缩好的图片写入文件中
                cmps.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.w("StackTrace", e);
                Debug("err " + e.getMessage());
                fullNewPath = null;
            } catch (IOException e) {
                Log.w("StackTrace", e);
                Debug("err2 " + e.getMessage());
                fullNewPath = null;
            }
        }
        return fullNewPath;
    }

    /**
     * 注册登陆后，初始化上传相关。
     */
    public void initUpload(String ownerEcode, String ownerCode, String ownerId, String ownerNick, Context context) {
        // Session values go to the SDK first; the new list and listener replace any previous ones,
        // so tasks submitted earlier are no longer listed for cancelUndoneTask.
        SDKUtils.registerSessionInfo(ownerEcode, ownerCode, ownerId);
        this.ownerNick = ownerNick;

        mUploadFiles = new ArrayList<UploadFileInfo>();
        mUploadListener = new FileUploadBaseListener() {

            // The two overloads without UploadFileInfo are left empty; events are forwarded only
            // through the three-argument onError, onFinish with file info, onProgress and onStart.
            public void onFinish(String responseData) {
            }

            public void onError(String failStatus, String responseCode) {

            }

            @Override
            public void onError(String failStatus, String responseCode, String arg2) {
                if(mOnPhotoUploadListener != null)
                    mOnPhotoUploadListener.onError(failStatus, responseCode, arg2);
            }

            @Override
            public void onFinish(UploadFileInfo info, String arg1) {
                // Removes the first entry with the same file path; breaking right after remove
                // keeps the for-each iterator from advancing over a modified list.
                if (info != null && !TextUtils.isEmpty(info.getFilePath())) {
                    int i = 0;
                    for (UploadFileInfo finfo : mUploadFiles) {
                        if (info.getFilePath().equals(finfo.getFilePath())) {
                            mUploadFiles.remove(i);
                            break;
                        }
                        i++;
                    }
                }
                if(mOnPhotoUploadListener != null)
                    mOnPhotoUploadListener.onFinish(info, arg1);
            }

            @Override
            public void onProgress(int arg0) {
                if(mOnPhotoUploadListener != null)
                    mOnPhotoUploadListener.onProgress(arg0);

            }

            @Override
            public void onStart() {
                if(mOnPhotoUploadListener != null)
                    mOnPhotoUploadListener.onStart();
            }

        };
    }

    /**
     * A path counts as valid only when non-empty and pointing to something that exists on disk.
     */
    boolean isValidFile(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return false;
        }
        File file = new File(absolutePath);
        return file.exists();
    }

    public void setOnPhotoUploadListener(OnPhotoUploadListener callback) {
        mOnPhotoUploadListener = callback;
    }

    /**
     * 将fullSourcePath路径的文件进行上传
     * @param fullSourcePath
     */
    public void uploadFile(String fullSourcePath) {
        // Missing files are dropped with no listener event. initUpload must have run, since both
        // the task list and the SDK listener come from it.
        if (!isValidFile(fullSourcePath)) {
            return;
        }

        Debug("file:" + fullSourcePath);
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(fullSourcePath);
        info.setBizCode(MtopUploadBiz);
        info.setOwnerNick(ownerNick);
        // Recorded before submission so cancelUndoneTask can reach the task even before the
        // manager reports back.
        mUploadFiles.add(info);
        FileUploadMgr.getInstance().addTask(info, mUploadListener);
    }
}
