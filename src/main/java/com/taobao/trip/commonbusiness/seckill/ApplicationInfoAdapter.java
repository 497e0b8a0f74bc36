/*
 * Supplies the host-app side of the seckill flow. Subclasses provide environment flags, session
 * ids, payment and login, while the shared code turns integer status codes from handleMessage into
 * either a user toast or the next step: question, order creation, payment or login. Toasts are
 * posted to a main-looper Handler and reuse one lazily created Toast, so showErrorMsg can be
 * called from any thread. executeHttp sends a GET through the fusion message bus and passes only
 * failure and finish events on to the caller. Server time comes from the mtop SDK's corrected
 * clock.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.global.SDKUtils;

public abstract class ApplicationInfoAdapter implements SeckillMessageHandler {
	
	private static final String SECKILL_TIME_BEFORE_STR = "秒杀尚未开始";
	private static final String SECKILL_BUY_ITEM_NOT_FOUND = "抱歉，该宝贝不存在或已秒杀结束";
	private static final String SECKILL_SERVER_BUSY = "亲，系统繁忙，请稍后重试";
	private static final String SECKILL_JSON_UNPARSED = "亲，系统繁忙，请稍后重试";
	private static final String SECKILL_UNKNOWN_ERROR = "亲，系统繁忙，请稍后重试";
	/**
	 * Bound to the main looper, so Runnables posted from network or worker threads touch UI
	 * widgets on the UI thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	public abstract boolean isDaily();

	public abstract boolean isCdn2Mtop();

	public abstract boolean isMtop2H5();

	public abstract String getUid();

	public abstract String getSid();

	public abstract void toPay(DetailSecKillOrderBean bean);

	public abstract void toLogin();
	
	/**
	 * Returns a fixed message for the two recognised detail error codes and otherwise returns the
	 * server's errorMsg unchanged; the other listed codes fall through to it as well. error must
	 * be non-null because equals is called on it.
	 */
	public String doDetailError(String error, String errorMsg) {
        String msg = errorMsg;
        if (error.equals("ERRCODE_QUERY_DETAIL_FAIL")) {
        	msg = "宝贝已下架";
        } else if (error.equals("NO_SELLER")) {
        	msg = "卖家信息不存在";
        } else if (error.equals("NO_STDCATEGORY")) {

        } else if (error.equals("SYSTEM_ERROR")) {

        } else if (error.equals("PARAM_ERR")) {

        }
        return msg;
    }
	
	/**
	 * A single Toast is reused for every message, so a new error replaces the text of the one on
	 * screen instead of stacking toasts.
	 */
	private Toast mToast;
	
	@SuppressLint("ShowToast")
	private Toast getToast(){
		// Created on first use from the activity held by Seckill; it is only reached from the
		// main-thread Runnable in showErrorMsg.
		if(mToast == null) {
			mToast = Toast.makeText(Seckill.getInstance().getActivity(), "",
					1000);
		}
		return mToast;
	}
	
	public void showErrorMsg(final String msg){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getToast().setText(msg);	   
				getToast().show();
			}
		});
		
	}
	
	/**
	 * Only onFailed and onFinish reach the caller. Cancel, progress and start are just logged, so
	 * a cancelled request never calls back.
	 */
	public void executeHttp(Activity context, String url, final StringEasyCallback callback) {
		UniApi.getLogger().d("seckill", "executeHttp():" + url);
		NetTaskMessage msg = new StringNetTaskMessage(url, null, null,
				NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, false);
		msg.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                callback.onFaild(message);
                UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                callback.onSucess(message);
                UniApi.getLogger().d("seckill", "executeHttp:onFinish()");
            }

            @Override
            public void onProgress(FusionMessage message) {
                super.onProgress(message);
                UniApi.getLogger().d("seckill", "executeHttp:onProgress()");
            }

            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d("seckill", "executeHttp:onStart()");
            }
		});
	    FusionBus.getInstance(context).sendMessage(msg);
	}

	/**
	 * Reads the mtop SDK's corrected clock rather than System.currentTimeMillis.
	 */
	public long getServerTime() {
		return SDKUtils.getCorrectionTimeMillis();
	}
	
	@Override
    public void handleMessage(int msg) {
		UniApi.getLogger().d("seckill", "ApplicationInfoAdapter:handleMessage():" + msg);
		// Negative codes only show a toast; -2 and -3 show the same text. Positive codes advance
		// the flow: 1 asks the question, 2 creates an order with an empty first argument and this
		// as the handler, 3 pays with the stored order bean, and 4 logs in. Unlisted codes are
		// logged and ignored.
		switch (msg) {
		case -1:
			showErrorMsg(SECKILL_TIME_BEFORE_STR);
			break;
		case -2:
			showErrorMsg(SECKILL_BUY_ITEM_NOT_FOUND);
			break;
		case -3:
			showErrorMsg(SECKILL_BUY_ITEM_NOT_FOUND);
			break;
		case -4:
			showErrorMsg(SECKILL_SERVER_BUSY);
			break;
		case -5:
			showErrorMsg(SECKILL_UNKNOWN_ERROR);
			break;
		case -100:
			showErrorMsg(SECKILL_JSON_UNPARSED);
			break;
		case 1:
			Seckill.getInstance().toAskQst();
			break;
		case 2:
			Seckill.getInstance().createOrder("",this);
			break;
		case 3:
			toPay(Seckill.getInstance().getDetailSecKillOrderBean());
			break;
		case 4:
			toLogin();
			break;
		}
	}
}
