/*
 * Receives broadcasts that carry a push payload in the "cmnsContent" extra and hands the text to
 * PushSwitcher on the CMNS channel. Broadcasts with another action, or whose extra is missing,
 * empty or unreadable, are ignored, and any failure during processing is caught and dropped.
 */
package com.taobao.trip.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.api.PushSwitcher;

public class CmnsPushReceiver extends BroadcastReceiver {
	private static final String logTag = CmnsPushReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!"com.taobao.trip.cmnsIntent".equals(intent.getAction())){
			return;
		}
		String cmnsContent = null;
		try {
			cmnsContent = intent.getStringExtra("cmnsContent");
		} catch (Throwable tr) {
			Log.w(logTag, tr);
		}
		if(TextUtils.isEmpty(cmnsContent)){
			return ;
		}
		Log.d(logTag, "onReceive" + cmnsContent);
		try {
			PushSwitcher push = new PushSwitcher.Builder(context)
					.setPushChannel(PushSwitcher.PushChannel.CMNS)
					.setMsg(cmnsContent)
					.builder();
			push.process();
		}catch (Throwable throwable){

		}
	}

}
