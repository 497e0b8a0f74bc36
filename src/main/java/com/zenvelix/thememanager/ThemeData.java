/*
 * Holds a theme configuration as nested serializable beans: a list of ResultBean entries, each
 * with navbar and tabbar styling, a free-form extraMap, an id and an autoEnable flag. Most members
 * are plain getter and setter pairs for JSON binding. Several TabbarBean and IconsBean getters
 * call ThemeManager.isOpenedTheme() on every read and give null or false while it returns false,
 * whatever was stored. Setters always store the raw value, so stored data reappears once a theme
 * is opened. NavbarBean getters have no such check.
 */
package com.zenvelix.thememanager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the bean tree; its only field is the list of theme entries.
 */
public class ThemeData implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
     * the fields stay compatible; the nested beans declare their own.
     */
    private static final long serialVersionUID = -6990064858958676946L;

    /**
     * Stays null until set, so getResult gives null rather than an empty list when no entries were
     * bound.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One theme entry grouping navbar and tabbar styling with an id, extra data and an enable
     * flag.
     */
    public static class ResultBean implements Serializable {

        private static final long serialVersionUID = 7907598473930157567L;

        private NavbarBean navbar;
        private TabbarBean tabbar;
        /**
         * Kept as a JSONObject, so keys not modelled by these beans are still available to callers
         * by name.
         */
        private JSONObject extraMap;
        private String id;
        /**
         * An entry whose JSON omits autoEnable stays true; only an explicit false from the data or
         * setAutoEnable turns it off.
         */
        private boolean autoEnable = true;//默认全部设置成true

        public JSONObject getExtraMap() {
            return extraMap;
        }

        public String getId() {
            return id;
        }

        public NavbarBean getNavbar() {
            return navbar;
        }

        public TabbarBean getTabbar() {
            return tabbar;
        }

        public boolean isAutoEnable() {
            return autoEnable;
        }

        public void setAutoEnable(boolean autoEnable) {
            this.autoEnable = autoEnable;
        }

        public void setExtraMap(JSONObject extraMap) {
            this.extraMap = extraMap;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNavbar(NavbarBean navbar) {
            this.navbar = navbar;
        }

        public void setTabbar(TabbarBean tabbar) {
            this.tabbar = tabbar;
        }

        /**
         * Two string lists, h5 and weex, both null until set. Unlike the other nested beans it
         * declares no serialVersionUID, so the runtime computes one from the class structure.
         */
        public static class WhiteListBean implements Serializable {
            private List<String> h5;
            private List<String> weex;

            public List<String> getH5() {
                return h5;
            }

            public List<String> getWeex() {
                return weex;
            }

            public void setH5(List<String> h5) {
                this.h5 = h5;
            }

            public void setWeex(List<String> weex) {
                this.weex = weex;
            }
        }

        /**
         * Every getter here returns the stored value directly, with no theme check, so navbar
         * values are visible even while no theme is opened.
         */
        public static class NavbarBean implements Serializable {

            private static final long serialVersionUID = -3164803632465151155L;

            private String foregroundColor;
            private String searchTextColor;
            private String textColor;
            private String highlightTextColor;
            private String backgroundImageUrl;
            private String foregroundIconColor;
            private String themeColor;
            private String backgroundExtraTabbarImageUrl;
            private String backgroundExtraImageUrl;
            /**
             * Both ints default to 0 when the JSON omits them, so callers read 0 rather than a
             * missing value.
             */
            private int forceAllWeexPageEnable = 0;
            private int forceAllH5PageEnable = 0;
            /**
             * Null unless the data supplies it; getWhiteList does not create an empty instance.
             */
            private WhiteListBean whiteList;

            //使用白色图标
            private String useWhiteIcon;

            private String hintColor;//搜索框hint

            public String getBackgroundExtraImageUrl() {
                return backgroundExtraImageUrl;
            }

            public String getBackgroundExtraTabbarImageUrl() {
                return backgroundExtraTabbarImageUrl;
            }

            public String getBackgroundImageUrl() {
                return backgroundImageUrl;
            }

            public int getForceAllH5PageEnable() {
                return forceAllH5PageEnable;
            }

            public int getForceAllWeexPageEnable() {
                return forceAllWeexPageEnable;
            }

            public String getForegroundColor() {
                return foregroundColor;
            }

            public String getForegroundIconColor() {
                return foregroundIconColor;
            }

            public String getHighlightTextColor() {
                return highlightTextColor;
            }

            public String getHintColor() {
                return hintColor;
            }

            public String getSearchTextColor() {
                return searchTextColor;
            }

            public String getTextColor() {
                return textColor;
            }

            public String getThemeColor() {
                return themeColor;
            }

            public String getUseWhiteIcon() {
                return useWhiteIcon;
            }

            public WhiteListBean getWhiteList() {
                return whiteList;
            }

            public void setBackgroundExtraImageUrl(String backgroundExtraImageUrl) {
                this.backgroundExtraImageUrl = backgroundExtraImageUrl;
            }

            public void setBackgroundExtraTabbarImageUrl(String backgroundExtraTabbarImageUrl) {
                this.backgroundExtraTabbarImageUrl = backgroundExtraTabbarImageUrl;
            }

            public void setBackgroundImageUrl(String backgroundImageUrl) {
                this.backgroundImageUrl = backgroundImageUrl;
            }

            public void setForceAllH5PageEnable(int forceAllH5PageEnable) {
                this.forceAllH5PageEnable = forceAllH5PageEnable;
            }

            public void setForceAllWeexPageEnable(int forceAllWeexPageEnable) {
                this.forceAllWeexPageEnable = forceAllWeexPageEnable;
            }

            public void setForegroundColor(String foregroundColor) {
                this.foregroundColor = foregroundColor;
            }

            public void setForegroundIconColor(String foregroundIconColor) {
                this.foregroundIconColor = foregroundIconColor;
            }

            public void setHighlightTextColor(String highlightTextColor) {
                this.highlightTextColor = highlightTextColor;
            }

            public void setHintColor(String hintColor) {
                this.hintColor = hintColor;
            }

            public void setSearchTextColor(String searchTextColor) {
                this.searchTextColor = searchTextColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public void setThemeColor(String themeColor) {
                this.themeColor = themeColor;
            }

            public void setUseWhiteIcon(String useWhiteIcon) {
                this.useWhiteIcon = useWhiteIcon;
            }

            public void setWhiteList(WhiteListBean whiteList) {
                this.whiteList = whiteList;
            }
        }

        /**
         * The four string getters return null while isOpenedTheme() is false. getIcons has no
         * check, so the icon list is always returned and gating happens per icon.
         */
        public static class TabbarBean implements Serializable {

            private static final long serialVersionUID = 4045095314046071909L;

            private String tabBackgroundImageUrl;
            private String tabBackgroundColor;
            private String tabSelectedTextColor;
            private String tabNormalTextColor;
            /**
             * Null until set; each element carries its own gated getters.
             */
            private List<IconsBean> icons;

            public List<IconsBean> getIcons() {
                return icons;
            }

            public String getTabBackgroundColor() {
                // Example: after setTabBackgroundColor("#FFFFFF"), this returns "#FFFFFF" while a
                // theme is opened and null otherwise. The field itself never changes, so the color
                // returns as soon as the theme check passes again.
                return ThemeManager.isOpenedTheme() ? tabBackgroundColor : null;
            }

            public String getTabBackgroundImageUrl() {
                return ThemeManager.isOpenedTheme() ? tabBackgroundImageUrl : null;
            }

            public String getTabNormalTextColor() {
                return ThemeManager.isOpenedTheme() ? tabNormalTextColor : null;
            }

            public String getTabSelectedTextColor() {
                return ThemeManager.isOpenedTheme() ? tabSelectedTextColor : null;
            }

            public void setIcons(List<IconsBean> icons) {
                this.icons = icons;
            }

            public void setTabBackgroundColor(String tabBackgroundColor) {
                this.tabBackgroundColor = tabBackgroundColor;
            }

            public void setTabBackgroundImageUrl(String tabBackgroundImageUrl) {
                this.tabBackgroundImageUrl = tabBackgroundImageUrl;
            }

            public void setTabNormalTextColor(String tabNormalTextColor) {
                this.tabNormalTextColor = tabNormalTextColor;
            }

            public void setTabSelectedTextColor(String tabSelectedTextColor) {
                this.tabSelectedTextColor = tabSelectedTextColor;
            }

            /**
             * One tab entry whose getters fall into two groups. Text labels, guide flag, marketing
             * point fields, bubble fields, tab id, atmosphere, tracking and travelling values are
             * returned as stored. Icon URLs, animation URLs and autoplay flags, text colors and
             * bold flags are returned only while a theme is opened.
             */
            public static class IconsBean implements Serializable {

                private static final long serialVersionUID = -5643250837366787660L;

                private String url;
                private String textSelected;
                /**
                 * A primitive boolean, so it reads false when the JSON omits it; isShowGuide has
                 * no theme check.
                 */
                private boolean showGuide;
                private String iconSelectedUrl;
                private String fullIconSelectedUrl;
                private String textNormal;
                private String textSelectedColor;
                private String tabId;
                private String textNormalColor;
                private String iconNormalUrl;

                /**
                 * 动效类型的icon
                 */
                private String lottieSelectedUrl;
                private String lottieNormalUrl;
                private boolean lottieNormalAutoPlay;
                private boolean lottieSelectedAutoPlay;

                /**
                 * This int and pointType and pointNum default to 0 when absent, and their getters
                 * have no theme check.
                 */
                private int pointContentType;
                private int pointType;          //营销类型
                private String pointText;       //营销文本点文本内容
                private int pointNum;           //营销红点数字
                private String pointConfigureKey;   //营销点animationKey

                private boolean textNormalBold;     //未选中的tab是否加粗，默认false
                private boolean textSelectedBold;   //选中的tab是否加粗 默认false

                /**
                 * serialize=false leaves bubbleText out of JSON.toJSONString output, while
                 * incoming JSON can still fill it through setBubbleText.
                 */
                @JSONField(serialize = false)
                private String bubbleText;

                private String bubbleJumpUrl;

               private String topAtmosphere; //顶部气氛条链接

               /**
                * A raw Map with no type parameters. The getter returns the same reference the
                * setter stored, so changes made through it show in this bean.
                */
               private Map trackArgs;

               private boolean travelling;

                public String getBubbleJumpUrl() {
                    return bubbleJumpUrl;
                }

                public String getBubbleText() {
                    return bubbleText;
                }
                public int getPointType() {
                    return pointType;
                }

                public String getPointText() {
                    return pointText;
                }

                public String getFullIconSelectedUrl() {
                    // Gated like the tab-level getters: null while no theme is opened, the stored
                    // URL otherwise.
                    return ThemeManager.isOpenedTheme() ? fullIconSelectedUrl : null;
                }

                public int getPointContentType() {
                    return pointContentType;
                }

                public int getPointNum() {
                    return pointNum;
                }

                public String getPointConfigureKey() {
                    return pointConfigureKey;
                }

                public String getLottieNormalUrl() {
                    return ThemeManager.isOpenedTheme() ? lottieNormalUrl : null;
                }

                public String getLottieSelectedUrl() {
                    return ThemeManager.isOpenedTheme() ? lottieSelectedUrl : null;
                }

                public boolean isLottieNormalAutoPlay() {
                    // Uses && so the result is false whenever the theme check fails, even when the
                    // flag is true. Example: lottieNormalAutoPlay true with no opened theme gives
                    // false.
                    return ThemeManager.isOpenedTheme() && lottieNormalAutoPlay;
                }

                public boolean isLottieSelectedAutoPlay() {
                    return ThemeManager.isOpenedTheme() && lottieSelectedAutoPlay;
                }

                public String getTextNormal() {
                    return textNormal;
                }

                public String getTextNormalColor() {
                    // fastjson serializes through getters, so turning this bean into JSON while no
                    // theme is opened drops the color fields, because null values are omitted by
                    // default.
                    return ThemeManager.isOpenedTheme() ? textNormalColor : null;
                }

                public String getTextSelected() {
                    return textSelected;
                }

                public String getTextSelectedColor() {
                    return ThemeManager.isOpenedTheme() ? textSelectedColor : null;
                }

                public String getUrl() {
                    return url;
                }

                public void setIconNormalUrl(String iconNormalUrl) {
                    this.iconNormalUrl = iconNormalUrl;
                }

                public void setTextNormalColor(String textNormalColor) {
                    this.textNormalColor = textNormalColor;
                }

                public void setTextSelectedColor(String textSelectedColor) {
                    this.textSelectedColor = textSelectedColor;
                }

                public boolean isTextNormalBold() {
                    // Gives false when no theme is opened, whatever the stored flag; the field
                    // itself starts false.
                    return ThemeManager.isOpenedTheme() && textNormalBold;
                }

                public void setTextNormalBold(boolean textNormalBold) {
                    this.textNormalBold = textNormalBold;
                }

                public boolean isTextSelectedBold() {
                    return ThemeManager.isOpenedTheme() && textSelectedBold;
                }

                public void setTextSelectedBold(boolean textSelectedBold) {
                    this.textSelectedBold = textSelectedBold;
                }

                public boolean isShowGuide() {
                    return showGuide;
                }

                public void setLottieNormalAutoPlay(boolean lottieNormalAutoPlay) {
                    this.lottieNormalAutoPlay = lottieNormalAutoPlay;
                }

                public void setLottieSelectedAutoPlay(boolean lottieSelectedAutoPlay) {
                    this.lottieSelectedAutoPlay = lottieSelectedAutoPlay;
                }

                public void setShowGuide(boolean showGuide) {
                    this.showGuide = showGuide;
                }
                public void setPointType(int pointType) {
                    this.pointType = pointType;
                }

                public void setPointText(String pointText) {
                    this.pointText = pointText;
                }
                public void setFullIconSelectedUrl(String fullIconSelectedUrl) {
                    this.fullIconSelectedUrl = fullIconSelectedUrl;
                }

                public void setPointContentType(int pointContentType) {
                    this.pointContentType = pointContentType;
                }

                public void setPointNum(int pointNum) {
                    this.pointNum = pointNum;
                }

                public void setPointConfigureKey(String pointConfigureKey) {
                    this.pointConfigureKey = pointConfigureKey;
                }

                public void setLottieNormalUrl(String lottieNormalUrl) {
                    this.lottieNormalUrl = lottieNormalUrl;
                }

                public void setLottieSelectedUrl(String lottieSelectedUrl) {
                    this.lottieSelectedUrl = lottieSelectedUrl;
                }

                public String getIconNormalUrl() {
                    // Read side of setIconNormalUrl. It is gated, so a value set while no theme is
                    // opened becomes visible only once isOpenedTheme() returns true.
                    return ThemeManager.isOpenedTheme() ? iconNormalUrl : null;
                }

                public String getIconSelectedUrl() {
                    // Same rule as getIconNormalUrl: null while the theme check fails, the stored
                    // URL otherwise.
                    return ThemeManager.isOpenedTheme() ? iconSelectedUrl : null;
                }

                public void setBubbleText(String bubbleText) {
                    this.bubbleText = bubbleText;
                }

                public void setBubbleJumpUrl(String bubbleJumpUrl) {
                    this.bubbleJumpUrl = bubbleJumpUrl;
                }

                public void setIconSelectedUrl(String iconSelectedUrl) {
                    this.iconSelectedUrl = iconSelectedUrl;
                }

                /**
                 * Returned without a theme check, so a tab can still be identified while its
                 * themed icon fields read as null.
                 */
                public String getTabId() {
                    return tabId;
                }

                public void setTabId(String tabId) {
                    this.tabId = tabId;
                }

                public void setTextNormal(String textNormal) {
                    this.textNormal = textNormal;
                }

                public void setTextSelected(String textSelected) {
                    this.textSelected = textSelected;
                }

                public String getTopAtmosphere() {
                    // Returned as stored, with no theme check.
                    return topAtmosphere;
                }

               public void setTopAtmosphere(String topAtmosphere) {
                    this.topAtmosphere = topAtmosphere;
               }

                public Map getTrackArgs() {
                    return trackArgs;
                }

                public void setTrackArgs(Map trackArgs) {
                    this.trackArgs = trackArgs;
                }

                public boolean isTravelling() {
                    // A primitive boolean with no theme check, so it reads false when the JSON
                    // omits it.
                    return travelling;
                }

                public void setTravelling(boolean travelling) {
                    this.travelling = travelling;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }

}
