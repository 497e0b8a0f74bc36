/*
 * Chooses, once per process, the root folder for update files and derives the cv1, cv2, download
 * and download/tmp_extract paths from it. App-specific external storage is tried first and
 * internal app storage second; a candidate is accepted only if it exists or can be created and
 * reports at least 10 KB free. If no candidate qualifies, rootDir stays null and every derived
 * getter returns null. All derived paths end with a separator so callers can append relative
 * names.
 */
package com.taobao.trip.common.update;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;

import java.io.File;

class PathWorker {
	private String rootDir;
	private String dir1;
	private String dir2;
	private String downloadDir;
	private String extractDir;

	/**
	 * These nested classes hold the long-returning StatFs calls, which are used only when the
	 * older int methods are missing at runtime.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static class BlockSize {
		private static long blockSizeOf(StatFs statFs) {
			return statFs.getBlockSizeLong();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static class AvailableBlocks {
		private static long availableBlocksOf(StatFs statFs) {
			return statFs.getAvailableBlocksLong();
		}
	}

	/**
	 * Free space is available blocks times block size, e.g. 2,500 × 4,096 = 10,240,000 bytes; any
	 * exception gives 0, which fails the 10 KB check.
	 */
	private long getAvailableBytes(String dir) {
		try {
			StatFs statFs = new StatFs(dir);

			long blockSize = 0;
			long availableBlocks = 0;
			try {
				blockSize = statFs.getBlockSize();
			} catch (NoSuchMethodError m) {
				blockSize = BlockSize.blockSizeOf(statFs);
			}

			try {
				availableBlocks = statFs.getAvailableBlocks();
			} catch (NoSuchMethodError e) {
				availableBlocks = AvailableBlocks.availableBlocksOf(statFs);
			}

			long validSpace = availableBlocks * blockSize;
			return validSpace;
		} catch (Exception e) {
			Log.w("", e);
		}

		return 0;
	}

	/**
	 * Returns the internal private folder, created by getDir if it does not exist.
	 */
	private String getInternalUpdateDir() {
		// getDir creates the directory with an "app_" prefix.
		File dir = StaticContext.getContext().getDir("update_needed_dir", Context.MODE_PRIVATE);
		if (dir == null) {
			return null;
		}

		return dir.getAbsolutePath();
	}

	/**
	 * Needs mounted external media; the result is "update_needed_dir" under the app's external
	 * files folder, or null.
	 */
	private String getExternalUpdateDir() {
		boolean isExternalStorageAvailable = Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isExternalStorageAvailable) {
			return null;
		}

		File dir = StaticContext.getContext().getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}

		return dir.getAbsolutePath() + File.separator + "update_needed_dir";
	}

	private void chooseRootDir() {
		String dir = getExternalUpdateDir();
		if (!TextUtils.isEmpty(dir)) {
			File f = new File(dir);
			if (!f.exists()) {
				if (!f.mkdirs()) {
					return;
				}
			}

			long availableSize = getAvailableBytes(dir);
			// 10 * 1024 is 10,240 bytes, the minimum free space required of either candidate.
			if (availableSize >= 10 * 1024) {
				rootDir = dir;
				return;
			}
		}

		dir = getInternalUpdateDir();
		if (TextUtils.isEmpty(dir)) {
			return;
		}

		File f = new File(dir);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				return;
			}
		}

		long availableSize = getAvailableBytes(dir);
		if (availableSize >= 10 * 1024) {
			rootDir = dir;
			return;
		}
	}

	public static PathWorker getInstance() {
		return SLocker.sIntance;
	}

	String getDir1() {
		return dir1;
	}

	String getDir2() {
		return dir2;
	}

	String getDownloadDir() {
		return downloadDir;
	}

	String getExtractDir() {
		return extractDir;
	}

	String getRootDir() {
		return rootDir;
	}

	private static class SLocker {
		/**
		 * Built when SLocker is first loaded, so the storage checks run on the first getInstance
		 * call, not at startup.
		 */
		public static final PathWorker sIntance = new PathWorker();
	}

	private PathWorker() {
		chooseRootDir();

		if (TextUtils.isEmpty(rootDir)) {
			return;
		}

		// The separator is appended once so the derived paths are plain concatenations, e.g. root
		// + "cv1" + "/" gives ".../app_update_needed_dir/cv1/" for the internal folder.
		if (!rootDir.endsWith(File.separator)) {
			rootDir += File.separator;
		}

		dir1 = rootDir + "cv1" + File.separator;
		dir2 = rootDir + "cv2" + File.separator;

		downloadDir = rootDir + "download" + File.separator;
		extractDir = downloadDir + "tmp_extract" + File.separator;
	}
}
