/*
 * Lets a web page open native media pickers and get the chosen media back. Both actions open a
 * page for a result and return at once; the JS callback is answered later from onActivityResult,
 * matched by request code. media_creator_center turns optional counts and durations into a Bundle,
 * with defaults, and opens the album page. media_creator_video_cover puts file_url into a JSON
 * element list inside an H5 page URL. Only the latest callback is kept, so a result always goes to
 * whichever execute call ran last.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = {"media_creator_center","media_creator_video_cover"},securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class ZenvelixMediaCreatorJSBridge extends JsApiPlugin {
    // The two request codes are how onActivityResult tells an album result from a cover result.
    private static final int REQUEST_SELECT_IMAGE_VIDEO_CODE = 1;
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;


    JsCallBackContext mCallback;
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // Saved here because the reply happens in onActivityResult, after execute has returned.
        this.mCallback = callback;
        if ("media_creator_center".equals(action)) {
            try {
                Bundle map = new Bundle();
                // Accepts a String, which is parsed, or an Integer, which is cast; any other type
                // throws and ends in the catch below with an error reply. The default is 9 images.
                Object imageCountO = params.get("image_count");
                if (imageCountO != null) {
                    if(imageCountO instanceof String){
                        map.putInt("image_count", Integer.parseInt((String) imageCountO));
                    }else {
                        map.putInt("image_count", (Integer) imageCountO);
                    }
                } else {
                    map.putInt("image_count", 9);
                }

                // Same parsing as image_count; the default is one video.
                Object videoCountO = params.get("video_count");
                if (videoCountO != null) {
                    if(videoCountO instanceof String){
                        map.putInt("video_count", Integer.parseInt((String)videoCountO));
                    }else {
                        map.putInt("video_count", (Integer) videoCountO);
                    }
                } else {
                    map.putInt("video_count", 1);
                }

                // The page sends seconds and the Bundle gets milliseconds: "30" becomes 30000. Any
                // Number type is accepted here. The default is 5 minutes, which is 300000 ms.
                Object videoMaxO = params.get("video_max_d");
                if (videoMaxO != null) {
                    if(videoMaxO instanceof String){
                        map.putLong("video_max_d", 1000L * Long.parseLong((String)videoMaxO));
                    }else {
                        map.putLong("video_max_d", ((Number) videoMaxO).longValue() * 1000L);
                    }
                } else {
                    map.putLong("video_max_d", 5 * 60 * 1000L);
                }

                // Same conversion; the default minimum is 5000 ms.
                Object videoMinO = params.get("video_min_d");
                if (videoMinO != null) {
                    if(videoMinO instanceof String){
                        map.putLong("video_min_d", 1000L * Long.parseLong((String)videoMinO));
                    }else {
                        map.putLong("video_min_d", ((Number) videoMinO).longValue() * 1000L);
                    }
                } else {
                    map.putLong("video_min_d", 5 * 1000L);
                }

                String  enableTab = params.getString("enable_tab");
                // && binds tighter than ||, so the call is rejected when the photo tab is chosen
                // with zero images or the video tab with zero videos.
                if (enableTab.equals("photo") && map.getInt("image_count") == 0
                        || enableTab.equals("video") && map.getInt("video_count") == 0) {
                    mCallback.replyError("-1", "media_creator_center params error");
                    return true;
                }

                String returnPage = params.getString("return_page_zenvelix");
                map.putString("enable_tab", enableTab);
                // When no return page is given, "edit" is passed.
                map.putString("return_page_zenvelix", returnPage == null ? "edit" : returnPage);

                // The chosen media comes back through onActivityResult under
                // REQUEST_SELECT_IMAGE_VIDEO_CODE.
                UniApi.getNavigator().openPageForResultDefault(mWebView.getContext(),"page://publish_album_page",map, REQUEST_SELECT_IMAGE_VIDEO_CODE);

            } catch (Exception e) {
                mCallback.replyError("-1", "media_creator_center params error");
            }
        }else if( "media_creator_video_cover".equals(action)){
            try {
                Map<String,String> map = new HashMap<>();
                String fileUrl = params.getString("file_url");
                if ( fileUrl == null){
                    mCallback.replyError("-1", "file_url error");
                    return true;
                }
                map.put("fileUrl",fileUrl);
                // The cover page expects a list of elements, e.g. [{"fileUrl":"<path>"}], passed
                // as JSON; Uri.Builder percent-encodes it in the query.
                List<Map<String,String>> list = new ArrayList<>();
                list.add(map);
                Uri uri = new Uri.Builder()
                        .scheme("http")
                        .authority("h5.m.taobao.com")
                        .path("/taopai/tpdefault.html")
                        .appendQueryParameter("scene", "selectCover")
                        .appendQueryParameter("biz_scene", "allx")
                        .appendQueryParameter("biz_line","allx")
                        .appendQueryParameter("elements", JSON.toJSONString(list))
                        .build();
                UniApi.getNavigator().openPageForResultDefault(mWebView.getContext(),uri.toString(),null, REQUEST_SELECT_VIDEO_COVER_CODE);
            } catch (Exception e) {
                // Errors in this branch reuse the media_creator_center message.
                mCallback.replyError("-1", "media_creator_center params error");

            }

        };
        // Returns true for every action, including unknown ones, which get no reply at all.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGE_VIDEO_CODE) {
            // With no data or extras the method returns without replying, so the page's callback
            // is never answered.
            if (data == null || data.getExtras() == null) {
                return;
            }
            // The picker reports media_type, and "video" selects the video fields; any other value
            // is read as an image result.
            String mediaType = data.getExtras().getString("media_type");
            if (mediaType.equals("video")) {
                try {
                    String videoURL = data.getExtras().getString("videoURL");
                    String coverImage = data.getExtras().getString("coverImage");
                    // Duration is read as an int and sent as a string, e.g. 15 becomes "15"; a
                    // missing key gives "0".
                    String duration = String.valueOf(data.getExtras().getInt("duration"));
                    CallBackResult successResult = new CallBackResult();
                    successResult.putString("video_url", videoURL);
                    successResult.putString("cover_image", coverImage);
                    successResult.putString("duration", duration);
                    successResult.putString("media_type", mediaType);
                    mCallback.replyResult(successResult);
                } catch (Exception e) {
                    mCallback.replyError("-1", "getSerializable video error");
                }
            } else {
                try {
                    // IMAGE_PATH is read as a Serializable and cast to String; a value of another
                    // type throws and takes the catch branch.
                    String localPath = (String) data.getExtras().getSerializable("IMAGE_PATH");
                    CallBackResult successResult = new CallBackResult();
                    successResult.putString("image_path", localPath);
                    successResult.putString("media_type", mediaType);
                    mCallback.replyResult(successResult);
                } catch (Exception e) {
                    UniApi.getLogger().warn("getSerializable image_path error",e);
                    Map<String, String> mapF = new HashMap<>(1);
                    mapF.put("result","failure");
                    mCallback.replyError("-1", "getSerializable image_path error");
                }

            }
        }else if(requestCode == REQUEST_SELECT_VIDEO_COVER_CODE){
            if (data == null || data.getExtras() == null) {
                return;
            }
            try {
                // Only coverPath is returned, as cover_path.
                String videoURL = data.getExtras().getString("coverPath");
                CallBackResult successResult = new CallBackResult();
                successResult.putString("cover_path", videoURL);
                mCallback.replyResult(successResult);
            }catch (Exception e){
                UniApi.getLogger().warn("getSerializable mediaInfos error",e);
                mCallback.replyError("-1", "getSerializable mediaInfos error");
            }

        }
    }

}
