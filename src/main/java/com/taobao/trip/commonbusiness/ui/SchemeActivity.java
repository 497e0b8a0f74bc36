/*
 * Handles an incoming deep link. On creation it searches up to 20 running tasks for one whose top
 * activity belongs to this app, then either brings that task's top activity forward or relaunches
 * the app's launch activity, and finishes itself. The link's "params" query value is URL-decoded
 * and parsed as JSON, and its fields drive tracking events, a session property, a local broadcast,
 * a fusion-bus message and, when isAppUrl accepts the "url" field, navigation to that page.
 * onCreate must set mPackageName before resumeRunningTask reads it, and onDestroy cancels the
 * delayed finish posted on mHandler.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Properties;

public class SchemeActivity extends Activity {

    private static final String TAG = "SchemeActivity";
    private String mPackageName;
    /**
     * Created on the thread that builds the activity and used only for the delayed finish;
     * onDestroy clears its pending callbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs only from the branch where the matching task has more than one running activity, and
     * stops at once unless the intent's scheme passes the check below.
     */
    private void handleSchemeIntent() {
        if (!isTaobaoTravelScheme()) {
            return;
        }

        String url = getIntent().getDataString();
        UniApi.getLogger().d(TAG, "scheme_callback1 ##" + url);
        try {
            // Any exception from parsing, casting or the calls below is caught and logged, and
            // every later step in the block is skipped.
            String jsonStr = Utils.decodeURL(Utils.getParametersFromUrl(url).get("params"));
            JSONObject jsonParam = (JSONObject) JSON.parse(jsonStr);

            String payStr = (String) jsonParam.get("sb");
            // The "sbttid" value holds encoded pairs, which are turned into the properties of a
            // commit event.
            if (jsonParam.containsKey("sbttid")) {
                String ttids = jsonParam.getString("sbttid");
                UniApi.getTracker().trackCommitEvent("smartbanner_ttid", null, TrackConvertUtils.parseEncodedPairs(ttids));
            }
            String trigger = (String) jsonParam.get("trigger");

            // Receives the whole decoded JSON string and is sent whether or not "trigger" or "sb"
            // are present.
            sendCpsClickLog(jsonStr);

            if (!TextUtils.isEmpty(trigger)) {
                UniApi.getTracker().setTriggerName(trigger);
                sendSmartBannerTrigger(trigger);
            }

            // Storing "sb" as the "_sb" session property lets later tracked events carry it.
            if (!TextUtils.isEmpty(payStr)) {
                Properties properties = new Properties();
                properties.setProperty("_sb", payStr);
                UniApi.getTracker().updateSessionProperties(properties);
            }

            String pageUrl = jsonParam.getString("url");
            // Navigation happens only for URLs that isAppUrl accepts; otherwise the link only
            // produces tracking.
            if (isAppUrl(pageUrl)) {
                NavHelper.gotoPage(this, pageUrl, null);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }

    private boolean isTaobaoTravelScheme() {
        final String scheme = getIntent().getScheme();
        return "taobaotravel".equals(scheme);
    }

    /**
     * The link may open the app's own pages (page://, zenvelix:// or a bare page name) and web
     * pages on the domains the web container trusts; any other scheme or host is not opened.
     */
    private static boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("page".equals(scheme) || "zenvelix".equals(scheme) || scheme == null && uri.getHost() == null) {
            return true;
        }
        return (scheme == null || "http".equals(scheme) || "https".equals(scheme))
                && DomainManager.getInstance().getWhiteDomain(url) != null;
    }


    /**
     * Only the first task whose top activity is in this package is handled. If no task matches,
     * nothing is started and this method does not call finish.
     */
    private void resumeRunningTask() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int MAX_SIZE = 20;
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(MAX_SIZE);
            Intent launchIntent = new Intent();
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            for (int i = 0; i < taskInfos.size(); i++) {
                if (mPackageName.equals(taskInfos.get(i).topActivity.getPackageName())) {
                    // With more than one running activity, a launcher intent is aimed at the
                    // task's current top activity and reordered to the front. The link is then
                    // processed here and the activity finishes immediately.
                    if (taskInfos.get(i).numRunning > 1) {
                        UniApi.getLogger().d(TAG, "===1=======" + taskInfos.get(i).baseActivity.getClassName());
                        String topActivityName = taskInfos.get(i).topActivity.getClassName();
                        // The top activity's class name must be loadable with Class.forName. If it
                        // is not, the exception is caught below and nothing is started.
                        launchIntent.setComponent(new ComponentName(SchemeActivity.this, Class.forName(topActivityName)));
                        startActivity(launchIntent);
                        handleSchemeIntent();

                        finish();
                    } else {
                        // With one running activity, the package's launch intent is restarted with
                        // clear-top and single-top flags. "trigger" and "sb" are not handled on
                        // this path.
                        String url = getIntent().getDataString();
                        UniApi.getLogger().d(TAG, "===2=======" + taskInfos.get(i).baseActivity.getClassName());
                        UniApi.getLogger().d(TAG, "scheme_callback2 ##" + url);
                        Intent intent = getPackageManager().getLaunchIntentForPackage(mPackageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        String param = Utils.getParametersFromUrl(url).get("params");
                        if (!TextUtils.isEmpty(param)) {
                            String decodeParam = Utils.decodeURL(param);
                            JSONObject jsonParam = (JSONObject) JSON.parse(decodeParam);
                            if (jsonParam.containsKey("sbttid")) {
                                String ttids = jsonParam.getString("sbttid");
                                UniApi.getTracker().trackCommitEvent("smartbanner_ttid", null, TrackConvertUtils.parseEncodedPairs(ttids));
                            }
                            if (isAppUrl(jsonParam.getString("url"))) {
                                // The decoded JSON is attached as the "agooMsg" extra only when
                                // its "url" field passes isAppUrl.
                                intent.putExtra("agooMsg", jsonParam.toJSONString());
                            }
                            sendCpsClickLog(decodeParam);
                        }

                        startActivity(intent);
                        // Finishing 1000 ms after startActivity, instead of at once, keeps this
                        // activity alive briefly while the relaunch begins.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }

                    break;
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before resumeRunningTask, which compares each task's package name against this
        // value.
        mPackageName = StaticContext.context().getApplicationContext().getPackageName();
        resumeRunningTask();
    }

    private void sendCpsClickLog(String realParam) {
        Context context = StaticContext.context();
        // Posts the decoded JSON under the "data" key to a named service on the fusion bus, using
        // the application context.
        FusionMessage message = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
        message.setParam("data", realParam);
        FusionBus.getInstance(context).sendMessage(message);
    }

    private void sendSmartBannerTrigger(String trigger) {
        Intent mIntent = new Intent();
        mIntent.setAction("com.taobao.trip.SMART_BANNER_TRIGGER");
        mIntent.putExtra("trigger", trigger);
        // Only receivers registered with LocalBroadcastManager in this process for this action
        // receive the trigger.
        LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(mIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending post, so the delayed finish cannot run after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
