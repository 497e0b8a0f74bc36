/*
 * Shows a topic row that either prompts the user to link a topic or, once one is chosen, shows the
 * topic text with a cancel control. bindData sets the title and prompt text and wires three click
 * targets. The content text and the row container both ask the business handler to open topic
 * selection, and the cancel control asks it to remove the selection. The chosen text comes back
 * through bindTopicData, which stores it in topicData and switches which views are visible.
 * checkDataReady reports ready only once a non-empty topic is stored.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.TopicWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

/**
 * 关联话题
 */
//for发布Activity中使用，获取自己分享时的话题
public class TopicPlugin extends BasePlugin{
    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    private TopicWidget mWidget;
    /**
     * The last text passed to bindTopicData. It is null until then, which checkDataReady treats as
     * not ready.
     */
    public String topicData;

    public TopicPlugin(ViewGroup rootView, IPublisherBiz handler) {
        mBizHandler=handler;
        mRootView=rootView;
        mWidget=new TopicWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        String titleStr=bean.getName();
        // A null or empty component name falls back to a fixed default title.
        if(TextUtils.isEmpty(titleStr)){
            titleStr="关联话题";
        }
        mWidget.mTvTitle.setText(titleStr);
        // An empty but non-null placeholder is used as is. Only a null placeholder, or missing
        // properties, gets the default prompt.
        if(bean.getProperties()!=null && bean.getProperties().getPlaceHolderText()!=null){
            mWidget.mTvLink.setText(bean.getProperties().getPlaceHolderText());
        }else{
            mWidget.mTvLink.setText("关联话题获得更多曝光");
        }
        // Tapping the chosen topic text reopens selection, the same as tapping the row.
        mWidget.mContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击打点
                UniApi.getUserTracker().uploadClickProps(v,"new_topic",mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB+".new_topic.selected");
                if(mBizHandler!=null){
                    mBizHandler.goToSelectTopic();
                }
            }
        });
        mWidget.mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击打点
                UniApi.getUserTracker().uploadClickProps(v,"new_topic",mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB+".new_topic.cancel");
                if(mBizHandler!=null){
                    mBizHandler.deleteSelectTopic();
                }
            }
        });
        mWidget.mRlTopicContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击打点
                UniApi.getUserTracker().uploadClickProps(v,"new_topic",mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB+".new_topic.d0");
                if(mBizHandler!=null){
                    mBizHandler.goToSelectTopic();
                }
            }
        });
        //曝光
        ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer,ZenvelixPublisherActivity.sSpmAB+".new_topic.d0");

    }

    public void bindTopicData(String topicText)  {
        topicData=topicText;
        // Null or empty text clears the content and goes back to the prompt, hiding the pound sign
        // and the cancel control.
        if (TextUtils.isEmpty(topicData)) {
            mWidget.mContent.setText("");
            mWidget.mContent.setVisibility(View.GONE);
            mWidget.mPound.setVisibility(View.GONE);
            mWidget.mCancel.setVisibility(View.GONE);
            mWidget.mTvLink.setVisibility(View.VISIBLE);
        } else {
            mWidget.mContent.setText(topicText);
            mWidget.mContent.setVisibility(View.VISIBLE);
            mWidget.mPound.setVisibility(View.VISIBLE);
            mWidget.mCancel.setVisibility(View.VISIBLE);
            mWidget.mTvLink.setVisibility(View.GONE);
            // The selected-state exposure is logged each time a non-empty topic is bound.
            ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer,ZenvelixPublisherActivity.sSpmAB+".new_topic.selected");
        }
    }
    @Override
    public boolean checkDataReady() {
        return !TextUtils.isEmpty(topicData);
    }
}
