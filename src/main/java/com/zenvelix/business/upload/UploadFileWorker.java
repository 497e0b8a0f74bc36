/*
 * Turns image files into downscaled JPEG temp files and queues them with the mtop FileUploadMgr,
 * passing upload events on to one OnPhotoUploadListener. initUpload must run first: it registers
 * the session, creates the task list and builds the manager listener that uploadFile and
 * cancelUndoneTask rely on. uploadFile adds each task to mUploadFiles before queuing it, the
 * manager's onFinish removes it again by file path, and cancelUndoneTask removes whatever is still
 * listed from the manager. Since isUseSDKCompress returns false, compressFile always writes
 * through compressWithPlatform.
 */
package com.zenvelix.business.upload;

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

public class UploadFileWorker
{
	private static final String TAG = UploadFileWorker.class.getSimpleName();
	/**
	 * Biz code set on every queued upload.
	 */
	public static final String MtopUploadBiz = "alitrip";

	/**
	 * Uploads queued but not yet finished; replaced by an empty list on each initUpload.
	 */
	List<UploadFileInfo> mUploadFiles;
	private String ownerNick = "";
	/**
	 * Bounds handed to the sampled decode; the decoded image can still be larger, as
	 * Utilz.computeSampleSize shows.
	 */
	private int maxWidth = 1280;
	private int maxHeight = 1280;

	public interface OnPhotoUploadListener {
		void onStart();
		void onProgress(int p);
		void onError(String errType, String errCode, String errMsg);
		void onFinish(UploadFileInfo fileInfo, String t);
	}

	private OnPhotoUploadListener listener;
	FileUploadBaseListener mUploadListener;

	public boolean isUseSDKCompress()
	{
		return false;
	}
	public UploadFileWorker()
	{
	}

	void Debug(String info)
	{
		UniApi.getLogger().d("photoselect", info);
	}

	public void cancelUndoneTask()
	{
		Debug("cancelUndoneTask count: " + mUploadFiles.size());
		for (UploadFileInfo file : mUploadFiles) {
			FileUploadMgr.getInstance().removeTask(file);
		}
	}

	public String compressFile(Context context, String path)
	{
		Debug("compress source [" + path + "]");
		// Returns null for an empty path or a missing file; otherwise the image is decoded
		// downsampled and turned upright before being written.
		if (!isValidFile(path)) {
			return null;
		}
		Bitmap compressBitmap = Utilz.decodeSampledBitmapFromFile(path, maxWidth, maxHeight); //压缩后的bitmap
		// The temp name is "tmp_" plus a hash of the source path plus the source's file name, so
		// two sources with the same name in different folders write different temp files.
		return compressBitmap(context, compressBitmap, "tmp_" + Integer.toHexString(path.hashCode()) + "_" + (new File(path)).getName());
	}

	private String compressBitmap(Context context, Bitmap compressBitmap, String fileName)
	{
		String srcFile = null;
		if (isUseSDKCompress()) {
			srcFile = compressWithSdk(context, compressBitmap, fileName);
		}
		else {
			srcFile = compressWithPlatform(context, compressBitmap, fileName);
		}
		return srcFile;
	}

	private String compressWithPlatform(Context context, Bitmap compressBitmap, String fileName)
	{
		if (compressBitmap == null || context == null) {
			return null;
		}
		// The target sits in an upload folder of the app cache or files directory, and an existing
		// file of that name is overwritten.
		String filePath = Utilz.getFullFileName(context, "upload", fileName);
		Debug("compressFile [" + filePath + "]");
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			// JPEG at quality 80; the path is returned on success, null for a null bitmap or
			// context or any write error.
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			return filePath;
		}
		catch (FileNotFoundException localFileNotFoundException) {
			Log.w("StackTrace", localFileNotFoundException);
			Debug("err " + localFileNotFoundException.getMessage());
		}
		catch (IOException localIOException) {
			Log.w("StackTrace", localIOException);
			Debug("err2 " + localIOException.getMessage());
		}
		return null;
	}

	private String compressWithSdk(Context context, Bitmap compressBitmap, String fileName)
	{
		if (compressBitmap == null || context == null) {
			return null;
		}
		String filePath = Utilz.getFullFileName(context, "upload", fileName);
		Debug("compressFile [" + filePath + "]");
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			UniApi.getLogger().d(TAG,"before compress");
			byte[] SDKCompressImage = null;
			// Images with one side at least twice the other are compressed at their own width and
			// height; the rest use the library default.
			if (isTallImage(compressBitmap) || isWideImage(compressBitmap)) {
				SDKCompressImage = ImageCompressUtils.getInstance().CompressImageBitmapWithSize(compressBitmap, compressBitmap.getWidth(), compressBitmap.getHeight());
			}
			else {
				 SDKCompressImage = ImageCompressUtils.getInstance().CompressImageBitmapDefault(compressBitmap);
			}
			UniApi.getLogger().d(TAG,"after compress");
			UniApi.getLogger().d(TAG,"size is " + ( SDKCompressImage==null?0:SDKCompressImage.length));
			UniApi.getLogger().d(TAG,"Bitmap Info" + (compressBitmap.getWidth()+","+compressBitmap.getHeight()));
			if (null!=SDKCompressImage){
				fos.write(SDKCompressImage); //图片压缩的数据
			}
			fos.flush();
			fos.close();
			return filePath;
		}
		catch (FileNotFoundException localFileNotFoundException) {
			Log.w("StackTrace", localFileNotFoundException);
			Debug("err " + localFileNotFoundException.getMessage());
		}
		catch (IOException localIOException) {
			Log.w("StackTrace", localIOException);
			Debug("err2 " + localIOException.getMessage());
		}
		return null;
	}

	private boolean isTallImage(Bitmap compressBitmap)
	{
		// Cast to float so the ratio keeps its fraction, e.g. 640x1300 gives about 2.03 and counts
		// as tall.
		if ((float) compressBitmap.getHeight() / compressBitmap.getWidth() >= 2)
			return true;
		return false;
	}
	private boolean isWideImage(Bitmap compressBitmap)
	{
		if ((float) compressBitmap.getWidth() / compressBitmap.getHeight() >= 2)
			return true;
		return false;
	}


	public void initUpload(String usersid, String useResource, String userId, String userNick, Context context)//usersid是sid, useResource是ecode
	{
		// Registers the session through the mtop SDK's static SDKUtils before any task is queued.
		SDKUtils.registerSessionInfo(usersid, useResource, userId);
		ownerNick = userNick;
		mUploadFiles = new ArrayList<UploadFileInfo>();

		mUploadListener = new FileUploadBaseListener() {
			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onProgress(int p) {
				if (listener != null) {
					listener.onProgress(p);
				}
			}

			@Override
			public void onFinish(UploadFileInfo uploadFileInfo, String result) {
				// Removes the finished task from mUploadFiles so a later cancel skips it; only the
				// first entry with that path is removed.
				if (uploadFileInfo != null && !TextUtils.isEmpty(uploadFileInfo.getFilePath())) {
					int i = 0;
					for (UploadFileInfo f : mUploadFiles) {
						if (uploadFileInfo.getFilePath().equals(f.getFilePath())) {
							// Breaking right after remove matters: continuing the for-each over a
							// list it just changed would throw ConcurrentModificationException.
							mUploadFiles.remove(i);
							break;
						}
						i++;
					}
				}
				// 上传成功回调
				if (listener != null) {
					listener.onFinish(uploadFileInfo, result);
				}

			}

			@Override
			public void onError(String errType, String errCode, String errMsg) {
				// Mtop 请求失败回调
				if (listener != null) {
					listener.onError(errType, errCode, errMsg);
				}
			}

			public void onError(String file, String errMsg) {
			}

			public void onFinish(String result) {
			}
		};
	}

	/**
	 * True only for a non-empty path naming a file that exists.
	 */
	boolean isValidFile(String path)
	{
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		File file = new File(path);
		return file.exists();
	}

	public void setOnPhotoUploadListener(OnPhotoUploadListener l)
	{
		listener = l;
	}

	public void uploadFile(String uri)
	{
		// An invalid path is dropped with no listener call, so a caller counting pending uploads
		// gets neither finish nor error for it.
		if (!isValidFile(uri)) {
			return;
		}
		Debug("file:" + uri);

		UploadFileInfo uploadFile = new UploadFileInfo();
		uploadFile.setFilePath(uri);
		uploadFile.setBizCode(MtopUploadBiz);
		uploadFile.setOwnerNick(ownerNick);

		// Listed before queuing so cancelUndoneTask can reach it.
		mUploadFiles.add(uploadFile);
		FileUploadMgr.getInstance().addTask(uploadFile, mUploadListener);
	}
}
