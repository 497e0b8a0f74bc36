/*
 * Adds a checkbox widget to the given root view and keeps a checked flag in step with its icon
 * colour. bindData sets the label text, the starting state and a click listener that logs each tap
 * and then toggles the flag and the colour together. The plugin never blocks publishing, because
 * it always reports ready and gives no reason.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CheckedBoxWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class CheckedBoxPlugin extends BasePlugin {
    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    private CheckedBoxWidget mWidget;

    /**
     * Starts from the component's properties and flips on each click; other code reads it to learn
     * the user's final choice.
     */
    public boolean isChecked;

    public CheckedBoxPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mBizHandler  = bizHandler ;
        mRootView = rootView ;
        mWidget = new CheckedBoxWidget(mRootView.getContext()) ;
        rootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = componentsBean.getProperties();
        // With no properties the label, the colour and the click listener are all left unset, and
        // isChecked keeps its current value.
        if(propertiesBean == null)return ;
        // The component type is used as the middle segment of the tracking id, which is built as
        // sSpmAB + "." + type + ".d0" for both exposure and click logging.
        final String spmC = componentsBean.getType() ;
        if(!TextUtils.isEmpty(propertiesBean.getCheckedText())){
            mWidget.mTvAnonymousText.setText(propertiesBean.getCheckedText());
            mWidget.mTvAnonymousText.setVisibility(View.VISIBLE);
            // Exposure is logged only when the label is shown; a hidden label keeps its space
            // because it is made INVISIBLE rather than GONE.
            ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB +"."+spmC+".d0");
        }else{
            mWidget.mTvAnonymousText.setVisibility(View.INVISIBLE);
        }
        isChecked = propertiesBean.isChecked();
        if(isChecked){
            mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#FFC900"));
        }else{
            mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#919499"));
        }

        mWidget.mIftvAnonymousIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UniApi.getUserTracker().uploadClickProps(view,spmC, mBizHandler.getBizTypeParam(),ZenvelixPublisherActivity.sSpmAB +"."+spmC+".d0");
                // The flag and the icon colour always change in the same branch, so the colour
                // keeps matching the state after every tap.
                if(isChecked){
                    isChecked = false;
                    mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#919499"));
                }else{
                    isChecked = true;
                    mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#FFC900"));
                }
            }
        });
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public String dataNoReadyReason() {
        return null;
    }
}
