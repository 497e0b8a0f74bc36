/*
 * Serves updater resources from the working folder and keeps the version strings the updater
 * stores in preferences. Resource lookups try the working folder first and fall back to the
 * packaged assets, copying the asset in when an absolute path is requested. initDynamicResource
 * runs the startup checks: when the installed app version is newer than the stored one it records
 * the new version, empties both slots and resets versions to "0"; afterwards, if the core-upgrade
 * flag is still set and the backup slot holds script.zip, it switches to that slot. The single
 * instance is created through a holder class on the first getInstance call.
 */
package com.taobao.trip.common.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.Utils;

import com.taobao.trip.common.util.Preferences;
import com.taobao.orange.candidate.VersionCompare;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class DynamicResourceUtils {
	/**
	 * The holder class is loaded on first call, which gives lazy, thread-safe creation without
	 * locking.
	 */
	public static DynamicResourceUtils getInstance() {
		return SLocker.instance;
	}

	/**
	 * The asset is copied onto the working folder path itself, so the entries of an asset folder
	 * land directly in the working folder.
	 */
	public boolean copyResource2WorkDir(String resourcePath) {
		return AssetUtil.copyResource(resourcePath,
				DynamicResourcePath.getWorkDir());
	}

	/**
	 * resourcePath is appended directly to the working folder, which ends in a separator, so it
	 * must be relative with no leading separator, e.g. ".../cv1/" + "js/app.js". A missing file is
	 * first copied from the asset of the same path; null means that copy failed.
	 */
	public String getResourceAbsolutePath(String fileName, String resourcePath) {
		String absolutePath = DynamicResourcePath.getWorkDir() + resourcePath;

		File f = new File(absolutePath);
		if (f.exists()) {
			return absolutePath;
		}

		boolean ok = AssetUtil.copyResource(resourcePath, absolutePath);
		if (ok) {
			return absolutePath;
		}

		return null;
	}

	/**
	 * Falls back to the asset of the same relative path when the working copy is absent or cannot
	 * be opened; null means neither opened, and the caller must close a returned stream.
	 */
	public InputStream getResourceInputStream(String fileName,
			String resourcePath) {
		InputStream is = null;
		String resourceFullPath = DynamicResourcePath.getWorkDir()
				+ resourcePath;
		File f = new File(resourceFullPath);
		if (f.exists()) {
			try {
				is = new FileInputStream(f);
			} catch (IOException e) {
				Log.w("StackTrace", e);
			}
		}

		if (is == null) {
			is = AssetUtil.getInputStream(resourcePath);
		}

		return is;
	}

	/**
	 * Each getter reads preferences again on every call; nothing is cached in this object.
	 */
	public String getUpdatorBundleVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getUpdatorBundleVersion();
	}

	public String getUpdatorCoreVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getUpdatorCoreVersion();
	}

	public String getUpdatorDbVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getUpdatorDbVersion();
	}

	public String getUpdatorDvVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getUpdatorDvVersion();
	}

	public String getWorkerBundleVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getWorkerBundleVersion();
	}

	public String getWorkerCoreVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getWorkerCoreVersion();
	}

	public String getWorkerDbFlightVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getWorkerDbFlightVersion();
	}

	public String getWorkerDbVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getWorkerDbVersion();
	}

	public String getWorkerDvVersion() {
		return Preferences.getPreferences(StaticContext.getApplication()).getWorkerDvVersion();
	}

	/**
	 * The outdated check runs before the restore; a reset clears the core-upgrade flag, so no
	 * restore follows it in the same call.
	 */
	public void initDynamicResource(Context ctx) {
		if (ctx == null) {
			return;
		}

		if (isVersionOutdated(ctx)) {
			String bundleVersion = VersionUtils.getVersionName(ctx);
			Preferences.getPreferences(ctx).setUpdateAppVersion(bundleVersion);
			resetDirectories(ctx);
		}
		restoreBackupIfNeeded(ctx);
	}

	/**
	 * Each setter writes only when the value differs from the stored one; a null argument throws
	 * NullPointerException from equals.
	 */
	public void setUpdatorBundleVersion(String bundleVersion) {
		Context ctx = StaticContext.getApplication();
		if (!bundleVersion.equals(getUpdatorBundleVersion())) {
			Preferences.getPreferences(ctx).setUpdatorBundleVersion(bundleVersion);
		}
	}

	public void setUpdatorCoreVersion(String coreVersion) {
		Context ctx = StaticContext.getApplication();
		if (!coreVersion.equals(getUpdatorCoreVersion())) {
			Preferences.getPreferences(ctx).setUpdatorCoreVersion(coreVersion);
		}
	}

	public void setUpdatorDbVersion(String dbVersion) {
		Context ctx = StaticContext.getApplication();
		if (!dbVersion.equals(getUpdatorDbVersion())) {
			Preferences.getPreferences(ctx).setUpdatorDbVersion(dbVersion);
		}
	}

	public void setUpdatorDvVersion(String dvVersion) {
		Context ctx = StaticContext.getApplication();
		if (!dvVersion.equals(getUpdatorDvVersion())) {
			Preferences.getPreferences(ctx).setUpdatorDvVersion(dvVersion);
		}
	}

	public void setWorkerBundleVersion(String bundleVersion) {
		Context ctx = StaticContext.getApplication();
		if (!bundleVersion.equals(getWorkerBundleVersion())) {
			Preferences.getPreferences(ctx).setWorkerBundleVersion(bundleVersion);
		}
	}

	public void setWorkerCoreVersion(String coreVerison) {
		Context ctx = StaticContext.getApplication();
		if (!coreVerison.equals(getWorkerCoreVersion())) {
			Preferences.getPreferences(ctx).setWorkerCoreVersion(coreVerison);
		}
	}

	public void setWorkerDbFlightVersion(String dbFlightVersion) {
		Context ctx = StaticContext.getApplication();
		if (!dbFlightVersion.equals(getWorkerDbFlightVersion())) {
			Preferences.getPreferences(ctx).setWorkerDbFlightVersion(dbFlightVersion);
		}
	}

	public void setWorkerDbVersion(String dbVersion) {
		Context ctx = StaticContext.getApplication();
		if (!dbVersion.equals(getWorkerDbVersion())) {
			Preferences.getPreferences(ctx).setWorkerDbVersion(dbVersion);
		}
	}

	public void setWorkerDvVersion(String dvVersion) {
		Context ctx = StaticContext.getApplication();
		if (!dvVersion.equals(getWorkerDvVersion())) {
			Preferences.getPreferences(ctx).setWorkerDvVersion(dvVersion);
		}
	}

	private static class SLocker {
		private static DynamicResourceUtils instance = new DynamicResourceUtils();
	}

	private DynamicResourceUtils() {
		@SuppressWarnings("unused")
		HashMap<String, Object> residents = new HashMap<String, Object>();
	}

	/**
	 * An empty stored version counts as outdated. Otherwise the versions are compared dot-separated
	 * component by component, numerically where possible, and a reset happens only when the stored
	 * one orders before the asset version.
	 */
	private boolean isVersionOutdated(Context ctx) {
		String lastRuntimeVersion = Preferences.getPreferences(ctx).getUpdateAppVersion();
		String assetBundleVersion = VersionUtils.getVersionName(ctx);

		// Example: stored "7.1.0" and installed "7.2.0" make less true, so the slots are reset;
		// equal versions keep them.
		return TextUtils.isEmpty(lastRuntimeVersion)
				|| new VersionCompare().less(lastRuntimeVersion, assetBundleVersion);
	}

	/**
	 * Both slots are emptied and recreated. Worker and updator core, dv and db versions become
	 * "0", while bundle and db-flight versions are left as they were. The core-upgrade flag is
	 * cleared last.
	 */
	private void resetDirectories(Context ctx) {
		String workDir = DynamicResourcePath.getWorkDir();
		String bakDir = DynamicResourcePath.getBackupDir();

		Utils.delAllFile(workDir);
		new File(workDir).mkdirs();

		Utils.delAllFile(bakDir);
		new File(bakDir).mkdirs();

		setWorkerCoreVersion("0");
		setWorkerDvVersion("0");
		setWorkerDbVersion("0");

		setUpdatorCoreVersion("0");
		setUpdatorDvVersion("0");
		setUpdatorDbVersion("0");

		Preferences.getPreferences(ctx).setCoreUpgrade(false);
	}

	/**
	 * A restore needs both the core-upgrade flag and script.zip in the backup slot; if the file is
	 * missing the flag stays set. switchDir empties the current working slot before the backup
	 * takes over, and the flag is cleared only after the switch.
	 */
	private void restoreBackupIfNeeded(Context ctx) {
		boolean restoreFlag = Preferences.getPreferences(ctx).getCoreUpgrade();
		if (restoreFlag) {
			String bakDir = DynamicResourcePath.getBackupDir();
			File bakScript = new File(bakDir, "script.zip");
			if (bakScript.exists()) {
				//需要恢复
				DynamicResourcePath.switchDir();
				Preferences.getPreferences(ctx).setCoreUpgrade(false);
			}
		}
	}
}
