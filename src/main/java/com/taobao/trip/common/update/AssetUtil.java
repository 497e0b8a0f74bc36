/*
 * Copies files and whole folders packaged in the application's assets onto the file system, and
 * opens or probes single assets. The copyResource overloads create the destination's parent
 * folders, then copyAsset uses isAssetDir to choose between recursing with copyAssetDir and
 * copying one file with copyFileFromAsset. An asset path counts as a folder only when
 * AssetManager.list returns at least one entry, so an empty asset folder is handled as a file.
 * Every lookup goes through getAssetManager, which reads the application held by StaticContext.
 * Failures are logged as warnings and reported as false or null rather than thrown.
 */
package com.taobao.trip.common.update;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
	private static final String TAG = "AssetUtil";
	
	/**
	 * Closes the stream and logs any IOException instead of propagating it, so callers can close
	 * on both success and error paths.
	 */
	private static void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			UniApi.getLogger().w(TAG, e.toString());
		}
	}

	/**
	 * Copies the tree depth-first and stops at the first entry that fails, leaving entries already
	 * copied in place. dstDir is created with mkdir, not mkdirs, so its parent must already exist;
	 * the copyResource overloads and the recursion itself ensure that.
	 */
	private static boolean copyAssetDir(String srcDirPath, File dstDir) {
		if (!dstDir.exists()) {
			if (!dstDir.mkdir()) {
				return false;
			}
		}
		
		String[] files = null;
		try {
			files = getAssetManager().list(srcDirPath);
		} catch (IOException e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		}
		
		for (String file : files) {
			// Children are joined with the platform separator, e.g. "web" and "index.html" give
			// "web/index.html".
			String subSrcPath = srcDirPath + File.separator + file;
			File subDstDir = new File(dstDir, file);
			if (isAssetDir(subSrcPath)) {
				if (!copyAssetDir(subSrcPath, subDstDir)) {
					return false;
				}
			} else {
				if (!copyFileFromAsset(subSrcPath, subDstDir)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean copyAsset(String srcPath, File dstFile) {
		return isAssetDir(srcPath) ? copyAssetDir(srcPath, dstFile) : copyFileFromAsset(srcPath,
				dstFile);
	}

	/**
	 * Any existing destination is deleted and a new empty file is created, so the copy never
	 * appends to old content; false comes back if the delete, the create or opening the asset
	 * fails.
	 */
	public static boolean copyFileFromAsset(String srcFile, File dstFile) {
		if (dstFile.exists()) {
			if (!dstFile.delete()) {
				return false;
			}
		}

		boolean isOk = false;
		try {
			isOk = dstFile.createNewFile();
		} catch (IOException e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		}

		if (!isOk)
			return false;

		InputStream is = null;

		is = getInputStream(srcFile);
		if (is == null)
			return false;

		try {
			writeStreamToFile(is, dstFile);
		} catch (IOException e) {
			// The partial file is deleted so that a failed copy never leaves a truncated resource
			// that a later existence check would accept.
			closeStream(is);
			dstFile.delete();
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		}

		closeStream(is);
		return true;
	}

	/**
	 * mkdirs' result is ignored here; if the parents cannot be made, the failure shows up when the
	 * copy cannot create the file.
	 */
	public static boolean copyResource(String resFilePath, String dstResFilePath) {
		File dstFile = new File(dstResFilePath);
		if (dstFile.getParentFile() != null) {
			if (!dstFile.getParentFile().exists()) {
				dstFile.getParentFile().mkdirs();
			}
		}
		return copyAsset(resFilePath, dstFile);
	}

	/**
	 * A file lists no children, so a file, a missing path or any error while listing all yield
	 * false.
	 */
	private static boolean isAssetDir(String path) {
		AssetManager am = getAssetManager();
		String[] files;
		try {
			files = am.list(path);
		} catch (FileNotFoundException e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		} catch (IOException e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		} catch (Exception e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		}
		return files.length > 0;
	}

	/**
	 * Copies in 1 KB chunks until read signals end of stream, then flushes and closes the output.
	 */
	private static void writeStreamToFile(InputStream is, File file) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;

		FileOutputStream fos = new FileOutputStream(file);
		while ((len = is.read(buffer)) > 0)
			fos.write(buffer, 0, len);
		fos.flush();
		fos.close();
	}

	/**
	 * Prefers the application context and falls back to the base context when that is null.
	 */
	public static AssetManager getAssetManager() {
		Context context = null;
		Application app = StaticContext.getApplication();
		if (app != null) {
			context = app.getApplicationContext();
			if (context == null) {
				context = app.getBaseContext();
			}
		}
		return context.getAssets();
	}
	

	/**
	 * Returns null instead of throwing on any failure; the caller owns the returned stream and
	 * must close it.
	 */
	public static InputStream getInputStream( String fileName) {
		AssetManager am = getAssetManager();
		try {
			return am.open(fileName);
		} catch (FileNotFoundException e) {
			UniApi.getLogger().w(TAG, e.toString());
		} catch (IOException e) {
			UniApi.getLogger().w(TAG, e.toString());
		} catch (Exception e) {
			UniApi.getLogger().w(TAG, e.toString());
		}

		return null;
	}
	

	/**
	 * Probes by opening the asset and closing it at once; any exception counts as absent.
	 */
	public static boolean isFileExists( String fileName) {
		AssetManager am = getAssetManager();
		try {
			InputStream ins = am.open(fileName);
			if (ins != null) {
				closeStream(ins);
				return true;
			}
			return false;
		} catch (Exception e) {
			UniApi.getLogger().w(TAG, e.toString());
			return false;
		}
	}
	
	/**
	 * Unlike the String overload, a mkdirs failure ends the call with false, and dstFile must have
	 * a parent because getParentFile is dereferenced directly.
	 */
	public static boolean copyResource(String srcResFilePath, File dstFile) {
		if(!dstFile.getParentFile().exists()){
			if(!dstFile.getParentFile().mkdirs()){
				return false;
			}
		}
		return copyAsset(srcResFilePath, dstFile);
	}
}
