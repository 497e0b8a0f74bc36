/*
 * Holds a publishing form description as a tree of plain serializable objects. A top-level record
 * carries titles, links and a list of components. Each component carries a properties object,
 * which holds lists of score details, tags and topics, and each score detail holds its own list of
 * options. Every class here only stores and returns values, with no validation or logic, so any
 * meaning of the strings and numbers is settled by the code that fills or reads them. All nested
 * classes are static, so each can be created on its own without an instance of its enclosing
 * class.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared in any of these classes, so Java serialization uses a value
 * computed from each class's shape; adding, removing or retyping a field changes that value, and
 * serialized copies made with the earlier shape will no longer load.
 */
public class PublisherDataBean implements Serializable {

    /**
     * The getter and setter pass this list reference through unchanged, so changes a caller makes
     * to the returned list show up in the bean; it stays null until set.
     */
    private List<ComponentsBean> components;
    private String name;
    private String noticeIcon;
    private String noticeUrl;
    /**
     * The URL and icon strings are stored exactly as given, with no format check, and each is null
     * until set.
     */
    private String redirectUrl;
    private String title;
    private String type;

    public List<ComponentsBean> getComponents() {
        return components;
    }

    public String getName() {
        return name;
    }

    public String getNoticeIcon() {
        return noticeIcon;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setComponents(List<ComponentsBean> components) {
        this.components = components;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoticeIcon(String noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One entry of the component list. The id, key, name and type strings are stored as given, and
     * properties nests the detailed settings for this entry.
     */
    public static class ComponentsBean implements Serializable{
        private String id;
        private String key;

        private String name;
        private PropertiesBean properties;
        private String requireMessage;
        /**
         * Primitive, so it reads false until set and can never be null, unlike the String fields
         * around it.
         */
        private boolean required;
        private String type;
        /**
         * Held as a String rather than a boolean, so whatever text is set is kept as is, and it is
         * null when never set.
         */
        private String visible;

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public PropertiesBean getProperties() {
            return properties;
        }

        public String getRequireMessage() {
            return requireMessage;
        }

        /**
         * Under JavaBeans rules a get-prefixed reader for a boolean still forms a property named
         * required, even though PropertiesBean uses the is prefix for its booleans.
         */
        public boolean getRequired() {
            return required;
        }

        public String getType() {
            return type;
        }

        public String getVisible() {
            return visible;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProperties(PropertiesBean properties) {
            this.properties = properties;
        }

        public void setRequireMessage(String requireMessage) {
            this.requireMessage = requireMessage;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVisible(String visible) {
            this.visible = visible;
        }

        /**
         * A topic entry, listed in PropertiesBean.topicList. Because sort is held as text,
         * comparing it directly orders by characters, so "10" sorts before "9" unless a reader
         * parses it as a number first.
         */
        public static class TopicModel implements Serializable{
            private String id;
            private String imgUrl;
            private String name;
            private String sort;

            public String getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getSort() {
                return sort;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }
        }

        /**
         * A description and value pair, held in ScoreDetailListBean.option. That class names
         * OptionBean by its simple name only because both sit inside ComponentsBean, so moving
         * either class elsewhere would need an import or a qualified name.
         */
        public static class OptionBean implements Serializable{
            private String desc;
            private String value;

            public String getDesc() {
                return desc;
            }

            public String getValue() {
                return value;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Settings for a single component. Primitive members default to false, 0 or 0.0f and lists
         * default to null, so a reader cannot tell a limit that was never set from one explicitly
         * set to zero.
         */
        public static class PropertiesBean implements Serializable{
            private boolean checked;
            private String checkedText;
            private String color;
            private String defaultText;
            private String dimensionId;
            private String dimensionName;
            private int imageLimit;
            private String info;
            private int length;
            /**
             * A float, so fractional costs such as 12.5 are kept, but only to float precision:
             * 0.1f is stored as about 0.100000001.
             */
            private float maxCost;
            /**
             * The setters store these numbers unchecked, so nothing here enforces minLimit <=
             * maxLimit or non-negative counts; any such rule belongs to the caller.
             */
            private int maxLimit;
            private int minLimit;
            private boolean mutex;
            private int offset;

            private String placeHolderText;
            /**
             * Each list below is stored and returned by reference. Serializing this object also
             * serializes every element, which works because the element types are String or the
             * Serializable nested classes.
             */
            private List<ScoreDetailListBean> scoreDetailList;
            private List<String> subScore;
            private boolean sync;
            private String syncText;
            private List<TagModel> tagList;
            /**
             * TopicModel resolves by its simple name because it is a member of the enclosing
             * ComponentsBean.
             */
            private List<TopicModel> topicList;
            private List<String> totalScore;
            private String type;
            private int videoLimit;

            public String getCheckedText() {
                return checkedText;
            }

            public String getColor() {
                return color;
            }

            public String getDefaultText() {
                return defaultText;
            }

            public String getDimensionId() {
                return dimensionId;
            }

            public String getDimensionName() {
                return dimensionName;
            }

            public int getImageLimit() {
                return imageLimit;
            }

            public String getInfo() {
                return info;
            }

            public int getLength() {
                return length;
            }

            public float getMaxCost() {
                return maxCost;
            }

            public int getMaxLimit() {
                return maxLimit;
            }

            public int getMinLimit() {
                return minLimit;
            }

            public int getOffset() {
                return offset;
            }

            public String getPlaceHolderText() {
                return placeHolderText;
            }

            public List<ScoreDetailListBean> getScoreDetailList() {
                return scoreDetailList;
            }

            public List<String> getSubScore() {
                return subScore;
            }

            public String getSyncText() {
                return syncText;
            }

            public List<TagModel> getTagList() {
                return tagList;
            }

            public List<TopicModel> getTopicList() {
                return topicList;
            }

            public List<String> getTotalScore() {
                return totalScore;
            }

            public String getType() {
                return type;
            }

            public int getVideoLimit() {
                return videoLimit;
            }

            /**
             * The boolean fields of this class use is-prefixed readers.
             */
            public boolean isChecked() {
                return checked;
            }

            public boolean isMutex() {
                return mutex;
            }

            public boolean isSync() {
                return sync;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setCheckedText(String checkedText) {
                this.checkedText = checkedText;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setDefaultText(String defaultText) {
                this.defaultText = defaultText;
            }

            public void setDimensionId(String dimensionId) {
                this.dimensionId = dimensionId;
            }

            public void setDimensionName(String dimensionName) {
                this.dimensionName = dimensionName;
            }

            public void setImageLimit(int imageLimit) {
                this.imageLimit = imageLimit;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public void setMaxCost(float maxCost) {
                this.maxCost = maxCost;
            }

            public void setMaxLimit(int maxLimit) {
                this.maxLimit = maxLimit;
            }

            public void setMinLimit(int minLimit) {
                this.minLimit = minLimit;
            }

            public void setMutex(boolean mutex) {
                this.mutex = mutex;
            }

            public void setOffset(int offset) {
                this.offset = offset;
            }

            public void setPlaceHolderText(String placeHolderText) {
                this.placeHolderText = placeHolderText;
            }

            public void setScoreDetailList(List<ScoreDetailListBean> scoreDetailList) {
                this.scoreDetailList = scoreDetailList;
            }

            public void setSubScore(List<String> subScore) {
                this.subScore = subScore;
            }

            public void setSync(boolean sync) {
                this.sync = sync;
            }

            public void setSyncText(String syncText) {
                this.syncText = syncText;
            }

            public void setTagList(List<TagModel> tagList) {
                this.tagList = tagList;
            }

            public void setTopicList(List<TopicModel> topicList) {
                this.topicList = topicList;
            }

            public void setTotalScore(List<String> totalScore) {
                this.totalScore = totalScore;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setVideoLimit(int videoLimit) {
                this.videoLimit = videoLimit;
            }

            /**
             * One scoring entry for a dimension. The hit field is a String and option lists the
             * choices, but no code ties hit to any of the option values.
             */
            public static class ScoreDetailListBean implements Serializable{
                private String dimension;
                private String dimensionId;
                private String hit;
                private List<OptionBean> option;

                public String getDimension() {
                    return dimension;
                }

                public String getDimensionId() {
                    return dimensionId;
                }

                public String getHit() {
                    return hit;
                }

                public List<OptionBean> getOption() {
                    return option;
                }

                public void setDimension(String dimension) {
                    this.dimension = dimension;
                }

                public void setDimensionId(String dimensionId) {
                    this.dimensionId = dimensionId;
                }

                public void setHit(String hit) {
                    this.hit = hit;
                }

                public void setOption(List<OptionBean> option) {
                    this.option = option;
                }
            }


            public static class TagModel implements Serializable {
                private String rateType;
                /**
                 * Initialising from a constant declared further down is legal because it is a
                 * compile-time constant inlined as 0, so a new tag starts in the normal,
                 * unselected state.
                 */
                private int state = STATE_NORMAL;
                private String tagCode;
                private String tagId;
                private String tagLevel;
                private String tagName;
                /**
                 * tagType is an int while tagLevel and rateType are Strings; all are stored as
                 * given.
                 */
                private int tagType;
                private String text;

                /**
                 * These are the only two states defined, but setState accepts any int, so a value
                 * such as 2 is stored unchanged.
                 */
                public static final int STATE_NORMAL = 0;
                public static final int STATE_SELECTED = 1;

                public String getRateType() {
                    return rateType;
                }

                public int getState() {
                    return state;
                }

                public String getTagCode() {
                    return tagCode;
                }

                public String getTagId() {
                    return tagId;
                }

                public String getTagLevel() {
                    return tagLevel;
                }

                public String getTagName() {
                    return tagName;
                }

                public int getTagType() {
                    return tagType;
                }

                public String getText() {
                    return text;
                }

                public void setRateType(String rateType) {
                    this.rateType = rateType;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public void setTagCode(String tagCode) {
                    this.tagCode = tagCode;
                }

                public void setTagId(String tagId) {
                    this.tagId = tagId;
                }

                public void setTagLevel(String tagLevel) {
                    this.tagLevel = tagLevel;
                }

                public void setTagName(String tagName) {
                    this.tagName = tagName;
                }

                public void setTagType(int tagType) {
                    this.tagType = tagType;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
