/*
 * Holds one page of picture reviews as a serializable bean: the reviews as an array, a total
 * count, a next-page value, a tree of filters, entrance entries, hidden-review banner text, item
 * statistics and a degrade flag. Every accessor only reads or writes a field, with no checks or
 * copying, so getters hand back the very list or array stored and callers that change it change
 * this object. The nested beans carry no logic either, and the two entrance types expose public
 * fields instead of accessors.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class PictureRateListReview implements Serializable {
    private static final long serialVersionUID = 1465554871808651483L;
    private String configInfo;
    private boolean degrade;
    private List<RateEntranceBean> entrances;
    private List<FilterBean> filters;
    /**
     * Kept as an int, not a boolean; nothing here interprets its values, so callers decide which
     * values mean another page exists.
     */
    private int hasNextPage;
    private HideRateInfoBean hideRateInfo;
    private ItemStatistics itemStatistic;
    /**
     * Stored and returned as the same array reference; a caller writing into the returned array
     * alters this object's contents.
     */
    private PictureRateItem[] mixRates;
    /**
     * Reached only through getmRateEntranceBean and setmRateEntranceBean, so a property name taken
     * from the accessors differs from this field name, while entrances holds the list form of the
     * same bean type.
     */
    private RateEntranceBean rateEntrance;
    private int totalNum;

    /**
     * Being a non-static inner class, each instance keeps a hidden reference to an enclosing
     * PictureRateListReview, needs one to be created (outer.new HideRateInfoBean()), and brings it
     * along when serialized. All six values, including the count, are held as strings with no
     * parsing.
     */
    public class HideRateInfoBean implements Serializable {
        private static final long serialVersionUID = 1751021619064056078L;
        private String hidePageHeaderLink;
        private String hidePageHeaderMsg;
        private String hidePageHeaderTitle;
        private String hideRateCount;
        private String hideRateJumpUrl;
        private String hideRateShowMsg;

        public String getHidePageHeaderLink() {
            return this.hidePageHeaderLink;
        }

        public String getHidePageHeaderMsg() {
            return this.hidePageHeaderMsg;
        }

        public String getHidePageHeaderTitle() {
            return this.hidePageHeaderTitle;
        }

        public String getHideRateCount() {
            return this.hideRateCount;
        }

        public String getHideRateJumpUrl() {
            return this.hideRateJumpUrl;
        }

        public String getHideRateShowMsg() {
            return this.hideRateShowMsg;
        }

        public void setHidePageHeaderLink(String hidePageHeaderLink) {
            this.hidePageHeaderLink = hidePageHeaderLink;
        }

        public void setHidePageHeaderMsg(String hidePageHeaderMsg) {
            this.hidePageHeaderMsg = hidePageHeaderMsg;
        }

        public void setHidePageHeaderTitle(String hidePageHeaderTitle) {
            this.hidePageHeaderTitle = hidePageHeaderTitle;
        }

        public void setHideRateCount(String hideRateCount) {
            this.hideRateCount = hideRateCount;
        }

        public void setHideRateJumpUrl(String hideRateJumpUrl) {
            this.hideRateJumpUrl = hideRateJumpUrl;
        }

        public void setHideRateShowMsg(String hideRateShowMsg) {
            this.hideRateShowMsg = hideRateShowMsg;
        }
    }

    /**
     * A filter group that holds both nested FiltersBean groups and a flat list of their item type,
     * so a caller can fill either shape. With no declared serialVersionUID here or in the nested
     * classes, the runtime derives one from each class's structure, and changing members changes
     * it.
     */
    public static class FilterBean implements Serializable {
        private List<FiltersBean> filters;
        private List<FiltersBean.ItemsBean> items;
        private String name;
        private boolean resetHotword;

        public static class FiltersBean implements Serializable {
            /**
             * Read and written through isExpand and setExpand, so the property name seen from the
             * accessors is "expand" rather than the field name.
             */
            private boolean isExpand;
            private List<ItemsBean> items;
            private String name;

            /**
             * One selectable choice inside a filter group; selected is a plain flag with nothing
             * enforcing that only one item in a group is set.
             */
            public static class ItemsBean implements Serializable {
                private String code;
                private String name;
                private boolean selected;
                private String type;

                public String getCode() {
                    return this.code;
                }

                public String getName() {
                    return this.name;
                }

                public String getType() {
                    return this.type;
                }

                public boolean isSelected() {
                    return this.selected;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }

            public List<ItemsBean> getItems() {
                return this.items;
            }

            public String getName() {
                return this.name;
            }

            public boolean isExpand() {
                return this.isExpand;
            }

            public void setExpand(boolean isExpand) {
                this.isExpand = isExpand;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public FilterBean() {
            // Sets resetHotword to false explicitly, the same value Java would give the field by
            // default.
            this.resetHotword = false;
        }

        public List<FiltersBean> getFilters() {
            return this.filters;
        }

        public List<FiltersBean.ItemsBean> getItems() {
            return this.items;
        }

        public String getName() {
            return this.name;
        }

        public boolean isResetHotword() {
            return this.resetHotword;
        }

        public void setFilters(List<FiltersBean> filters) {
            this.filters = filters;
        }

        public void setItems(List<FiltersBean.ItemsBean> items) {
            this.items = items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResetHotword(boolean resetHotword) {
            this.resetHotword = resetHotword;
        }
    }

    public static class AttributesBean implements Serializable {
        public String rewardText;
    }

    /**
     * Public fields only, with no accessors or defaults; attributes and jumpInfo stay null unless
     * a caller assigns them.
     */
    public static class RateEntranceBean implements Serializable {
        public AttributesBean attributes;
        public TripJumpInfo jumpInfo;
        public String name;
        public String type;
    }

    public String getConfigInfo() {
        return this.configInfo;
    }

    public List<RateEntranceBean> getEntrances() {
        return this.entrances;
    }

    public List<FilterBean> getFilters() {
        return this.filters;
    }

    public int getHasNextPage() {
        return this.hasNextPage;
    }

    public HideRateInfoBean getHideRateInfo() {
        return this.hideRateInfo;
    }

    public ItemStatistics getItemStatistic() {
        return this.itemStatistic;
    }

    public PictureRateItem[] getMixRates() {
        return this.mixRates;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public RateEntranceBean getmRateEntranceBean() {
        return this.rateEntrance;
    }

    public boolean isDegrade() {
        return this.degrade;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public void setDegrade(boolean degrade) {
        this.degrade = degrade;
    }

    public void setEntrances(List<RateEntranceBean> entrances) {
        this.entrances = entrances;
    }

    public void setFilters(List<FilterBean> filters) {
        this.filters = filters;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHideRateInfo(HideRateInfoBean hideRateInfoBean) {
        this.hideRateInfo = hideRateInfoBean;
    }

    public void setItemStatistic(ItemStatistics itemStatistics) {
        this.itemStatistic = itemStatistics;
    }

    public void setMixRates(PictureRateItem[] mixRates) {
        this.mixRates = mixRates;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setmRateEntranceBean(RateEntranceBean rateEntranceBean) {
        this.rateEntrance = rateEntranceBean;
    }
}
