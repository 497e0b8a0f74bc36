/*
 * Sends an update request built from the current session id and the device utdid over the fusion
 * bus once the app has launched, and sends it again after a login broadcast when the server
 * reports an expired session. execute must run first, because updateCpStrack dereferences
 * mFusionBus and mLoginManager, and only execute assigns them. The failure callback and
 * registerLoginReceiver share one piece of state, mIsRegisterLoginReceiver, which keeps an
 * instance from registering the login receiver more than once.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.netrequest.UpdateCpStrackNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

/**
 * Runs at app launch: execute caches the fusion bus and login manager, then updates the CPS track.
 * A session that has expired registers the login receiver, which updates it again after login.
 */
public class ComBizLaunchedReceiver extends AppLaunchedCallback {
	private static final String TAG = "UpdateCpStrackService";
	private  Login mLoginManager;
	private  FusionBus mFusionBus;
	/**
	 * Set once registerLoginReceiver has run and never reset, so later expired-session failures
	 * are only logged and do not register another receiver.
	 */
	boolean mIsRegisterLoginReceiver = false; 
	
	private void registerLoginReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taobao.trip.commbiz.login");
		// Only the broadcast manager holds this receiver and nothing unregisters it, so every
		// later matching login broadcast triggers another update.
		BroadcastReceiver broadcastReceiver  = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null)
					return;
				String action = intent.getAction();
				// The match ignores letter case, and a null action fails the test without
				// throwing.
				if ("com.taobao.trip.commbiz.login".equalsIgnoreCase(action)) {
					UniApi.getLogger().d(TAG, "receiver qua login success updateCpStrack");
					updateCpStrack();
				}
			}
		};
		UIHelper.getBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);
		mIsRegisterLoginReceiver = true;
	}
	/**
	 * 更新clientStrack
	 */
    private void updateCpStrack(){
    	Context ctx = StaticContext.getContext();
    	UpdateCpStrackNet.UpdateCpStrackRequest request = new UpdateCpStrackNet.UpdateCpStrackRequest();
    	// The sid and utdid are read when each request is built, so a resend after login reads the
    	// session id again.
    	request.sid =mLoginManager.getSid();
    	request.utdid=UTDevice.getUtdid(ctx);
    	MTopNetTaskMessage<UpdateCpStrackNet.UpdateCpStrackRequest> updateCpStrackMessage=new MTopNetTaskMessage<UpdateCpStrackNet.UpdateCpStrackRequest>(request, UpdateCpStrackNet.UpdateCpStrackResponse.class) {
			private static final long serialVersionUID = 3480275625220525047L;

			@Override
			public Object convertToNeedObject(Object mtopBaseOutDo) {
				// Unwraps the typed response so the callbacks see only its data; an object of any
				// other type converts to null.
				if(mtopBaseOutDo instanceof UpdateCpStrackNet.UpdateCpStrackResponse)
					return ((UpdateCpStrackNet.UpdateCpStrackResponse)mtopBaseOutDo).getData();
				return null;

			}

    	};

    	updateCpStrackMessage.setFusionCallBack(new FusionCallBack() {
			@Override
			public void onFailed(FusionMessage msg) {
				super.onFailed(msg);
				if(msg!=null){
					boolean isSessionExprired = false;
					if(msg.getErrorMsg()!=null){
						// This is an exact, case-sensitive comparison; any other error text is
						// logged at error level and handled as an ordinary failure.
						if("FAIL_SYS_SESSION_EXPIRED".equals(msg.getErrorMsg())){
							isSessionExprired = true;
							UniApi.getLogger().w(TAG, "getErrorMsg onFailed="+msg.getErrorMsg());
						}else{
							UniApi.getLogger().e(TAG, "getErrorMsg onFailed="+msg.getErrorMsg());
						}
					}
					if(isSessionExprired){
						// Only the first expired-session failure registers the receiver and
						// returns early, which skips the description log; once the flag is set,
						// later failures fall through and are logged.
						if(!mIsRegisterLoginReceiver){
							registerLoginReceiver();
							return;
						}
					}
					if(msg.getErrorDesp()!=null){
						UniApi.getLogger().e(TAG, "msg.getErrorDesp() onFailed="+msg.getErrorDesp());
					}

				}
			}
			@Override
			public void onFinish(FusionMessage msg) {
				super.onFinish(msg);
				if(msg!=null){
					if(msg.getResponseData()!=null)
						UniApi.getLogger().d(TAG, "updateCpStrackMessage finish="+msg.getResponseData().toString());
				}
			}
		});
        mFusionBus.sendMessage(updateCpStrackMessage);
    }

	@Override
	public void execute(Context application) {
		// Both fields must be set before updateCpStrack runs, because it uses them without null
		// checks.
		mFusionBus = FusionBus.getInstance(StaticContext.getContext());
  		mLoginManager = UniApi.getLogin();
  		updateCpStrack();
	}
}
