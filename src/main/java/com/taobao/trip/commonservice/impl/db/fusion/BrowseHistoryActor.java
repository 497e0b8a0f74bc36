package com.taobao.trip.commonservice.impl.db.fusion;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * The dbService actors saveBrowseHistory (the message's params are the BrowseHistoryBean's
 * fields) and selectBrowseHistoryList (answers the saved beans, newest first).
 */
public class BrowseHistoryActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		ITripBrowseHistoryManager manager = new TripBrowseHistoryManager(context);
		try {
			if ("saveBrowseHistory".equals(message.getActor())) {
				manager.addOrUpdateBrowseHistoryBean(JSON.parseObject(JSON.toJSONString(message.getParams()), BrowseHistoryBean.class));
				message.setResponseData(true);
			} else {
				message.setResponseData(manager.getAllBrowseHistoryBean());
			}
		} finally {
			manager.release();
		}
		return true;
	}
}
