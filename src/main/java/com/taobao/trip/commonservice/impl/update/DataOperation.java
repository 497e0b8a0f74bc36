/*
 * Applies a data update package. The zip is extracted with the update password into a temporary
 * folder, and its contents are copied into both the work and backup directories. The worker and
 * updater data versions are then set to the package version. After copying, the names of the
 * copied entries are sent over the fusion bus to the h5cache service for preloading. Any
 * extraction or copy failure returns false before the versions change, and the temporary folder is
 * deleted either way.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourcePath;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;

public class DataOperation extends Operation {

	public DataOperation(Context context, boolean cleanIncreaseList) {
		super(context, cleanIncreaseList);
	}

	private File unzipPackage(ZipFile zipFile) throws ZipException{
			zipFile.setPassword(getUpdatePkgPassword());
			int endIndex = mLocalFile.lastIndexOf(".zip");
			int startIndex = mLocalFile.lastIndexOf(File.separator);
			// Takes the folder name from between the last separator and ".zip", so
			// "/sd/up/data_7.zip" extracts into mExtractDir/data_7.
			String dirName = mLocalFile.substring(startIndex + 1, endIndex);
			File dstFile = new File(mExtractDir, dirName);
			zipFile.extractAll(dstFile.getAbsolutePath());
			return dstFile;
	}

	private boolean applyDataPackage(){
		ZipFile zipFile = null;
		File dstFile = null;
		try{
			zipFile = new ZipFile(mLocalFile);
			dstFile = unzipPackage(zipFile);
			// An empty resName makes copyResources treat the whole extracted folder as the
			// resource.
			copyResources(dstFile, "");
		}catch(ZipException e){
			Log.w("StackTrace", e);
			UniApi.getLogger().e("update", "there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
			return false;
		}catch(RuntimeException e2){
			Log.w("StackTrace", e2);
			return false;
		}finally{
			if(dstFile != null && dstFile.exists()){
				Utils.delAllFile(dstFile.getAbsolutePath());
			}
		}
		return true;
	}

	/**
	 * Sends the JSON list of file names to the h5cache preload_html actor. No response is read
	 * here.
	 */
	private void preloadHtmlFiles(String fileList){
		FusionMessage message = new FusionMessage();
		message.setService("h5cache");
		message.setActor("preload_html");
		message.setParam("file_list", fileList);
		FusionBus.getInstance(mContext).sendMessage(message);
	}

	private void updateDataVersions(){
		DynamicResourceUtils.getInstance().setWorkerDvVersion(mVersion);
		DynamicResourceUtils.getInstance().setUpdatorDvVersion(mVersion);
	}

	/**
	 * Copies resName, a relative path inside the extracted folder, to the same relative path under
	 * the work and backup directories, and throws RuntimeException if either copy fails. For a
	 * nested name such as "a/b", the parent "a" is created under both targets first and the source
	 * becomes dstFile/a/b.
	 */
	private void copyResources(File dstFile, String resName){
		File srcFile;
		String workLevelPath;
		String uploadLevelPath;
		if(resName.contains(File.separator)){
			String levelDir = resName.substring(0, resName.lastIndexOf(File.separator));
			File levelFolder;
			workLevelPath = DynamicResourcePath.getWorkDir() + File.separator + levelDir;
			levelFolder = new File(workLevelPath);
			if(!levelFolder.exists()){
				levelFolder.mkdirs();
			}
			uploadLevelPath = DynamicResourcePath.getBackupDir() + File.separator + levelDir;
			levelFolder = new File(uploadLevelPath);
			if(!levelFolder.exists()){
				levelFolder.mkdirs();
			}
			// Joins the paths without doubling the separator when the absolute path already ends
			// with one.
			levelDir = dstFile.getAbsolutePath().endsWith(File.separator) ? dstFile.getAbsolutePath() + levelDir : dstFile.getAbsolutePath() + File.separator + levelDir;
			levelFolder = new File(levelDir);
			srcFile = new File(levelFolder, resName.substring(resName.lastIndexOf(File.separator) + 1));
		}else{
			srcFile = new File(dstFile, resName);
		}
		String workPath = DynamicResourcePath.getWorkDir() + File.separator + resName;
		boolean copySuccess = Utils.copy(srcFile.getAbsolutePath(), workPath);
		if(!copySuccess){
			throw new RuntimeException("copy \"" + resName + "\" to work-dir failled");
		}
		String uploadPath = DynamicResourcePath.getBackupDir() + File.separator + resName;
		copySuccess = Utils.copy(srcFile.getAbsolutePath(), uploadPath);
		if(!copySuccess){
			throw new RuntimeException("copy \"" + resName + "\" to upload-dir failled");
		}
		JSONArray fileNames = new JSONArray();
		// The names of srcFile's direct children are collected into a JSON array string, such as
		// ["a.html","b"], and sent for preloading.
		File[] children = srcFile.listFiles();
		for(int i = 0; i < children.length; i ++){
			fileNames.put(children[i].getName());
		}
		preloadHtmlFiles(fileNames.toString());
	}
	
	@Override
	protected boolean doSpecialWork(){
		if(!applyDataPackage()){
			return false;
		}
		updateDataVersions();
		return true;
	}

}
