/*
 * Answers get_alipay_channel through the MiniPay singleton using the current login session id.
 * When select_channel is true, an interactive channel selection runs on the Activity and its
 * listener replies with the info string. Otherwise the channel is looked up on the global executor
 * and the returned key is sent as success. A context that is not an Activity gets a bare error.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_alipay_channel", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetPayChannel extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext context) {
        if (mContext instanceof Activity) {
            // A missing select_channel reads as false, which takes the background lookup path.
            final boolean selectChannel = params.getBooleanValue("select_channel");
            // assigned_channel is only passed on the selection path, while the lookup path uses
            // only seller_alipay_id and black_channel_list.
            final String assignedChannel = params.getString("assigned_channel");
            final String sellerAlipayId = params.getString("seller_alipay_id");
            final String blackChannelList = params.getString("black_channel_list");

            if (selectChannel) {
                MiniPay.getInstance().selectPayChannel((Activity) mContext, UniApi.getLogin().getSid(), assignedChannel, sellerAlipayId, blackChannelList, new MiniPay.OnPayListener() {
                    @Override
                    public void onSuccess(String resultStatus, String result, String info) {
                        context.success(info);
                    }

                    @Override
                    public void onFailure(String resultStatus, String result, String info) {
                        context.error(info);
                    }
                }, "");
            } else {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on an executor thread, so the success reply comes from that
                        // thread with whatever key getPayChannel returns.
                        String key = MiniPay.getInstance().getPayChannel(mContext, UniApi.getLogin().getSid(), sellerAlipayId, blackChannelList);
                        context.success(key);
                    }
                });

            }

        } else {
            context.error();
        }

        return true;
    }
}
