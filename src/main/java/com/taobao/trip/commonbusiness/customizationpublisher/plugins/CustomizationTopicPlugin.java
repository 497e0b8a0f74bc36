/*
 * Shows a topic-selection row: title, icon, a prompt link and a tag for the chosen topic. bindData
 * fills the labels from the component bean, preloads a topic from the bean's value map, and wires
 * the click handlers. Those handlers either show a read-only toast, open the topic picker, or
 * clear the selection through the business handler. bindTopicData is where the chosen name and map
 * are stored and the row switches between tag and prompt. checkDataReady looks only at the stored
 * name.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationTopicWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Map;

public class CustomizationTopicPlugin extends BasePlugin {

    private NewIPublisherBiz mBizHandler;
    private CustomizationTopicWidget mWidget;
    private ViewGroup mRootView;
    /**
     * Display name of the chosen topic. Null or empty means no topic.
     */
    public String topicData;
    public String iconUrl;
    /**
     * Map of the chosen topic as passed to bindTopicData, including the keys bindData adds.
     */
    public Map topicInfo;
    public CustomizationTopicPlugin(ViewGroup rootView, NewIPublisherBiz handler){
        mBizHandler = handler;
        mRootView = rootView;
        mWidget =  new CustomizationTopicWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        String desc = copyBean.getDesc();
        // An empty desc also falls back to the default. The placeholder below falls back only on
        // null, so an empty placeholder shows blank text.
        desc = (TextUtils.isEmpty(desc)) ? "关联话题" : desc;
        mWidget.mTvTitle.setText(desc);

        iconUrl = copyBean.getIcon();
        mWidget.mIvIcon.setImageUrl(iconUrl);

        if(copyBean.getPlaceholder() != null){
            mWidget.mTvLink.setText(copyBean.getPlaceholder());
        }else{
            mWidget.mTvLink.setText("关联话题获得更多曝光");
        }


        if(copyBean.getValue() != null){
            try{
                // Only the first topic is used. A missing topic key, an empty list or a value of
                // the wrong type throws, is logged, and leaves the row unbound.
                List<Map>topicInfos =(List<Map>) copyBean.getValue().get("topic");
                Map map = topicInfos.get(0);
                // When present, topicId, topicText and topicType are also written into the same
                // map as id, name and source.
                if (map.get("topicId") != null){
                    map.put("id", map.get("topicId"));
                }
                String topicName = (String) map.get("name");
                // topicText overrides name as the shown text. For example, {name: A, topicText: B}
                // displays B and sets name to B.
                if (map.get("topicText") != null){
                    topicName = (String)map.get("topicText");
                    map.put("name",map.get("topicText"));
                }
                if (map.get("topicType") != null){
                    map.put("source",map.get("topicType"));
                }
                if(topicName != null){
                    bindTopicData(topicName,map);
                }
            }catch (Exception e){
                UniApi.getLogger().warn("CustomizationTopicPlugin bindData error", e);
            }
        }


        // mContent and mRlTopicContainer get the same handler, so tapping the topic text or the
        // whole row behaves alike.
        mWidget.mContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the exact string false makes the field read-only. A tap then shows the
                // bean's prompt, or a default message when the prompt is null or empty, instead of
                // opening the picker.
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")){
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(v,"activity",mBizHandler.getBizTypeParam(),ZenvelixCustomizationPublisherActivity.sSpmAB+".activity.d0");
                    if(mBizHandler != null){
                        mBizHandler.goToSelectTopic();
                    }
                }
            }
        });

        // Cancel is not gated by editable, so deleteSelectTopic can be reached even when the field
        // is read-only.
        mWidget.mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v,"activity",mBizHandler.getBizTypeParam(),ZenvelixCustomizationPublisherActivity.sSpmAB+".activity.cancel");
                if(mBizHandler != null){
                    mBizHandler.deleteSelectTopic();
                }
            }
        });
        mWidget.mRlTopicContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")){
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(v,"activity",mBizHandler.getBizTypeParam(),ZenvelixCustomizationPublisherActivity.sSpmAB+".activity.d0");
                    if(mBizHandler != null){
                        mBizHandler.goToSelectTopic();
                    }
                }
            }
        });
    }

    /**
     * Public so a picker result can be applied. An empty name resets the row to the prompt, and
     * the map is stored as given in either case.
     */
    public void bindTopicData(String data,Map map){
        topicData = data;
        topicInfo = map;
        if(!TextUtils.isEmpty(data)){
            mWidget.mContent.setText(data);
            mWidget.mFlTopicTag.setVisibility(View.VISIBLE);
            mWidget.mTvLink.setVisibility(View.GONE);

            //埋点相关
            ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer,ZenvelixCustomizationPublisherActivity.sSpmAB+".new_topic.selected");
        }else{
            mWidget.mContent.setText("");
            mWidget.mFlTopicTag.setVisibility(View.GONE);
            mWidget.mTvLink.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean checkDataReady() {
        // Readiness rests on the name alone, so topicInfo may be set while the row is still not
        // ready.
        if(TextUtils.isEmpty(topicData)){
            return false;
        }else {
            return  true;
        }
    }


}
