/*
 * Downloads one remote file by sending a file_download request to networkService and waiting on a
 * latch for the bytes. It then writes them into an existing directory, named after the last
 * segment of the URL. The bytes travel from the callback to saveResourceToDir through the
 * resourceBytes field, so each call replaces the previous download held by the instance.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.util.Log;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class DownloadTools {
	private Context context = null;
	/**
	 * Set by the download callback and read after the latch opens; null means the download failed.
	 */
	private byte[] resourceBytes;
	
	private DownloadTools(Context context) {
		this.context = context;
	}
	
	private String saveResourceToDir(String resourceUrl, String saveDir) {
		File dir = new File(saveDir);
		if(!dir.exists()) {
				return null;
		}
		int startIndex = 0;
		File f = null;
		startIndex = resourceUrl.lastIndexOf("/");
        if(startIndex == -1)
            startIndex = resourceUrl.lastIndexOf("\\");
        String fName = resourceUrl.substring(startIndex+1);
		if(resourceBytes != null) {
	        FileOutputStream fout = null;
	        f = new File(dir, fName);
	        try {
	            fout = new FileOutputStream(f);
	            fout.write(resourceBytes);
	            fout.flush();
	            fout.close();
	        } 
	        catch (FileNotFoundException e) {
	        	Log.w("StackTrace", e);
	            f = null;
	        } catch (IOException e) {
	        	Log.w("StackTrace", e);
	        	f = null;
	        	if(fout!=null) {
	        		try {
	        			fout.flush();
	            		fout.close();
	        		} catch(IOException ee) {
	        			// ignore it
	        			try {
	        				fout.close();
	        			} catch (IOException e2) {
	        				// ignore it
	        			}
	        			
	        		}
	        		
	        	}
	               
	        } 
		}
		if(f != null) {
			return f.getAbsolutePath();
		} else {
			return null;
		}
    }
	
	/**
	 * creates a new DownloadTools instance
	 * **/
	public static DownloadTools getInstance(Context context) {
		// Nothing is shared: each call builds a new instance with its own resourceBytes.
		return new DownloadTools(context);
	}

	/**
	 * to download remote resource to local Directory, for update
	 * **/
	public String downloadResource(String resourceUrl, String saveDir) { 
		if (resourceUrl == null || saveDir == null)
			return null;

		// Cleared so a failed call never saves bytes left from an earlier download.
		resourceBytes = null;
		final CountDownLatch done = new CountDownLatch(1);
		FusionMessage msg = new FusionMessage("networkService", "file_download");
		msg.setParam("url", resourceUrl);
		msg.setFusionCallBack(new FusionCallBack(){

			@Override
			public void onFailed(FusionMessage origin) {
				super.onFailed(origin);
				done.countDown();
			}

			@Override
			public void onFinish(FusionMessage origin) {
				super.onFinish(origin);
				resourceBytes = (byte[])origin.getResponseData();
				done.countDown();
			}
            
        });
        FusionBus.getInstance(context).sendMessage(msg);
		try {
			// An interrupt ends the wait early, and the null check below then decides whether
			// anything is written.
			done.await();
		} catch (InterruptedException e) {

		}
        if(resourceBytes != null) {
        	return saveResourceToDir(resourceUrl, saveDir);
        } else {
        	return null;
        }
		
	}

}
