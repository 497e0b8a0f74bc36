package com.taobao.trip.commonbusiness.customizationpublisher.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the template publisher's page and plugins ask of its publishing logic
 * (CustomizationPublisherBiz).
 */
public interface NewIPublisherBiz {
    void setTitlePlugin(CustomizationTitlePlugin plugin);
    void setGoodsPlugin(GoodsPlugin plugin);
    void setEditBoxPlugin(CustomizationEditBoxPlugin plugin);
    void deleteSelectTopic();
    void setLocationIconPlugin(LocationIconPlugin locationIconPlugin);
    void checkTopic(List<String> topicList, SpannableString span, String text, int start);
    void onActivityPopBack();
    void openSelectImageVideoPage(Activity activity, int imageCount, int videoCount);
    void openMapLocationPage();
    void scaleImageItem(View view, boolean scaleLarge);
    void addImagesWithPath(ArrayList<String> imagePaths);
    void setMediaGridAdapter(CustomizationDragMediaViewAdapter adapter);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onGotoDataReset(Bundle data);
    void openSelectVideoPage();
    void popToast(String toast);
    void goToSelectLocation(String picWidth, String picHeight, Map map);
    void goToSelectMoreTag();
    void goToSelectTopic();
    void goToSelectTag();
    void goToSelectGoods(String selectedGoodsId);
    void previewImage(int currentIdx, List<MediaInfo> mediaInfos);
    Map<String, String> getBizTypeParam();
    void goToSelectViedoCoverImg(Activity context);
    void resetImagesNoUpload(List<Map> list);
    void resetVideosNoUpload(List<Map> videoinfo);
    void uploadVideo2CDN(MediaUploadModel videoModel);
    void uploadImage2CDN(String path);
    void setVideoData2Grid(MediaUploadModel videoModel);
    void previewVideo(String videoUrl, String m3u8Url);
}
