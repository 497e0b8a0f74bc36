/*
 * Base for one configurable publisher form field: bindData copies a component's settings from the
 * server data bean, each subclass decides through checkDataReady whether the user's input is
 * valid, and dataNoReadyReason and getIsRequired let the form report what is missing.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;

public abstract class BasePlugin {

    private String desc;
    private boolean disabled;
    private String icon;
    private String imageMaxSize;
    private String message;
    private String name;
    private boolean required;
    private String requireMessage;
    private String type;
    private String videoMaxSize;
    private boolean visible;
    private String placeholder;
    private String max;

    public BasePlugin() {
    }

    /**
     * 绑定数据
     */
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        this.desc = bean.getDesc();
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or any
        // other string leaves disabled, required and visible false.
        this.disabled = Boolean.parseBoolean(bean.getDisabled());
        this.icon = bean.getIcon();
        this.imageMaxSize = bean.getImageMaxSize();
        this.message = bean.getMessage();
        this.name = bean.getName();
        this.required = Boolean.parseBoolean(bean.getRequired());
        this.type = bean.getType();
        this.videoMaxSize = bean.getVideoMaxSize();
        this.visible = Boolean.parseBoolean(bean.getVisible());
        this.placeholder = bean.getPlaceholder();
        this.max = bean.getMax();
        this.requireMessage = bean.getRequireMessage();
    }

    /**
     * 检查数据
     */
    public abstract boolean checkDataReady();

    /**
     * 获取未填写信息的原因 , 配置信息
     */
    public String dataNoReadyReason() {
        // Returns null when the subclass reports the data ready, otherwise the configured
        // requireMessage, which stays null until bindData has run.
        if (checkDataReady()) {
            return null;
        } else {
            return requireMessage;
        }
    }

    /**
     * 此项是否必须填写
     *
     */
    public boolean getIsRequired() {
        return required;
    }
}
