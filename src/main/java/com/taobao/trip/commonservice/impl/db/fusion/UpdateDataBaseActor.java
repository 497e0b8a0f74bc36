/*
 * Runs the batch of SQL statements passed in the message's sqlList parameter against the shared
 * DatabaseHelper and puts the result of execSQL in the response. Before that, it logs the
 * statements joined by newlines for debugging.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/**
 * 升级数据库接口
 */
public class UpdateDataBaseActor extends FusionActor {

	@Override
	public boolean handleMessage(FusionMessage message) {
		String[] sqlList = (String[])message.getParam("sqlList");
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		//debug sql
		StringBuilder builder = new StringBuilder();
		// Logging is skipped for a null or empty array, but execSQL is still called with it.
		if(sqlList != null && sqlList.length > 0){
			boolean isFirst = true;
			for(String sql : sqlList){
				if(!isFirst){
					builder.append("\n");
				}else{
					isFirst = false;
				}
				builder.append(sql);
			}
			UniApi.getLogger().d("UpdateDataBaseActor", "sql: " + builder.toString());
		}
		message.setResponseData(helper.execSQL(sqlList));
		return true;
	}

}
