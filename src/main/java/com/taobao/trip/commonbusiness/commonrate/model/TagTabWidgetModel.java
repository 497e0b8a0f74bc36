/*
 * Describes a tag-tab widget for reviews: a list of tags plus display settings for line limit,
 * expansion and a divider line. It extends BaseRateWidgetModel, and its constructor fills the
 * inherited modelId and modelType, so every instance carries the same widget identity. Each tag is
 * a TagModel whose type is one of three constants, held alongside an id, name, code and jump link.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.util.List;

public class TagTabWidgetModel extends BaseRateWidgetModel {
    private boolean isExpandable;
    /**
     * Defaults to -1 rather than 0; this class does not interpret it, so readers must handle the
     * negative value.
     */
    private int maxLine;
    public String spmb;
    private boolean showLine;
    private List<TagModel> tagList;

    /**
     * Not Serializable, unlike the bean classes; its public maxLine is separate from the widget's
     * own maxLine and starts at 0.
     */
    public static class TagModel {
        public static final int TYPE_HOT = 1;
        public static final int TYPE_NORMAL = 0;
        /**
         * TYPE_NORMAL (0), TYPE_HOT (1) and TYPE_SELECTED (2) name the values for type, yet
         * setType accepts any int, and a new TagModel starts as TYPE_NORMAL because of the int
         * default.
         */
        public static final int TYPE_SELECTED = 2;
        private String id;
        private String jumpUrl;
        public int maxLine;
        private String name;
        public String reqType;
        private String tabCode;
        private int type;

        public String getId() {
            return this.id;
        }

        public String getJumpUrl() {
            return this.jumpUrl;
        }

        public String getName() {
            return this.name;
        }

        public String getTabCode() {
            return this.tabCode;
        }

        public int getType() {
            return this.type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTabCode(String tabCode) {
            this.tabCode = tabCode;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Assigns the inherited modelId 3 and modelType "CommentTag" here, so those values come from
     * construction rather than from any setter in this class; expansion starts on and the line
     * off.
     */
    public TagTabWidgetModel() {
        this.maxLine = -1;
        this.showLine = false;
        this.isExpandable = true;
        this.modelId = 3;
        this.modelType = "CommentTag";
    }

    /**
     * Uses a get prefix for a boolean instead of is, so tools deriving property names from
     * accessors may treat it differently from isShowLine.
     */
    public boolean getExpandable() {
        return this.isExpandable;
    }

    public int getMaxLine() {
        return this.maxLine;
    }

    public List<TagModel> getTagList() {
        return this.tagList;
    }

    public boolean isShowLine() {
        return this.showLine;
    }

    public void setExpandable(boolean isExpandable) {
        this.isExpandable = isExpandable;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setTagList(List<TagModel> tagList) {
        this.tagList = tagList;
    }
}
