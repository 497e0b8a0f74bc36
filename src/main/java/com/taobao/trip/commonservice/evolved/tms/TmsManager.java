/*
 * Gives callers one lazily created TmsManager; getInstance is synchronized so concurrent first
 * calls create only one. sendMessage hands a message to the bus's d method, and cancelMessage
 * hands it to its a method.
 */
package com.taobao.trip.commonservice.evolved.tms;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

public class TmsManager {

	private TmsManager() {
	}

	private static TmsManager instance;

	public synchronized static TmsManager getInstance() {
		if(instance == null) {
			instance = new TmsManager();
		}
		return instance;
	}

	public void sendMessage(FusionMessage msg) {
		// Passes null to FusionBus.b, where GetTmsContentActor passes StaticContext.getContext().
		FusionBus.getInstance(null).d(msg);
	}
	
	public void cancelMessage(FusionMessage msg) {
		FusionBus.getInstance(null).a(msg);
	}
	
}
