/*
 * Applies a core update package. doSpecialWork extracts the password-protected zip into a folder
 * under the extract directory and copies that folder into the backup directory. It then records
 * the package version as both the worker and updater core version and flags the core as updated.
 * The extracted folder is deleted afterwards, and the versions change only when extraction and
 * copy both succeed.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourcePath;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.uniapi.UniApi;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class CoreOperation extends Operation{

	public CoreOperation(Context context, boolean cleanIncreaseList) {
		super(context, cleanIncreaseList);
	}

	private boolean unzipPackage(){
		ZipFile zipFile = null;
		File dstFile = null;
		try{
			zipFile = new ZipFile(mLocalFile);
			zipFile.setPassword(getUpdatePkgPassword());
			int endIndex = mLocalFile.lastIndexOf(".zip");
			int startIndex = mLocalFile.lastIndexOf(File.separator);
			// The folder name is the file name between the last separator and ".zip", so
			// "/sd/up/core_12.zip" gives "core_12".
			String dirName = mLocalFile.substring(startIndex + 1, endIndex);
			dstFile = new File(mExtractDir, dirName);
			zipFile.extractAll(dstFile.getAbsolutePath());
			boolean copySuccess = Utils.copy(dstFile.getAbsolutePath(), DynamicResourcePath.getBackupDir());
			if(!copySuccess){
				UniApi.getLogger().e("update", "can't copy \"" + dstFile.getAbsolutePath() + "\"");
				return false;
			}
		}catch(ZipException e){
			Log.w("StackTrace", e);
			UniApi.getLogger().e("update", "there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
			return false;
		}finally{
			// Runs on success and failure alike so the temporary extraction does not remain. Only
			// ZipException is caught; other exceptions propagate after this cleanup.
			if(dstFile != null && dstFile.exists()){
				Utils.delAllFile(dstFile.getAbsolutePath());
			}
		}
		return true;
	}

	private void updateCoreVersions(){
		DynamicResourceUtils.getInstance().setWorkerCoreVersion(mVersion);
		DynamicResourceUtils.getInstance().setUpdatorCoreVersion(mVersion);
	}

	@Override
	protected boolean doSpecialWork() {
		if(!unzipPackage()){
			return false;
		}
		updateCoreVersions();
		Preferences.getInstance(mContext).setCoreUpdated(true);
		return true;
	}

}
