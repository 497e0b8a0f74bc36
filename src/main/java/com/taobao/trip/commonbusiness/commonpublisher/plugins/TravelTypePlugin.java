/*
 * Lists travel-type tags from the component configuration in a recycler view and exposes the tags
 * the user selects through the adapter. bindData creates the adapter, sets the title, and hides
 * the whole widget when there are no tags. checkDataReady and getTravelTag both read the adapter's
 * selectedTags. Before bindData has created an adapter, they report not ready and null.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.TravelTypeViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.TravelTypeWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.List;

/**
 * 出游方式
 * for 内容发布的plugin
 */

public class TravelTypePlugin extends BasePlugin {
    private ViewGroup mRootView;
    private TravelTypeViewAdapter mAdapter;
    private TravelTypeWidget mWidget;
    private IPublisherBiz mBizHandler;

    public TravelTypePlugin(ViewGroup rootView, IPublisherBiz handler) {
        mBizHandler=handler;
        mRootView=rootView;
        mWidget=new TravelTypeWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean=bean.getProperties();
        // Returning here leaves mAdapter null, so checkDataReady stays false and getTravelTag
        // returns null.
        if(propertiesBean==null){
            return;
        }
        // Each bind replaces any earlier adapter with a new one, dropping the tags selected in it.
        mAdapter=new TravelTypeViewAdapter(mBizHandler.getBizTypeParam());
        mWidget.mTvTopicTitle.setText(bean.getName());
        mWidget.mRvTopicView.setAdapter(mAdapter);
        if(CollectionUtils.isNotEmpty(propertiesBean.getTagList())){
            mAdapter.setData(propertiesBean.getTagList());
            mWidget.setVisibility(View.VISIBLE);
            //曝光
            ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB+".travel_type.d0");
        }else{
            // With no tags, the adapter is attached but empty and the widget is hidden.
            mWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkDataReady() {
        // Ready once at least one tag is selected in the current adapter.
        return mAdapter != null && CollectionUtils.isNotEmpty(mAdapter.selectedTags);
    }

    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> getTravelTag(){
        if(mAdapter!=null){
            return mAdapter.selectedTags;
        }
        return null;
    }
}
