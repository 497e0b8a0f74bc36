/*
 * Fans out fragment lifecycle events to a list of registered listeners through one process-wide
 * dispatcher, and passes activity lifecycle registrations straight to the Application. The
 * dispatcher itself implements FragmentLifecycleCallbacks, so whatever reports fragment events
 * calls its methods. Each method takes a locked snapshot of the shared listener list, logs the
 * fragment's class name at debug level, then calls every listener in registration order, catching
 * and logging anything a listener throws.
 */
package com.taobao.trip.common.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {

	private static final String tag = LifecycleDispatcher.class.getSimpleName();
	/**
	 * Built eagerly as the single instance, and the private constructor leaves get() as the only
	 * way to reach it. Every static register and unregister call therefore shares this one
	 * listener list.
	 */
	private static final LifecycleDispatcher instance = new LifecycleDispatcher();
	/**
	 * Guarded by its own monitor rather than by the dispatcher, in register, unregister and
	 * snapshotCallbacks. A listener may appear more than once and is then called once per entry.
	 */
	private final List<FragmentLifecycleCallbacks> callbacks = new ArrayList<FragmentLifecycleCallbacks>();
	
	private LifecycleDispatcher(){
		
	}
	
	/**
	 * Copies the list under the lock so dispatch loops run unlocked. A listener can then register
	 * or unregister during a callback without disturbing the running loop, and such changes take
	 * effect from the next event. Returns null rather than an empty array when nothing is
	 * registered, which is why every caller checks for null.
	 */
	private Object[] snapshotCallbacks(){
        synchronized(callbacks){
            if(callbacks.size() > 0) return callbacks.toArray();
            return null;
        }
    }
	
	public static LifecycleDispatcher get(){
		return instance;
	}
	
	/**
	 * Unified for activity lifecycle and fragment lifecycle register
	 * @param application
	 * @param callbacks
	 */
	public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks){
		// Activity listeners are not kept in this dispatcher; the Application holds and calls them
		// itself.
		application.registerActivityLifecycleCallbacks(callbacks);
	}
	
	public static void registerFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks callbacks){
		// Routes to the singleton's instance method, so the listener joins the same list that
		// fragment events are dispatched to.
		LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(callbacks);
	}
	
	/**
	 * Unified for activity lifecycle and fragment lifecycle unregister
	 * @param application
	 * @param callbacks
	 */
	public static void unregisterActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks){
		application.unregisterActivityLifecycleCallbacks(callbacks);
	}
	
	public static void unregisterFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks callbacks){
		LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(callbacks);
	}
	
	public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks){
		synchronized (this.callbacks) {
			// There is no duplicate check, so registering the same listener twice makes it receive
			// each event twice.
			this.callbacks.add(callbacks);
		}
	}
	
	public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks){
		synchronized (this.callbacks) {
			// List.remove takes out only the first matching entry, so a listener registered twice
			// needs two unregister calls. Removing one that is absent does nothing.
			this.callbacks.remove(callbacks);
		}
	}
	
	@Override
	public void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		// Dump events are forwarded without the debug log that the fragment events write.
		Object[] _callbacks = snapshotCallbacks();
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				// Each call sits in its own try, so a Throwable from one listener is logged with
				// the event name and the remaining listeners still get the event.
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onActivityDump(activity, prefix, fd, writer, args);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onActivityDump", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
		Object[] _callbacks = snapshotCallbacks();
		// The log line is written only for a non-null fragment, but listeners are still called
		// when the fragment is null.
		if(fragment != null){
			UniApi.getLogger().d(tag, "onCreated: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentActivityCreated(fragment, savedInstanceState);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentActivityCreated", e);
				}
			}
		}
	}

	@Override
	public void onFragmentAttach(Fragment fragment, Activity activity) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onAttach: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentAttach(fragment, activity);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentAttach", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onCreateView: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentCreateView(fragment, inflater, container, savedInstanceState);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentCreateView", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onCreated: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentCreated(fragment, savedInstanceState);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentCreated", e);
				}
			}
		}
	}

	@Override
	public void onFragmentDestroyed(Fragment fragment) {
		// The snapshot is taken before the loop, so a listener that unregisters itself while
		// handling destruction does not cause the next listener to be skipped.
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onDestroyed: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentDestroyed(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentDestroyed", e);
				}
			}
		}
	}

	@Override
	public void onFragmentDetach(Fragment fragment) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onDetach: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentDetach(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentDetach", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentPaused(Fragment fragment) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onPaused: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentPaused(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentPaused", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentResumed(Fragment fragment) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onResumed: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentResumed(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentResumed", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentSaveInstanceState(Fragment fragment, Bundle outstate) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			// Listeners receive the same outstate Bundle in turn, so a later listener writing an
			// existing key replaces the value an earlier listener stored.
			UniApi.getLogger().d(tag, "onSaveInstanceState: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentSaveInstanceState(fragment, outstate);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentSaveInstanceState", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentStarted(Fragment fragment) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onStarted: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentStarted(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentStarted", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentStopped(Fragment fragment) {
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onStopped: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentStopped(fragment);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentStopped", e);
				}
			}
		}
	}
	
	@Override
	public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
		// Listeners are called in registration order. With A then B registered, A's
		// onFragmentViewCreated finishes, or throws and is logged, before B's starts.
		Object[] _callbacks = snapshotCallbacks();
		if(fragment != null){
			UniApi.getLogger().d(tag, "onViewCreated: " + fragment.getClass().getSimpleName());
		}
		if(_callbacks!=null){
			for(int i=0;i<_callbacks.length;i++){
				try {
					((FragmentLifecycleCallbacks)_callbacks[i]).onFragmentViewCreated(fragment, view, savedInstanceState);
				} catch (Throwable e) {
					UniApi.getLogger().e(tag, "onFragmentViewCreated", e);
				}
			}
		}
	}

}
