/*
 * Shows an optional sync caption and a toggle icon whose colour reflects the public isSync flag.
 * The flag starts from the configured value and flips on each click. bindData sets the caption,
 * the initial state and the click handler. The plugin never blocks submission: checkDataReady
 * always returns true and no not-ready reason is given.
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
import com.taobao.trip.commonbusiness.commonpublisher.widget.SyncWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

/**
 * 同步插件
 */
//发布用的plugin
public class SyncPlugin extends BasePlugin {
    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    /**
     * Current sync choice, readable by whoever holds the plugin. It is set from the properties in
     * bindData and toggled by the icon.
     */
    public boolean isSync;
    private SyncWidget mWidget;

    public SyncPlugin(ViewGroup rootView, IPublisherBiz handler) {
        mBizHandler = handler;
        mRootView = rootView;
        mWidget = new SyncWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = bean.getProperties();
        // Without properties, the caption, icon colour and click handler are left untouched, and
        // isSync keeps its previous value (false on a new plugin).
        if (propertiesBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(propertiesBean.getSyncText())) {
            mWidget.mTvSyncText.setText(propertiesBean.getSyncText());
            mWidget.mTvSyncText.setVisibility(View.VISIBLE);
            // Exposure is logged only when a caption is shown.
            ExposureLoggingUtil.exposureLogging(mWidget, ZenvelixPublisherActivity.sSpmAB + ".sync.d0");
        } else {
            // INVISIBLE rather than GONE keeps the caption's space in the layout.
            mWidget.mTvSyncText.setVisibility(View.INVISIBLE);
        }
        isSync = propertiesBean.isSync();
        if (isSync) {
            //icon黄色
            mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#FFC900"));
        } else {
            //icon灰色
            mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#919499"));
        }
        mWidget.mIftvSyncIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击打点
                UniApi.getUserTracker().uploadClickProps(v, "sync", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".sync.d0");
                // Flips the flag and repaints the icon with the same two colours used in bindData,
                // so the icon colour follows isSync.
                if (isSync) {
                    isSync = false;
                    //icon灰色
                    mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#919499"));
                } else {
                    isSync = true;
                    //icon黄色
                    mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#FFC900"));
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
