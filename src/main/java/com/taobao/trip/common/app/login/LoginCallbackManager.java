/*
 * Keeps one app-wide list of login listeners and a broadcast receiver that exists only while that
 * list is non-empty. Adding the first listener registers a LoginReceiver, which calls back into
 * this manager. Each notify method then copies the list under the instance lock and calls every
 * listener outside it.
 */
package com.taobao.trip.common.app.login;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;


import com.taobao.trip.common.util.LoginAction;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class LoginCallbackManager implements LoginCallback {

	private static LoginCallbackManager instance;
	private Context context;
	private ArrayList<LoginCallback> callbacks = new ArrayList<LoginCallback>();
	private LoginReceiver receiver;
	
	private LoginCallbackManager(Context context){
		// Holds the application context so the singleton does not keep an Activity alive. Only the
		// context passed to the first getInstance call is used.
		this.context = context.getApplicationContext();
	}
	
    private void registerLoginReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new LoginReceiver(this);
        try {
            IntentFilter intentFilter = null;
            try {
                intentFilter = new IntentFilter();
                LoginAction[] actions = LoginAction.values();
                for (LoginAction action : actions) {
                    // The filter matches one action per LoginAction constant, named exactly as the
                    // constant.
                    intentFilter.addAction(action.name());
                }
                intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Throwable e) {
        	UniApi.getLogger().warn("StackTrace",e);
        	// Clearing the field after a failed registration lets the next addLoginCallback try
        	// again instead of returning early.
        	receiver = null;
        }
    }
	
	public synchronized static LoginCallbackManager getInstance(Context context){
		if(instance == null){
			instance = new LoginCallbackManager(context);
		}
		return instance;
	}
	
	public synchronized void addLoginCallback(LoginCallback callback){
		registerLoginReceiver();
		// Duplicates are kept, so a listener added twice is notified twice.
		callbacks.add(callback);
	}
	
	public synchronized void removeLoginCallback(LoginCallback callback){
		callbacks.remove(callback);
		// Unregisters once the last listener leaves, and the next add then registers a fresh
		// receiver.
		if(callbacks.size() == 0 && receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public synchronized void removeAllCallbacks(){
		callbacks.clear();
        if (receiver != null) {
            try {
            	context.unregisterReceiver(receiver);
            } catch (Throwable e) {
            	UniApi.getLogger().warn("StackTrace",e);
            }
            receiver = null;
        }
	}
	
	@Override
	public void onLoginCancel(int loginRequestCode) {
    	ArrayList<LoginCallback> _callbacks = new ArrayList<LoginCallback>();
    	synchronized (this) {
    		// Copying lets a listener add or remove listeners while being notified without a
    		// ConcurrentModificationException. It also keeps the lock free while listener code
    		// runs.
    		_callbacks.addAll(callbacks);
		}
    	for(LoginCallback callback : _callbacks){
    		callback.onLoginCancel(loginRequestCode);
    	}
	}

	@Override
	public void onLoginFail(int loginRequestCode) {
    	ArrayList<LoginCallback> _callbacks = new ArrayList<LoginCallback>();
    	synchronized (this) {
    		_callbacks.addAll(callbacks);
		}
    	for(LoginCallback callback : _callbacks){
    		callback.onLoginFail(loginRequestCode);
    	}
	}

	@Override
	public void onLoginSuccess(int loginRequestCode) {
    	ArrayList<LoginCallback> _callbacks = new ArrayList<LoginCallback>();
    	synchronized (this) {
    		_callbacks.addAll(callbacks);
		}
    	for(LoginCallback callback : _callbacks){
    		callback.onLoginSuccess(loginRequestCode);
    	}		
	}

	@Override
	public void onLogoutSuccess(int loginRequestCode) {
    	ArrayList<LoginCallback> _callbacks = new ArrayList<LoginCallback>();
    	synchronized (this) {
    		_callbacks.addAll(callbacks);
		}
    	for(LoginCallback callback : _callbacks){
    		callback.onLogoutSuccess(loginRequestCode);
    	}		
	}

}
