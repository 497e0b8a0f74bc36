/*
 * Base class for event trackers. Subclasses hook a signal in startTrack, undo it in stopTrack and
 * call upload to report an event. upload runs on the global executor and attributes the event to
 * the top running activity's page name and spm. It sends the event as a commit event, and drops it
 * when there is no top activity.
 */
package com.taobao.trip.common.app.usereventtrackers;

import android.app.Activity;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义埋点的逻辑，然后在 {@link UserEventTrackerManager} 中注册
 */
public abstract class UserEventTracker {

    /**
     * 开始追踪用户行为事件
     */
    public abstract void startTrack();

    /**
     * 停止追踪用户行为事件
     */
    public void stopTrack() {
    }

    /**
     * 上报埋点
     *
     * @param eventName 事件id
     * @param args      事件的属性
     */
    public void upload(final String eventName, final Map<String, String> args) {
        // args is read only when the task runs, not when upload is called, so later changes by the
        // caller to that map can still affect what is sent.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Without a top activity the task ends silently: nothing is uploaded and nothing
                // is logged.
                if (RunningPageStack.getTopActivity() != null) {
                    try {
                        Activity activity = RunningPageStack.getTopActivity();
                        if (activity != null) {
                            UniApi.getLogger().d(TAG, "[" + eventName + "]" +
                                    "topActivity: " + activity.getClass().getName());
                            String pageName = "";
                            String spm = "";
                            // The shared TrackParams is checked first, then the mivevan one, then
                            // the current fragment of a TripBaseActivity. Otherwise pageName and
                            // spm stay empty.
                            if (activity instanceof TrackParams) {
                                spm = ((TrackParams) activity).getPageSpmCnt();
                                pageName = ((TrackParams) activity).getPageName();
                            } else if (activity instanceof mivevan.android.tracker.page.TrackParams) {
                                spm = ((mivevan.android.tracker.page.TrackParams) activity).getPageSpmCnt();
                                pageName = ((mivevan.android.tracker.page.TrackParams) activity).getPageName();
                            } else if (activity instanceof TripBaseActivity) {
                                TripBaseFragment fragment = ((TripBaseActivity) activity).getCurrentFragment();
                                if (fragment != null) {
                                    spm = fragment.getSpmCnt();
                                    pageName = fragment.getHostPage();
                                }
                            }
                            // spm is put before args, so an "spm" key in args overrides the page's
                            // value; for example, args {spm=a.b} sends spm a.b.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("spm", spm);
                            if (args != null && !args.isEmpty()) {
                                params.putAll(args);
                            }
                            // pageName is empty when no branch matched or the fragment was null,
                            // and it may be null if a getter returns null.
                            UniApi.getUserTracker().trackCommitEvent(eventName, pageName, params);
                            UniApi.getLogger().d("UserEventTracker", eventName + " | " + params.toString());
                        }
                    } catch (Throwable e) {
                        // Any failure while reading the page or committing the event is logged and
                        // the event is lost; nothing is retried.
                        UniApi.getLogger().error(TAG, e);
                    }
                }
            }
        });
    }

    private static final String TAG = "UserEventTracker";

}
