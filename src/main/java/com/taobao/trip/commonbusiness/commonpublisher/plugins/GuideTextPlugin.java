package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.widget.GuideTextWidget;

/**
 * 引导文案插件: the "textInfo" component, a line of guide text (properties.info, in
 * properties.color when given). It holds no user data.
 */
public class GuideTextPlugin extends BasePlugin {
    private final GuideTextWidget mWidget;

    public GuideTextPlugin(ViewGroup rootView, IPublisherBiz handler) {
        mWidget = new GuideTextWidget(rootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean properties = bean.getProperties();
        if (properties == null || TextUtils.isEmpty(properties.getInfo())) {
            mWidget.setVisibility(View.GONE);
            return;
        }
        mWidget.mTvGuideText.setText(properties.getInfo());
        if (!TextUtils.isEmpty(properties.getColor())) {
            try {
                mWidget.mTvGuideText.setTextColor(Color.parseColor(properties.getColor()));
            } catch (IllegalArgumentException e) {
                // an unknown colour keeps the default one
            }
        }
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }
}
