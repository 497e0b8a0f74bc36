/*
 * Base for the publisher form plugins. bindData copies a component's key, id, required flag and
 * requirement message, and each subclass decides through checkDataReady whether its input is
 * complete.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;

public abstract class BasePlugin {
    public String key;
    public String id;
    public boolean isRequired;

    public String mDataLimitText;

    public void bindData(PublisherDataBean.ComponentsBean componentsBean){
        mDataLimitText = componentsBean.getRequireMessage();
        isRequired = componentsBean.getRequired();
        id = componentsBean.getId() ;
        key = componentsBean.getKey();
    }

    abstract public boolean checkDataReady();

    /**
     * Returns null when ready, otherwise the requirement message copied by bindData, so bindData
     * must run first or the reason is null too.
     */
    public String dataNoReadyReason(){
        return checkDataReady() ? null : mDataLimitText;
    }

    public boolean getIsRequired(){
        return isRequired;
    }
}
