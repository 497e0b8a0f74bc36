/*
 * Shows an internal debug settings page, gated either on the build type or on the network the
 * device is on. onCreate sets up the navigation bar. It then shows the settings fragment at once
 * for debuggable builds, or otherwise runs checkInternalNet. checkInternalNet calls a gateway
 * timestamp endpoint on a background executor thread and shows the settings only when the first
 * entry of the response's ret array equals a fixed success string. Results return to the UI thread
 * through showSettingsView and showToast, which both post with runOnUiThread.
 */
package com.taobao.trip.onlinetools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.onlinetools.settings.SettingsFragment;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class OnlineToolsDebugActivity extends BaseActivity {

    private NavgationbarView mNavbar;

    private String checkUrl = "https://api-gateway.example/gw/mtop.common.gettimestamp/*/?data=%7B%7D";

    // The settings are only shown when the gateway answers with success, i.e. on the internal network
    private void checkInternalNet() {
        // syncSend blocks until the response arrives, so the request runs on the shared executor
        // instead of the UI thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Network network = new DegradableNetwork(OnlineToolsDebugActivity.this);
                    Request request = new RequestImpl(checkUrl);
                    request.setFollowRedirects(true);
                    Response response = network.syncSend(request, this);
                    if (response.getStatusCode() == 200) {
                        byte[] dataBytes = response.getBytedata();
                        // The body is decoded with the platform default charset. A body that is
                        // not JSON, or that lacks a ret array, throws here or on the next line and
                        // ends in the catch below.
                        JSONObject dataJson = JSON.parseObject(new String(dataBytes));
                        String ret = "SUCCESS::接口调用成功";
                        if (ret.equals(dataJson.getJSONArray("ret").getString(0))) {
                            showSettingsView();
                        } else {
                            // On a failing ret, the toast shows the whole ret array in JSON form,
                            // and the settings stay hidden.
                            showToast("必须在内网访问此页面，" + dataJson.getJSONArray("ret").toJSONString());
                        }
                    } else {
                        showToast("必须在内网访问此页面，" + response.getStatusCode());
                    }
                } catch (Throwable e) {
                    // Any failure, including having no network, is only logged, so the page then
                    // shows neither the settings nor a toast.
                    Log.e("OnlineTools", e.getMessage(), e);
                }
            }
        });
    }

    private void showInfo() {
        EnvConstant envConstant = UniApi.getEnvironment().getEnvConstant();
        if (!(envConstant == EnvConstant.PRECAST || envConstant == EnvConstant.DAILY || envConstant == EnvConstant.MOCK || envConstant == EnvConstant.RELEASE_BETA)) {
            EnvConstant releaseEnv = EnvConstant.RELEASE;
        }
        String appKey = UniApi.getEnvironment().getAppKey();
        String utdid = UTUtdid.instance(this).getValue();
        String appName = VersionUtils.getAppName(this);
    }

    private void showSettingsView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replace rather than add, so a second call does not stack fragments. State loss is
                // allowed because the check may answer after the page was put in the background.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commitAllowingStateLoss();
            }
        });
    }

    /**
     * The message is posted to the UI thread because checkInternalNet calls this from the executor
     * thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeTextToast(OnlineToolsDebugActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinetools_debug_activity);

        mNavbar = (NavgationbarView) findViewById(R.id.trip_navbar);
        mNavbar.setTitle("仅供内部调试使用");
        mNavbar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // Debuggable builds skip the network check, so the settings appear at once even off the
        // internal network.
        if (EnvironUtils.isDebuggable()) {
            showSettingsView();
        } else {
            checkInternalNet();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
