/*
 * Serializable response model for the customization publisher form: a top-level code, msg and
 * failure wrap a DataBean, which carries a title and a list of ComponentsBean entries. Each
 * component holds its settings as plain strings plus a raw Map value, and the media adapter above
 * receives one ComponentsBean and passes it to every media row it binds.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Every field starts as null until a setter fills it; none of the accessors check or convert
 * values.
 */
public class CustomizationPublisherDataBean implements Serializable {

    /**
     * Kept as strings rather than numbers or enums, so callers compare them as text.
     */
    private String code;
    /**
     * Null when the response carries no data block; callers have to check it before reading
     * components.
     */
    private DataBean data;
    private String msg;
    private String failure;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    /**
     * Payload of one response: the form's title and its ordered components.
     */
    public static class DataBean implements Serializable {

        /**
         * The getter returns the stored list itself, so changes made through it alter this bean.
         */
        private List<ComponentsBean> components;
        private String title;

        public List<ComponentsBean> getComponents() {
            return components;
        }

        public void setComponents(List<ComponentsBean> components) {
            this.components = components;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Settings for one form component; the adapter hands an instance to
         * CustomizationNormalMediaItemViewHolder.bindData for each media row.
         */
        public static class ComponentsBean implements Serializable {

            private String desc;
            /**
             * Flags such as disabled, editable, required and visible are strings, not booleans, so
             * reading them means parsing text.
             */
            private String disabled;
            private String editable;
            private String editablePrompt;
            private String icon;
            /**
             * Size and count fields (imageMaxSize, max, min, videoMaxSize) are also strings; a
             * missing key leaves null, which callers must handle before parsing.
             */
            private String imageMaxSize;
            private String max;
            private String message;
            private String min;
            private String name;
            private String placeholder;
            private String requireMessage;
            private String required;
            private String type;
            /**
             * Raw, unparameterized Map: key and value types are not checked, so readers must cast
             * entries themselves.
             */
            private Map value;
            private String videoMaxSize;
            private String visible;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDisabled() {
                return disabled;
            }

            public void setDisabled(String disabled) {
                this.disabled = disabled;
            }

            public String getEditable() {
                return editable;
            }

            public void setEditable(String editable) {
                this.editable = editable;
            }

            public String getEditablePrompt() {
                return editablePrompt;
            }

            public void setEditablePrompt(String editablePrompt) {
                this.editablePrompt = editablePrompt;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getImageMaxSize() {
                return imageMaxSize;
            }

            public void setImageMaxSize(String imageMaxSize) {
                this.imageMaxSize = imageMaxSize;
            }

            public String getMax() {
                return max;
            }

            public void setMax(String max) {
                this.max = max;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getMin() {
                return min;
            }

            public void setMin(String min) {
                this.min = min;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public void setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
            }

            public String getRequireMessage() {
                return requireMessage;
            }

            public void setRequireMessage(String requireMessage) {
                this.requireMessage = requireMessage;
            }

            public String getRequired() {
                return required;
            }

            public void setRequired(String required) {
                this.required = required;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns the stored map itself, not a copy.
             */
            public Map getValue() {
                return value;
            }

            public void setValue(Map value) {
                this.value = value;
            }

            public String getVideoMaxSize() {
                return videoMaxSize;
            }

            public void setVideoMaxSize(String videoMaxSize) {
                this.videoMaxSize = videoMaxSize;
            }

            public String getVisible() {
                return visible;
            }

            public void setVisible(String visible) {
                this.visible = visible;
            }

        }
    }
}
