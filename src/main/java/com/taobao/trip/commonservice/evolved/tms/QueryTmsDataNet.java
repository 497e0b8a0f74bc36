/*
 * Defines the request and response types for the mtop call made by GetTmsContentActor. Request
 * carries the API name, version, session flag and resource holder names. Response holds the
 * returned data as one JSON object keyed by holder name.
 */
package com.taobao.trip.commonservice.evolved.tms;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryTmsDataNet {
	public static class Request implements IMTOPDataObject{
		public String API_NAME = "mtop.trip.activity.queryTMSResources";
		public String VERSION = "1.0";
		public boolean NEED_ECODE = false;
		public boolean NEED_SESSION = true; //need sid
		public String clientPlatform = "android";
		public String issec;
		public String extraParams;
		public String[] resourceHolderNames;
		
		public void setClientPlatform(String clientPlatform) {
			this.clientPlatform = clientPlatform;
		}
		public void setExtraParams(String extraParams) {
			this.extraParams = extraParams;
		}
		public void setResourceHolderNames(String[] resourceHolderNames) {
			this.resourceHolderNames = resourceHolderNames;
		}
		public String getClientPlatform() {
			return clientPlatform;
		}
		public String getExtraParams() {
			return extraParams;
		}
		public String[] getResourceHolderNames() {
			return resourceHolderNames;
		}
	}
	
	public static class Response extends BaseOutDo {
		/**
		 * Returned through getData, which GetTmsContentActor's convertToNeedObject reads to hand
		 * the object to its callback.
		 */
		private JSONObject data;

		public void setData(JSONObject data) {
			this.data = data;
		}

		@Override
		public JSONObject getData() {
			return data;
		}

	}
}
