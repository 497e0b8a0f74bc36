package com.taobao.trip.commonbusiness.commonpublisher.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;

import java.util.List;
import java.util.Map;

/**
 * What the publisher's page and plugins ask of the publishing logic (PublisherBiz): pickers,
 * uploads, topic handling and toasts.
 */
public interface IPublisherBiz {
    void openMapLocationPage();
    void openSelectImagePage(Activity activity, int selectCount);
    void openSelectVideoPage();
    void previewVideo(String path, String key);
    void goToSelectTopic();
    void goToSelectMoreTopic();
    void goToSelectLocation(String poiName, String poiCityName, String locationInfo);
    void goToSelectViedoCoverImg(Activity activity);
    void previewImage(int index, List<MediaInfo> mediaList);
    void deleteSelectTopic();
    void checkTopic(List<String> topicList, SpannableString ss, String str, int startLoc);
    Map<String, String> getBizTypeParam();
    void popToast(String text);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onGotoDataReset(Bundle mBundle);
    void onActivityPopBack();
    void uploadImage2CDN(String url);
    void scaleImageItem(View view, boolean flag);
    void setMediaGridAdapter(DragMediaViewAdapter gridAdapter);
    void setEditBoxPlugin(EditBoxPlugin editPlugin);
    void setLocationPlugin(LocationPlugin locationPlugin);
    void setCommodityPlugin(CommodityPlugin plugin);
    void goToSelectCommodity(String valueData);
    void uploadVideo2CDN(MediaUploadModel model);
}
