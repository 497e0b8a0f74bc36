/*
 * Answers a fusion request for content blocks keyed by the names in its bn parameter.
 * processFusionMessage validates and normalises bn, and fetchTmsContent sends a QueryTmsDataNet
 * request over mtop. The request's callback then writes the result or error back onto the original
 * message, so results never come through the return value.
 */
package com.taobao.trip.commonservice.evolved.tms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class GetTmsContentActor extends FusionActor {
	@Override
	public boolean processFusionMessage(final FusionMessage message) {
		// bn may be one name or an array of names; a single string is wrapped into a one-element
		// array so that fetchTmsContent only reads String[].
		Object param = message.getParam("bn");
		if(param == null) {
			message.setError(1, "params error", "参数bn为空");
			return false;
		}
		
		if(param instanceof CharSequence) {
			message.setParam("bn", new String[] {(String) param});
			fetchTmsContent(message);
		} else if(param.getClass().isArray()) {
			fetchTmsContent(message);
		} else {
			message.setError(1, "params error", "bn参数类型不正确");
		}
		
		// Returns false on every path; the outcome is reported only through setError or a later
		// setResponseData.
		return false;
	}
	
	private void fetchTmsContent(final FusionMessage outMsg) {
		final String[] bn = (String[]) outMsg.getParam("bn");
		// An empty array passes the array check above, so it is rejected here.
		if (bn == null || bn.length == 0) {
			outMsg.setError(1,"params error", "参数bn为空");
			return;
		}
		String issec = (String) outMsg.getParam("issec");
		String extraParams = (String) outMsg.getParam("extraParams");

		QueryTmsDataNet.Request request = new QueryTmsDataNet.Request();

		request.setResourceHolderNames(bn);

		if (!TextUtils.isEmpty(extraParams)) {
			request.setExtraParams(extraParams);
		}
		MTopNetTaskMessage msg = new MTopNetTaskMessage(request, QueryTmsDataNet.Response.class) {
			private static final long serialVersionUID = 1L;
			@Override
			public Object convertToNeedObject(Object object) {
				Object data = null;
				if(object instanceof QueryTmsDataNet.Response) {
					data = ((QueryTmsDataNet.Response)object).getData();
				}
				return data;
			}
		};
		// issec is forwarded only when it is exactly "1"; any other value is dropped.
		if(TextUtils.equals("1", issec)) {
			msg.setParam("issec", "1");
		}
		msg.setFusionCallBack(new FusionCallBack() {
			@Override
			public void onFinish(FusionMessage response) {
				try {
					JSONObject json = (JSONObject)response.getResponseData();
					if(json == null || json.size() == 0) {
						outMsg.setResponseData(null);
					}
					else {
						// With one name the caller gets only that name's sub-object. For bn =
						// {"a"} and data {"a":{...},"b":{...}}, the result is the string of a's
						// object, or "" when a is absent. With two or more names the whole data
						// object is returned as a string.
						if(bn.length == 1) {
							JSONObject tmsData = json.getJSONObject(bn[0]);
							outMsg.setResponseData(tmsData == null ? "" : tmsData.toJSONString());
						} else if(bn.length > 1) {
							outMsg.setResponseData(json.toJSONString());
						}
					}
				}catch(Throwable t) {
					// Any failure while reading the response, such as data that is not a
					// JSONObject, yields null rather than an error.
					outMsg.setResponseData(null);
				}
			}

			@Override
			public void onFailed(FusionMessage response) {
				outMsg.setError(response.getErrorCode(), response.getErrorMsg(), response.getErrorDesp());
			}
		});
		FusionBus.getInstance(StaticContext.getContext()).d(msg);
	}
}
