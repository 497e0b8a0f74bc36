/*
 * Compresses a set of photo models off the main thread, uploads the results through
 * UploadFileWorker and reports start, completion or failure to one callback. Either
 * startUploadFile stores the models and calls uploadFile, which checks login, creates the worker
 * once, sets pendingCount and runs the compress task. That task queues each compressed file and
 * records its path on the model. Worker callbacks match each finished upload back to its model by
 * that path and store the returned URL; every finish, error or failed compression lowers
 * pendingCount, and completion is reported at zero.
 */
package com.zenvelix.business.upload;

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

public class PhotoUploadHelper
{
	/**
	 * Created on the first logged-in upload and reused afterwards, so the session given to
	 * initUpload is the one from that first call.
	 */
	private UploadFileWorker uploadWorker;
	private ArrayList<PhotoModel> photoModels;
	Context mActivity;

	public static final int ErrNone = 0;
	public static final int ErrNotLogin = 1;
	public static final int ErrNoValidFile = 2;

	public interface OnUploadPhotoCallback {
		void onUploadPhotoStart();
		void onUploadPhotoComplete(ArrayList<PhotoModel> photoModels);
		void onUploadPhotoFailed(int errorCode, String desc);
	}

	public OnUploadPhotoCallback mUploadCallback;

	public PhotoUploadHelper(Context activity)
	{
		mActivity = activity;
	}

	/**
	 * Numbers only the models that have a URL, in order from pict1: with three models where the
	 * second has none, pict1 is the first URL and pict2 the third; returns an empty string when
	 * none have one, and is used only for a log line.
	 */
	private String buildUploadUrlJson()
	{
		if (photoModels == null || photoModels.size() == 0)
			return "";
		Map<String, String> payloadMap = new HashMap<String, String>();
		int entry = 0;
		for (PhotoModel model : photoModels) {
			if (!TextUtils.isEmpty(model.getUploadUrl())) {
				entry++;
				payloadMap.put("pict" + String.valueOf(entry), model.getUploadUrl());
			}
		}
		if (payloadMap.size() > 0)
			return JSON.toJSONString(payloadMap);
		else
			return "";
	}

	private void updateUploadUrl(String filePath, String url)
	{
		Debug("matchUrl [" + filePath + "][" + url + "]");
		if (TextUtils.isEmpty(filePath) || photoModels == null) return;
		for (PhotoModel model : photoModels) {
			if (filePath.equals(model.getUploadFilePath())) {
				model.setUploadUrl(url);
			}
		}
	}

	UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
		@Override
		public void onError(String errType, String errCode, String errMsg) {
			Debug("Upload Fail errType:" + errType + ",errCode:" + errCode + ",errMsg" + errMsg);
			onFileUploaded(false, null, null);
		}

		@Override
		public void onFinish(UploadFileInfo fileInfo, String t) {
			// The file info's path is the local compressed file, and t is the server result, which
			// is stored as that model's URL.
			String url = fileInfo.getFilePath();
			Debug("Upload ok " + url + "[" + t + "]");
			File f = new File(url);
			if (f != null) {
				f.delete();
			}
			onFileUploaded(true, url, t);
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onStart() {

		}
	};
	private int pendingCount = 0;
	boolean mFlagUploadCompleted = true;
	private void onFileUploaded(boolean success, String filePath, String url)
	{
		if (success) {
			updateUploadUrl(filePath, url);
		}
		// Counts down for success and failure alike, so completion is still reported when some
		// uploads failed; those models simply keep no URL.
		pendingCount--;
		if (pendingCount <= 0) {
			Debug("afterSelectImage [" + buildUploadUrlJson() + "]");
			mFlagUploadCompleted = true;
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoComplete(photoModels);
			}
		}
	}

	/**
	 * Returns true only while an upload started by uploadFile has not reached completion and a
	 * worker exists; the worker then drops its queued tasks.
	 */
	public boolean cancelUndone()
	{
		if (!mFlagUploadCompleted && uploadWorker != null) {
			uploadWorker.cancelUndoneTask();
			return true;
		}
		return false;
	}

	protected void Debug(String info)
	{
		UniApi.getLogger().d("photoselect", info);
	}

	public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback)
	{
		mUploadCallback = callback;
	}

	public void startUploadFile(PhotoModel photoModel)
	{
		if (photoModel != null) {
			if (photoModels == null) {
				photoModels = new ArrayList<PhotoModel>();
			}
			else {
				// Clearing reuses the list, which also empties a list handed earlier to the list
				// overload, since that one is stored by reference.
				photoModels.clear();
			}
			photoModels.add(photoModel);
			uploadFile();
		}
		else {
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			}
		}
	}

	class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(Void... voids) {
			List<String> sArr = new ArrayList<String>();
			Debug("cps lxy:before compress" + System.currentTimeMillis());
			// Runs on a background thread and adds one entry per model, null where compression
			// failed, so indexes line up with photoModels.
			for (PhotoModel model : photoModels) {
				sArr.add(uploadWorker.compressFile(mActivity, model.getOriginalPath()));
			}
			Debug("cps lxy:end compress" + System.currentTimeMillis());

			return sArr;
		}

		@Override
		protected void onPostExecute(List<String> sArr) {
			super.onPostExecute(sArr);
			Debug("compressFiels " + sArr.size() + "-" + pendingCount);
			Debug("start upload" + System.currentTimeMillis());
			boolean hasUpload = false;
			for (int i = 0; i < sArr.size(); i++) {
				String file = sArr.get(i);
				if (!TextUtils.isEmpty(file)) {
					uploadWorker.uploadFile(file);
					photoModels.get(i).setUploadFilePath(file);
					hasUpload = true;
				}
				else {
					// A failed compression counts as finished; if every model fails, pendingCount
					// reaches zero here and the failure callback fires instead of completion.
					pendingCount--;
				}
			}
			Debug("end upload" + System.currentTimeMillis());
			if (pendingCount == 0 && !hasUpload) {
				if (mUploadCallback != null) {
					mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
				}
			}
		}
	}

	void uploadFile()
	{
		mFlagUploadCompleted = false;
		if (mUploadCallback != null) {
			mUploadCallback.onUploadPhotoStart();
		}
		Login login = UniApi.getLogin();
		if (login != null && login.hasLogin()) {
			if (uploadWorker == null) {
				String userSid = login.getSid();
				String userEcode = login.getUserEcode();
				String userId = login.getUserId();
				String userNike = login.getUserNick();
				// session credentials are not written to the log
				Debug(userId + "/" + userNike);
				uploadWorker = new UploadFileWorker();
				uploadWorker.initUpload(userSid, userEcode, userId, userNike, mActivity);
				uploadWorker.setOnPhotoUploadListener(uploadListener);
			}
			// Set before the task starts so the task and the worker callbacks both count down from
			// the full total, e.g. 3 models with one failed compression leave 2 uploads to finish.
			pendingCount = photoModels.size();

			new CompressAndUploadAsyncTask().execute();
		}
		else {
			Debug("user not login");
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "用户未登陆");
			}
		}
	}

	void uploadFile1()
	{
		Debug("without upload...");
		mFlagUploadCompleted = true;
		if (mUploadCallback != null) {
			mUploadCallback.onUploadPhotoComplete(photoModels);
		}
	}

	public void startUploadFile(ArrayList<PhotoModel> models)
	{
		if (models != null && models.size() != 0) {
			// The caller's list is kept by reference, not copied; upload paths and URLs are
			// written into its models.
			photoModels = models;
			uploadFile();
		}
		else {
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			}
		}
	}
}
