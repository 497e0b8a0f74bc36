/*
 * Resolves the updater's working and backup folders, which are the cv1 and cv2 slots supplied by
 * PathWorker, and swaps their roles. A stored preference index picks the working slot and the
 * other slot is the backup, so for index 0 or 1 the two getters never return the same folder.
 * switchDir empties the current working slot and flips the index, so the former backup becomes the
 * working folder. Download and extract paths pass through from PathWorker unchanged.
 */
package com.taobao.trip.common.update;

import android.content.Context;

import com.taobao.trip.common.util.Utils;

import com.taobao.trip.common.util.Preferences;
import mivevan.android.context.StaticContext;

import java.io.File;

public class DynamicResourcePath {
	/**
	 * Values of the stored index: 0 makes cv1 the working slot, 1 makes cv2 the working slot.
	 */
	public static final int WORK_IS_CV1 = 0;
	public static final int WORK_IS_CV2 = 1;

	private static int getWorkIndex() {
		return Preferences.getPreferences(StaticContext.getContext()).getUpgradeServiceWorkingDirectory();
	}

	/**
	 * Copies the whole working slot into the other slot.
	 */
	public static boolean backupWorkingdirectory() {
		return Utils.copy(getWorkDir(), getBackupDir());
	}

	/**
	 * Any stored index other than the two constants leaves dir null.
	 */
	public static String getBackupDir() {
		String dir = null;
		int index = DynamicResourcePath.getWorkIndex();
		switch (index) {
		case WORK_IS_CV1:
			dir = PathWorker.getInstance().getDir2();
			break;
		case WORK_IS_CV2:
			dir = PathWorker.getInstance().getDir1();
			break;
		}

		return dir;
	}

	public static String getDownloadDir() {
		return PathWorker.getInstance().getDownloadDir();
	}

	public static String getExtractDir() {
		return PathWorker.getInstance().getExtractDir();
	}

	public static String getWorkDir() {
		String dir = null;
		int index = DynamicResourcePath.getWorkIndex();
		switch (index) {
		case WORK_IS_CV1:
			dir = PathWorker.getInstance().getDir1();
			break;
		case WORK_IS_CV2:
			dir = PathWorker.getInstance().getDir2();
			break;
		}

		return dir;
	}

	/**
	 * Trace with index 0: cv1 is emptied and recreated, then 1 is stored, so cv2 becomes working
	 * and the empty cv1 becomes backup. Clearing must happen before the index is written, because
	 * getWorkDir still names the old slot only until then. synchronized keeps two callers from
	 * reading the same index; an exception returns false.
	 */
	public static synchronized boolean switchDir() {
		try {
			int newIndex = 0;
			int currentIndex = DynamicResourcePath.getWorkIndex();
			Context ctx = StaticContext.getContext();
			if (currentIndex == WORK_IS_CV1) {
				Utils.delAllFile(DynamicResourcePath.getWorkDir());
				new File(DynamicResourcePath.getWorkDir()).mkdir();
				newIndex = WORK_IS_CV2;
			} else {
				Utils.delAllFile(DynamicResourcePath.getWorkDir());
				new File(DynamicResourcePath.getWorkDir()).mkdir();
				newIndex = WORK_IS_CV1;
			}

			Preferences.getPreferences(ctx).setUpgradeServiceWorkingDirectory(newIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
