/*
 * Base for update steps that download one versioned package and hand it to a subclass. doWork
 * binds the URL and version from a VersionData, and downloadAndApply then makes sure the download
 * and extract directories exist. It downloads through DownloadTools, backs up the working
 * directory when asked, calls doSpecialWork, and always deletes the downloaded file. Failures are
 * reported on the parent message when one is set.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourcePath;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.impl.update.model.VersionData;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.File;

abstract public class Operation {

	protected Context mContext;
	protected FusionMessage mParentMsg;
	private DownloadTools downloadTools;
	/**
	 * Set by prepareDirectories and used by subclasses as the root folder for unpacking.
	 */
	protected File mExtractDir;
	/**
	 * Path of the downloaded package, set by downloadAndApply before doSpecialWork runs.
	 */
	protected String mLocalFile;
	protected String mVersion;
	protected boolean mNeedBackupWorker;

	private String downloadUrl;
	private File downloadDir;

	protected Operation(Context context, boolean backup) {
		this(context, null, backup);
	}

	protected Operation(Context context, FusionMessage parentMsg, boolean backup) {
		mContext = context;
		mParentMsg = parentMsg;
		downloadTools = DownloadTools.getInstance(context);
		mNeedBackupWorker = backup;
	}

	/**
	 * Runs its checks only while either directory is unset. A path that exists but is not a
	 * directory is deleted and recreated. The exception is thrown before downloadAndApply's try,
	 * so it reaches the caller of doWork.
	 */
	private void prepareDirectories() {
		if (downloadDir == null || mExtractDir == null) {
			downloadDir = new File(DynamicResourcePath.getDownloadDir());
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			} else if (!downloadDir.isDirectory()) {
				Utils.delAllFile(downloadDir.getAbsolutePath());
				downloadDir.mkdir();
			}
			if (!downloadDir.exists() || !downloadDir.isDirectory()) {
				throw new RuntimeException("can't create download directory");
			}
			mExtractDir = new File(DynamicResourcePath.getExtractDir());
			if (!mExtractDir.exists()) {
				mExtractDir.mkdirs();
			} else if (!mExtractDir.isDirectory()) {
				Utils.delAllFile(mExtractDir.getAbsolutePath());
				mExtractDir.mkdir();
			}
			if (!mExtractDir.exists() || !mExtractDir.isDirectory()) {
				throw new RuntimeException("can't create download/tmp_extract directory");
			}
		}
	}

	private boolean downloadAndApply() {
		prepareDirectories();
		mLocalFile = downloadTools.downloadResource(downloadUrl, downloadDir.getAbsolutePath());

		// An empty path means the download or the write failed.
		if (TextUtils.isEmpty(mLocalFile))
			return false;
		boolean result = false;
		try {

			if (mNeedBackupWorker) {
				// backup working directory
				Utils.delAllFile(DynamicResourcePath.getBackupDir());
				new File(DynamicResourcePath.getBackupDir()).mkdirs();
				// A failed backup stops before doSpecialWork, and the finally still deletes the
				// downloaded file.
				if (!DynamicResourcePath.backupWorkingdirectory()) {
					UniApi.getLogger().e("update", "backup working directory failed!!");
					return false;
				}
			}
			result = doSpecialWork();
			if (!result && mParentMsg != null) {
				mParentMsg.setError(1, "params error", "data or core pkg update failed");
			}
		} catch (RuntimeException e) {
			// A runtime failure in doSpecialWork returns false without setting an error on the
			// parent message.
			Log.w("StackTrace", e);
		} finally {
			Utils.delAllFile(mLocalFile);
		}
		return result;
	}

	protected abstract boolean doSpecialWork();

	private boolean bindVersionData(VersionData data) {
		downloadUrl = data.getUrl();
		mVersion = data.getVersion();
		// Both the URL and the version must be non-null for the work to start.
		return !(downloadUrl == null || mVersion == null);
	}

	public boolean doWork(VersionData data) {
		if (!bindVersionData(data)) {
			if(mParentMsg!=null) {
				mParentMsg.setError(1, "params error", "data or core pkg update failed");
			}
			return false;
		}
		return downloadAndApply();
	}

	public void setFusionMessage(FusionMessage msg) {
		mParentMsg = msg;
	}

	private static final String PASSWORD = "YOUR_UPDATE_PKG_PASSWORD";

	/**
	 * Password that DbOperation.unzipToExtractDir sets on the package zip before extracting it.
	 */
	public String getUpdatePkgPassword() {
		return PASSWORD;
	}
}
