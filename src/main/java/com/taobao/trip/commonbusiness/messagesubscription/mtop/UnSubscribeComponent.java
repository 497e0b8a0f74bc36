/*
 * Describes a single unsubscribe call. Request carries the call name, version, two session flags,
 * four optional string arguments and a numeric subscription id. Response exposes the reply as a
 * plain Object. Neither class has logic: a caller sets the fields it needs on Request, sends it,
 * and reads getData on the Response.
 */
package com.taobao.trip.commonbusiness.messagesubscription.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UnSubscribeComponent {

	public static class Request implements IMTOPDataObject {
		private String API_NAME = "mtop.zenvelix.trippc.subscribe.component.unsubscribe";
		private String VERSION = "1.0";
		/**
		 * Encoding and session both default to true, the same as the push-switch request.
		 */
		private boolean NEED_ECODE = true;
		private boolean NEED_SESSION = true;
		/**
		 * The four string arguments start as null and subscriptionId starts as 0, so any argument
		 * the caller leaves unset goes out in that default state.
		 */
		private String types = null;
		private String childCode = null;
		private String extParams = null;
		private String needBiz = null;
		private long subscriptionId = 0;

		public String getAPI_NAME() {
			return API_NAME;
		}

		public String getChildCode() {
			return childCode;
		}

		public String getExtParams() {
			return extParams;
		}

		public String getNeedBiz() {
			return needBiz;
		}

		public long getSubscriptionId() {
			return subscriptionId;
		}

		public String getTypes() {
			return types;
		}

		public String getVERSION() {
			return VERSION;
		}

		public boolean isNEED_ECODE() {
			return NEED_ECODE;
		}

		public boolean isNEED_SESSION() {
			return NEED_SESSION;
		}

		public void setAPI_NAME(String API_NAME) {
			this.API_NAME = API_NAME;
		}

		public void setChildCode(String childCode) {
			this.childCode = childCode;
		}

		public void setExtParams(String extParams) {
			this.extParams = extParams;
		}

		public void setNEED_ECODE(boolean NEED_ECODE) {
			this.NEED_ECODE = NEED_ECODE;
		}

		public void setNEED_SESSION(boolean NEED_SESSION) {
			this.NEED_SESSION = NEED_SESSION;
		}

		public void setNeedBiz(String needBiz) {
			this.needBiz = needBiz;
		}

		public void setSubscriptionId(long subscriptionId) {
			this.subscriptionId = subscriptionId;
		}

		public void setTypes(String types) {
			this.types = types;
		}

		public void setVERSION(String VERSION) {
			this.VERSION = VERSION;
		}

	}

	public static class Response extends BaseOutDo {
		/**
		 * Untyped result. getData hands back this field unchanged, and it stays null until the
		 * response is filled.
		 */
		public Object data;

		@Override
		public Object getData() {
			return data;
		}

	}

}
