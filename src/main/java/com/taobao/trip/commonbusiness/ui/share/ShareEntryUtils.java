/*
 * Asks the server whether a page has a share entry to show and, if it does, gives the caller the
 * entry icon, the server's extend parameters and a Bundle of share data. queryShareEntry picks the
 * page url and calls requestShareEntry, which sends an MTOP message on the FusionBus with the
 * caller's FusionCallBack; the message unwraps the response to its data String. When the call
 * finishes, that String is parsed into the response-data class. The callback then gets either
 * onFailed or, in order, getShareEntryView, getExtendParams and getShareParams, whose Bundle
 * buildShareBundle builds from the caller's own arguments.
 */
package com.taobao.trip.commonbusiness.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ShareEntryUtils {

    /**
     * 分享bundle的类型，标题，内容等
     */
    private static final String CONTENT = "content";
    /**
     * Title, content and the three urls serve both as Bundle keys and as keys in each channel's
     * JSON payload.
     */
    private static final String H5URL = "h5_url";
    private static final String IMGURL = "img_url";
    private static final String TITLE = "title";
    private static final String NATIVEURL = "native_url";
    private static final String CHANNELS = "channels";
    private static final String TYPE = "type";
    private static final String REQUEST_HUODONG = "requestHuoDong";

    private static final String TAG = "ShareEntryUtils";

    /**
     * These methods run inside the FusionCallBack; a successful reply triggers three of them in
     * declaration order, and each failure triggers only onFailed.
     */
    public interface IGetShareEntryCallback {
        /**
         * 获取分享入口
         */
        void getShareEntryView(String iconUrl);

        /**
         * 获取外部传递进来的扩展业务参数
         */
        void getExtendParams(String extendParams);

        /**
         * 获取分享的数据
         */
        void getShareParams(Bundle shareChannelBundle);

        /**
         * 获取文案失败的回调
         */
        void onFailed(String msg);
    }


    /**
     * 生产分享参数
     */
    private static Bundle buildShareBundle(String title, String content, String h5_url, String native_url, String img_url) {

        // The top-level keys hold the five arguments, the flag and the channel list, and each
        // channel name then maps to its own HashMap.
        Bundle shareBundle = new Bundle();
        shareBundle.putString(TITLE, title);
        shareBundle.putString(CONTENT, content);
        shareBundle.putString(H5URL, h5_url);
        shareBundle.putString(NATIVEURL, native_url);
        shareBundle.putString(IMGURL, img_url);
        shareBundle.putBoolean(REQUEST_HUODONG, true);

        String[] shareChannenls = {"weixin_friend", "weixin_circle", "alipay_friend",
                "weibo", "ding_talk", "trippwd", "copy"};
        shareBundle.putStringArray(CHANNELS, shareChannenls);

        JSONArray jsonArray = new JSONArray();
        jsonArray.add("password");
        // Example: the seven channel names give seven HashMap entries, each with type set to the
        // JSON text of a one-element array holding "password", and password set to a JSON object
        // of the five arguments.
        for (int i = 0; i < shareChannenls.length; i++) {
            HashMap<String, String> eventDataMap = new HashMap<String, String>();
            eventDataMap.put(TYPE, jsonArray.toJSONString());

            // The JSON object is rebuilt for every channel, so no two channels share a map or an
            // object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TITLE, title);
            jsonObject.put(CONTENT, content);
            jsonObject.put(H5URL, h5_url);
            jsonObject.put(NATIVEURL, native_url);
            jsonObject.put(IMGURL, img_url);

            eventDataMap.put("password", jsonObject.toJSONString());
            shareBundle.putSerializable(shareChannenls[i], eventDataMap);
        }
        return shareBundle;
    }

    /**
     * 向服务端发起获取入口场景的请求
     */
    private static void requestShareEntry(Context context, final String url, FusionCallBack fusionCallBack) {
        // The request keeps its default API name, version and flags; only the url is set.
        final QueryShareShow.MtopTripwmiscSharegiftShareShowRequest mtopTripwmiscSharegiftShareShowRequest = new QueryShareShow.MtopTripwmiscSharegiftShareShowRequest();
        mtopTripwmiscSharegiftShareShowRequest.setUrl(url);

        MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest> msg = new MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest>(
                mtopTripwmiscSharegiftShareShowRequest, QueryShareShow.MtopTripwmiscSharegiftShareShowResponse.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object obj) {
                // Returns the response's raw data String, or null for any other object type;
                // onFinish casts the result to String.
                if (obj instanceof QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) {
                    return ((QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) obj).getData();
                }
                return null;
            }
        };

        // The callback is attached before sending so the reply is delivered to it.
        msg.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(context).sendMessage(msg);
    }

    /**
     * 获取分享入口
     *
     * @param context     上下文
     * @param pageName    当前页面pagename
     * @param title       分享标题
     * @param content     内容
     * @param h5_url      h5 url
     * @param native_url  native url
     * @param img_url     图片地址
     * @param callback    回调
     */
    public static void queryShareEntry(final Context context, final String pageName, final String title, final String content, final String h5_url, final String native_url, final String img_url, final IGetShareEntryCallback callback) {

        // With no callback, no request is sent at all.
        if (callback == null) {
            return;
        }

        //优先取h5 url, 其次是native url
        final String url = TextUtils.isEmpty(h5_url) ? native_url : h5_url;
        // Example: if h5_url is empty and native_url is set, native_url is sent; if both are
        // empty, native_url is still sent as given.
        requestShareEntry(context, url, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                // super runs first, then the caller receives the message's error text.
                super.onFailed(msg);
                callback.onFailed(msg.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);

                // Null data, or text that parses to nothing, gives null here and leads to the
                // failure path.
                QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData shareShowResponseData = JSON.parseObject((String) msg.getResponseData(), QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData.class);
                if (shareShowResponseData == null) {
                    UniApi.getLogger().i(TAG, "服务端返回数据空");
                    callback.onFailed("服务端返回数据空");
                    return;
                }

                // Only the exact string "true" counts as success; null or any other text goes to
                // onFailed.
                if ("true".equals(shareShowResponseData.getShareSuccess())) {

                    //分享入口展示时进行埋点
                    Map<String, String> props = new HashMap<>();
                    props.put("url", url);
                    props.put("PageName", pageName);
                    // The show event is tracked before shareShowConfig is checked, so it is
                    // recorded even when the call then ends in onFailed.
                    UniApi.getUserTracker().trackCommitEvent("Share_Gift_Show", null, props);

                    QueryShareShow.ShareEntryConfig shareShowConfig = shareShowResponseData.getShareShowConfig();
                    if (shareShowConfig == null) {
                        UniApi.getLogger().i(TAG, "无分享入口氛围");
                        callback.onFailed("无分享入口氛围");
                        return;
                    }

                    //传递入口场景图片地址
                    String shareIconUri = shareShowConfig.getIconUrl();
                    callback.getShareEntryView(shareIconUri);

                    //传递扩展业务参数
                    String extendParams = shareShowResponseData.getShareShowConfig().getExtendParams();
                    callback.getExtendParams(extendParams);

                    //传递文案数据
                    Bundle shareChannelBundle = buildShareBundle(title, content, h5_url, native_url, img_url);
                    callback.getShareParams(shareChannelBundle);

                } else {
                    UniApi.getLogger().i(TAG, "无有效活动");
                    callback.onFailed("无有效活动");
                }
            }
        });


    }


}
