/*
 * Holds a theme payload as a tree of beans: a root list of result entries, each with an id, an
 * auto-enable flag, free-form extra JSON, navigation bar styling, and tab bar styling with one
 * icon entry per tab. Every bean is a getter/setter holder, and every class in the tree implements
 * Serializable, so the whole payload can be stored with Java serialization. The fastjson imports
 * and the annotation tie the beans to that library's parsing and writing. A few tab bar getters
 * check ThemeManager.isThemeEnabled() on every call and return null while theming is off, but the
 * fields keep their values, so the values come back once either ThemeManager flag is true again.
 * All other getters return their field unchanged.
 */
package mivevan.android.navbar.thememanager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the payload; result stays null until setResult or a parser fills it.
 */
public class ThemeData implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = -6990064858958676946L;
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return this.result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One theme entry; its own getters return their fields with no theme-enabled check.
     */
    public static class ResultBean implements Serializable {
        private static final long serialVersionUID = 7907598473930157567L;
        /**
         * Defaults to true, so a payload without this key leaves isAutoEnable() returning true.
         */
        private boolean autoEnable = true;
        /**
         * Kept as a raw fastjson JSONObject, so arbitrary keys are held without a typed field for
         * each.
         */
        private JSONObject extraMap;
        private String id;
        private NavbarBean navbar;
        private TabbarBean tabbar;

        /**
         * Navigation bar styling; colours and image locations are plain strings stored as given,
         * with no parsing and no theme-enabled check in the getters.
         */
        public static class NavbarBean implements Serializable {
            private static final long serialVersionUID = -3164803632465151155L;
            private String backgroundExtraImageUrl;
            private String backgroundExtraTabbarImageUrl;
            /**
             * Three separate image strings for the bar background; none is validated here.
             */
            private String backgroundImageUrl;
            /**
             * Integer flags that default to 0 when absent; only the raw number is stored, and no
             * range is enforced.
             */
            private int forceAllH5PageEnable = 0;
            private int forceAllWeexPageEnable = 0;
            private String foregroundColor;
            private String foregroundIconColor;
            private String highlightTextColor;
            private String hintColor;
            private String searchTextColor;
            private String textColor;
            private String themeColor;
            /**
             * Held as a String rather than a boolean, so callers must interpret its text
             * themselves.
             */
            private String useWhiteIcon;
            /**
             * Null unless set; WhiteListBean holds separate h5 and weex string lists.
             */
            private WhiteListBean whiteList;

            public String getBackgroundExtraImageUrl() {
                return this.backgroundExtraImageUrl;
            }

            public String getBackgroundExtraTabbarImageUrl() {
                return this.backgroundExtraTabbarImageUrl;
            }

            public String getBackgroundImageUrl() {
                return this.backgroundImageUrl;
            }

            public int getForceAllH5PageEnable() {
                return this.forceAllH5PageEnable;
            }

            public int getForceAllWeexPageEnable() {
                return this.forceAllWeexPageEnable;
            }

            public String getForegroundColor() {
                return this.foregroundColor;
            }

            public String getForegroundIconColor() {
                return this.foregroundIconColor;
            }

            public String getHighlightTextColor() {
                return this.highlightTextColor;
            }

            public String getHintColor() {
                return this.hintColor;
            }

            public String getSearchTextColor() {
                return this.searchTextColor;
            }

            public String getTextColor() {
                return this.textColor;
            }

            public String getThemeColor() {
                return this.themeColor;
            }

            public String getUseWhiteIcon() {
                return this.useWhiteIcon;
            }

            public WhiteListBean getWhiteList() {
                return this.whiteList;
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

            /**
             * Stores the reference as passed; no copy is made, so later edits to that object show
             * through this bean.
             */
            public void setWhiteList(WhiteListBean whiteListBean) {
                this.whiteList = whiteListBean;
            }
        }

        /**
         * Tab bar styling plus one IconsBean per tab; the four colour and image getters below
         * return null while theming is off.
         */
        public static class TabbarBean implements Serializable {
            private static final long serialVersionUID = 4045095314046071909L;
            /**
             * getIcons returns this list without a theme check, so icon entries stay reachable
             * even while their image getters yield null.
             */
            private List<IconsBean> icons;
            private String tabBackgroundColor;
            private String tabBackgroundImageUrl;
            private String tabNormalTextColor;
            private String tabSelectedTextColor;

            /**
             * One tab entry with labels, a target url, icon images, tracking arguments and point
             * settings.
             */
            public static class IconsBean implements Serializable {
                private static final long serialVersionUID = -5643250837366787660L;
                private String bubbleJumpUrl;
                /**
                 * fastjson leaves bubbleText out when writing JSON, but still reads it when
                 * parsing, and Java serialization keeps it.
                 */
                @JSONField(serialize = false)
                private String bubbleText;
                private String fullIconSelectedUrl;
                private String iconNormalUrl;
                private String iconSelectedUrl;
                private String pointConfigureKey;
                /**
                 * pointContentType, pointNum and pointType are stored as given and default to 0;
                 * no allowed set of values is checked here.
                 */
                private int pointContentType;
                private int pointNum;
                private String pointText;
                private int pointType;
                /**
                 * Boolean flags default to false when absent and are read through isShowGuide and
                 * isTravelling.
                 */
                private boolean showGuide;
                private String tabId;
                private String textNormal;
                private String textSelected;
                /**
                 * Raw Map with no type parameters, so its keys and values are whatever the parser
                 * produced.
                 */
                private Map trackArgs;
                private boolean travelling;
                private String url;

                public String getBubbleJumpUrl() {
                    return this.bubbleJumpUrl;
                }

                public String getBubbleText() {
                    return this.bubbleText;
                }

                /**
                 * Gated on ThemeManager.isThemeEnabled() at each call: this returns null while
                 * both ThemeManager flags are false, even though the field keeps its value.
                 */
                public String getFullIconSelectedUrl() {
                    return ThemeManager.isThemeEnabled() ? this.fullIconSelectedUrl : null;
                }

                /**
                 * Same gate as getFullIconSelectedUrl; textNormal and textSelected are not gated.
                 */
                public String getIconNormalUrl() {
                    return ThemeManager.isThemeEnabled() ? this.iconNormalUrl : null;
                }

                public String getIconSelectedUrl() {
                    return ThemeManager.isThemeEnabled() ? this.iconSelectedUrl : null;
                }

                public String getPointConfigureKey() {
                    return this.pointConfigureKey;
                }

                public int getPointContentType() {
                    return this.pointContentType;
                }

                public int getPointNum() {
                    return this.pointNum;
                }

                public String getPointText() {
                    return this.pointText;
                }

                public int getPointType() {
                    return this.pointType;
                }

                public String getTabId() {
                    return this.tabId;
                }

                public String getTextNormal() {
                    return this.textNormal;
                }

                public String getTextSelected() {
                    return this.textSelected;
                }

                public Map getTrackArgs() {
                    return this.trackArgs;
                }

                public String getUrl() {
                    return this.url;
                }

                public boolean isShowGuide() {
                    return this.showGuide;
                }

                public boolean isTravelling() {
                    return this.travelling;
                }

                public void setBubbleJumpUrl(String bubbleJumpUrl) {
                    this.bubbleJumpUrl = bubbleJumpUrl;
                }

                public void setBubbleText(String bubbleText) {
                    this.bubbleText = bubbleText;
                }

                /**
                 * Setters store the value no matter what the flags are, so values written while
                 * theming is off show up once it is turned back on.
                 */
                public void setFullIconSelectedUrl(String fullIconSelectedUrl) {
                    this.fullIconSelectedUrl = fullIconSelectedUrl;
                }

                public void setIconNormalUrl(String iconNormalUrl) {
                    this.iconNormalUrl = iconNormalUrl;
                }

                public void setIconSelectedUrl(String iconSelectedUrl) {
                    this.iconSelectedUrl = iconSelectedUrl;
                }

                public void setPointConfigureKey(String pointConfigureKey) {
                    this.pointConfigureKey = pointConfigureKey;
                }

                public void setPointContentType(int pointContentType) {
                    this.pointContentType = pointContentType;
                }

                public void setPointNum(int pointNum) {
                    this.pointNum = pointNum;
                }

                public void setPointText(String pointText) {
                    this.pointText = pointText;
                }

                public void setPointType(int pointType) {
                    this.pointType = pointType;
                }

                public void setShowGuide(boolean showGuide) {
                    this.showGuide = showGuide;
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

                public void setTrackArgs(Map trackArgs) {
                    this.trackArgs = trackArgs;
                }

                public void setTravelling(boolean travelling) {
                    this.travelling = travelling;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public List<IconsBean> getIcons() {
                return this.icons;
            }

            /**
             * Each tab colour and image getter reads the static flags again on every call, so two
             * calls can return different results if the flags change in between.
             */
            public String getTabBackgroundColor() {
                return ThemeManager.isThemeEnabled() ? this.tabBackgroundColor : null;
            }

            public String getTabBackgroundImageUrl() {
                return ThemeManager.isThemeEnabled() ? this.tabBackgroundImageUrl : null;
            }

            public String getTabNormalTextColor() {
                return ThemeManager.isThemeEnabled() ? this.tabNormalTextColor : null;
            }

            /**
             * Same gate as the other tab getters; with enabled false and forceEnabled true it
             * still returns the stored colour.
             */
            public String getTabSelectedTextColor() {
                return ThemeManager.isThemeEnabled() ? this.tabSelectedTextColor : null;
            }

            /**
             * Keeps the caller's list instance; adding or removing icons through that list changes
             * this bean.
             */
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
        }

        /**
         * Two independent lists; either may be null if it was never set.
         */
        public static class WhiteListBean implements Serializable {
            private List<String> h5;
            private List<String> weex;

            public List<String> getH5() {
                return this.h5;
            }

            public List<String> getWeex() {
                return this.weex;
            }

            public void setH5(List<String> h5) {
                this.h5 = h5;
            }

            public void setWeex(List<String> weex) {
                this.weex = weex;
            }
        }

        /**
         * Returns the same JSONObject instance the entry holds, so changes made through it affect
         * this bean.
         */
        public JSONObject getExtraMap() {
            return this.extraMap;
        }

        public String getId() {
            return this.id;
        }

        public NavbarBean getNavbar() {
            return this.navbar;
        }

        public TabbarBean getTabbar() {
            return this.tabbar;
        }

        /**
         * Reads the flag without consulting ThemeManager.
         */
        public boolean isAutoEnable() {
            return this.autoEnable;
        }

        public void setAutoEnable(boolean autoEnable) {
            this.autoEnable = autoEnable;
        }

        public void setExtraMap(JSONObject extraMap) {
            this.extraMap = extraMap;
        }

        /**
         * id is not checked here for null or for duplicates across result entries.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setNavbar(NavbarBean navbarBean) {
            this.navbar = navbarBean;
        }

        /**
         * navbar and tabbar stay null unless set, so callers of getNavbar or getTabbar must handle
         * null.
         */
        public void setTabbar(TabbarBean tabbarBean) {
            this.tabbar = tabbarBean;
        }
    }
}
