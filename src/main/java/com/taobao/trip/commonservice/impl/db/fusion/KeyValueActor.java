package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * The dbService actors addValue, getValue and delValue: the "key" param's value in trip_biz.db
 * ("value" to store; getValue answers the stored value or null).
 */
public class KeyValueActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		String key = (String) message.getParam("key");
		IKeyValueManager manager = new KeyValueManager(context, TripDatabaseHelper.class);
		try {
			if ("addValue".equals(message.getActor())) {
				String value = (String) message.getParam("value");
				manager.add(key, value == null ? "" : value);
				message.setResponseData(true);
			} else if ("delValue".equals(message.getActor())) {
				manager.del(key);
				message.setResponseData(true);
			} else {
				message.setResponseData(manager.get(key));
			}
		} finally {
			manager.release();
		}
		return true;
	}
}
