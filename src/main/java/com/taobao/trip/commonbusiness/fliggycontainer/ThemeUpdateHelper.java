/*
 * Applies a downloaded theme to the bottom tab bar. updateTheme clears all per-theme maps, reads
 * ThemeData from ThemeManager, and fills maps keyed "tabId.0" (normal state) and "tabId.1"
 * (selected state). It then counts the images it expects and starts Phenix loads for them. Each
 * finished load calls checkAllDrawablesLoaded, and the last one runs applyThemeAndTrack. That
 * method calls refreshTabBar, which pushes icons, titles, lottie, colors and badges onto each
 * BottomTabBarItem, hands each tab to the controller and shows at most one bubble. Badges come
 * from getPointItem, which can record show-once keys in SharedPreferences or call mark() for an
 * already selected tab.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeData;
import com.zenvelix.thememanager.ThemeData.ResultBean.TabbarBean;
import com.zenvelix.thememanager.ThemeData.ResultBean.TabbarBean.IconsBean;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.fliggycontainer.bean.TabbarItemBean;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBar;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonbusiness.joinjourney.JoinJourneyComponent;
import com.taobao.trip.commonbusiness.joinjourney.OnBubberClickListener;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonservice.badge.request.BadgeMtopRequestHelper;
import com.taobao.trip.commonservice.badge.request.MtopCallback;
import com.taobao.trip.commonservice.badge.utils.CollectionsUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeUpdateHelper {
    private final static String TAG = "ThemeUpdateHelper";
    /**
     * Action of the local broadcast that carries the Destination tab's destId, showGuide and
     * pageType.
     */
    private static final String UPDATE_DESTINATION_TAB_PAGE = "update_destination_tab";
    /**
     * Fallback text color, used when the theme's normal text color fails isValidColor.
     */
    private static final String DEFAULT_TAB_TEXT_COLOR = "#3D3D3D";

    /**
     * Number of image loads expected for the current theme; mLoadedDrawableCount counts finished
     * ones, success or failure. updateTheme resets both to zero.
     */
    private int mCacheDrawableCount;
    private int mLoadedDrawableCount;
    private BottomTabBar mTabBarView;
    private List<TabbarItemBean> mTabList;
    private ZenvelixTabBarController mZenvelixTabBarController;
    private String mTabBackgroundColor;
    private Context mContext;
    /**
     * Rewritten on every refreshTabBar; when several tabs carry bubble text, the last one in
     * mTabList wins.
     */
    private String mBubbleText, mBubbleJumpUrl, mBubbleTabId;
    /**
     * tabId to the theme's track args, reported as "TabIcon" exposure in applyThemeAndTrack.
     */
    private Map<String, Map> mTrackMap = new HashMap<>();
    /**
     * Holds tab icons under "tabId.0"/"tabId.1" and the bar background under "tabBackgroundImage".
     */
    private Map<String, Drawable> mDrawableMap = new HashMap<>();
    /**
     * This map and the four below are keyed "tabId.0" for the normal state and "tabId.1" for the
     * selected state.
     */
    private Map<String, String> mLabelMap = new HashMap<>();
    private Map<String, String> mLottieMap = new HashMap<>();
    private Map<String, Boolean> mEachLottieAutoPlayMap = new HashMap<>();
    private Map<String, String> mEachTabTextColorMap = new HashMap<>();
    private Map<String, Boolean> mEachTabTextBoldMap = new HashMap<>();
    /**
     * tabId to the theme's icon config; tabs the theme doesn't mention have no entry, so
     * refreshTabBar sees null for them.
     */
    private Map<String, ThemeData.ResultBean.TabbarBean.IconsBean> mIconsBeanMap = new HashMap<>();
    /**
     * tabId to JSON parsed from the icon's url field; refreshTabBar copies each entry into the
     * tab's args as a string.
     */
    private Map<String, JSONObject> mParamsMap = new HashMap<>();
    private String mTabTextColor = DEFAULT_TAB_TEXT_COLOR;

    public ThemeUpdateHelper(Context context, ZenvelixTabBarController zenvelixTabBarController,
            BottomTabBar tabBarView,
            List<TabbarItemBean> tabList) {
        mContext = context;
        mZenvelixTabBarController = zenvelixTabBarController;
        mTabBarView = tabBarView;
        mTabList = tabList;
    }

    /**
     * Only the shape "#" plus six characters passes: "#FF0000" passes, while "#F00" and
     * "#80FF0000" fail. The hex digits themselves are not checked.
     */
    private boolean isValidColor(String code) {
        return !TextUtils.isEmpty(code) && (code.length() == 7 && code.startsWith("#"));
    }

    /**
     * The theme is applied only once the finished loads reach the expected count. Failed loads
     * store nothing, but they still count as finished.
     */
    private synchronized void checkAllDrawablesLoaded() {
        // Example: two tabs with both icon urls plus a background image give an expected count of
        // 5, so the fifth finished callback applies the theme. The counter keeps growing after
        // that, so equality triggers the apply only once per updateTheme.
        mLoadedDrawableCount++;
        if (mLoadedDrawableCount == mCacheDrawableCount) {
            applyThemeAndTrack();//所有图片都下载完毕
        }
    }

    /**
     * Theme icons are used only as a pair: if either state's image failed, the tab falls back to
     * its default icons for both states.
     */
    private boolean hasBothDrawables(String tabId) {
        return mDrawableMap.get(tabId + ".1") != null && mDrawableMap.get(tabId + ".0") != null;
    }

    /**
     * Same pair rule for titles: a theme title replaces the default only when both states have
     * text.
     */
    private boolean hasBothLabels(String tabId) {
        return !TextUtils.isEmpty(mLabelMap.get(tabId + ".1")) && !TextUtils.isEmpty(mLabelMap.get(tabId + ".0"));
    }

    /**
     * Stores the drawable only when the success event carries one and isIntermediate() is false. The
     * failure listener counts the load as finished and consumes the event.
     */
    private void loadDrawable(String key, String url) {
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Intermediate events are skipped, so each load is counted exactly once, on its
                // final event.
                if (!event.isIntermediate()) {
                    if (event.getDrawable() != null) {
                        mDrawableMap.put(key, event.getDrawable());
                    }
                    checkAllDrawablesLoaded();
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                checkAllDrawablesLoaded();
                return true;
            }
        }).fetch();
    }

    /**
     * Maps tabId to a position through the controller and asks that tab view whether it is
     * selected; without a controller the answer is false.
     */
    private boolean isTabSelected(String tabId) {
        if (mZenvelixTabBarController == null) {
            return false;
        }
        BottomTabBarTab tab = mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(tabId));
        return tab != null && tab.isSelected();
    }

    /**
     * With svg true, theme icons and titles are preferred where both states exist; with false,
     * every tab gets its default icons and titles. Tab i of mTabList is paired with bar item i.
     */
    private void refreshTabBar(boolean svg) {
        if (mTabBarView == null) {
            return;
        }
        //设置背景图片
        if (mDrawableMap.get("tabBackgroundImage") != null) {
            mTabBarView.setBackgroundDrawable(mDrawableMap.get("tabBackgroundImage"));
        } else {
            mTabBarView.setBackgroundColor(ColorUtils.parseColor(mTabBackgroundColor));
        }

        // Cleared so that a bubble from an earlier theme is not shown again unless a tab still
        // carries bubble text.
        mBubbleTabId = null;
        mBubbleText = null;
        mBubbleJumpUrl = null;
        // Remote config flag, passed through unchanged to refreshTabWithData for each tab.
        boolean tabbarSupportCustomLottie = UniApi.getConfigCenter().getBoolean("zenvelix_home_page", "tabbarSupportCustomLottie", false);
        for (int i = 0; i < mTabList.size(); i++) {
            TabbarItemBean tabBean = mTabList.get(i);
            BottomTabBarItem tab = mTabBarView.getBottomTabBarItem(i);

            if (tabBean == null || tab == null) {
                continue;
            }
            //选中以及未选中状态的图片
            IconsBean iconsBean = mIconsBeanMap.get(tabBean.id);
            Drawable selectIcon, normalIcon;
            if (svg && hasBothDrawables(tabBean.id)) {//优先尝试使用主题图标
                selectIcon = mDrawableMap.get(tabBean.id + ".1");
                normalIcon = mDrawableMap.get(tabBean.id + ".0");
                tab.setTheme(true);
            } else {//使用默认工程图标
                selectIcon = tabBean.checkedIcon;
                normalIcon = tabBean.uncheckedIcon;
                tab.setTheme(false);
            }

            //tab显示默认，还是优先后台下发的文案
            String normalTitle, selectTitle;
            // The tab's existing ConfigIconItem is reused, or a new one is created; its flag
            // records whether theme titles are shown.
            ConfigIconItem configIconItem = tab.getConfigIconItem();
            if (configIconItem == null) {
                configIconItem = new ConfigIconItem();
            }
            if (svg && hasBothLabels(tabBean.id)) {
                //优先使用后台配置的文案
                normalTitle = mLabelMap.get(tabBean.id + ".0");
                selectTitle = mLabelMap.get(tabBean.id + ".1");
                configIconItem.setHaseTheme(true);
            } else {
                //使用默认的文案
                normalTitle = tabBean.uncheckedTitle;
                selectTitle = tabBean.checkedTitle;
                configIconItem.setHaseTheme(false);
            }
            tab.setConfigIconItem(configIconItem);
            // An empty selected title falls back to the normal title.
            if (TextUtils.isEmpty(selectTitle)) {
                selectTitle = normalTitle;
            }
            //右上角标识开始
            if (iconsBean != null) {
                // Point type 1 with a key sets markKey before getPointItem runs, so mark() sees
                // the current key when this tab is already selected.
                if (iconsBean.getPointType() == 1 && !TextUtils.isEmpty(iconsBean.getPointConfigureKey())) {
                    tabBean.markKey = iconsBean.getPointConfigureKey();
                }

                if (!TextUtils.isEmpty(iconsBean.getBubbleText())) {
                    mBubbleTabId = tabBean.id;
                    mBubbleJumpUrl = iconsBean.getBubbleJumpUrl();
                    mBubbleText = iconsBean.getBubbleText();
                }

                if (!TextUtils.isEmpty(iconsBean.getUrl()) && iconsBean.getUrl().startsWith("page://")) {
                    tabBean.url = iconsBean.getUrl();
                } else {
                    tabBean.url = null;
                }
            } else {
                tabBean.markKey = null;
                tabBean.url = null;
            }
            // Values are stringified with String.valueOf, so nested objects arrive as their JSON
            // text. Existing args keys with the same name are overwritten, and other keys are
            // kept.
            JSONObject jsonObject = mParamsMap.get(tabBean.id);
            if (jsonObject != null && jsonObject.entrySet().size() > 0) {
                if (tabBean.args == null) {
                    tabBean.args = new Bundle();
                }
                Set<Map.Entry<String, Object>> entry = jsonObject.entrySet();
                for (Map.Entry<String, Object> entry1 : entry) {
                    String key = String.valueOf(entry1.getKey());
                    String value = String.valueOf(entry1.getValue());
                    tabBean.args.putString(key, value);
                }
            }
            //右上角标识结束
            BadgePointItem pointItem;
            // MessageCenter keeps whatever badge its tab already has; the theme's badge settings
            // are ignored for it.
            if (TextUtils.equals(tabBean.id, "MessageCenter")) {//消息中心特殊处理
                pointItem = tab.getBadgePointItem();
            } else {
                pointItem = getPointItem(tabBean, tab.getBadgePointItem(), iconsBean);
            }
            // Each tab left showing a badge is reported once per refresh as a "TabPoint" exposure.
            if (pointItem != null && pointItem.getPointType() != BadgePointItem.PointType.NULL) {
                Map map = new HashMap(1);
                map.put("tabPoint", Boolean.TRUE);
                trackTabExposure(tabBean.id, map, "TabPoint");
            }
            final String normalLottieKey = tabBean.id + ".0";//缓存以及上传对应的key
            final String selectLottieKey = tabBean.id + ".1";
            // The normal lottie is reset to "" when absent, which clears an earlier animation. The
            // selected lottie is left as it was when the theme has none.
            if (mLottieMap.containsKey(normalLottieKey) && !TextUtils.isEmpty(mLottieMap.get(normalLottieKey))) {
                tab.setNormalLottie(mLottieMap.get(normalLottieKey));
            } else {
                tab.setNormalLottie("");
            }

            if (mLottieMap.containsKey(selectLottieKey) && !TextUtils.isEmpty(mLottieMap.get(selectLottieKey))) {
                tab.setSelectedLottie(mLottieMap.get(selectLottieKey));
            }

            tab.setAutoNormalLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(normalLottieKey)));
            tab.setAutoSelectLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(selectLottieKey)));

            // The theme-wide text color goes to both states first; the per-tab colors below
            // override it only when they pass isValidColor.
            tab.setNormalColorCode(mTabTextColor)
                    .setSelectedColorCode(mTabTextColor)
                    .setNormalIcon(normalIcon)
                    .setSelectedIcon(selectIcon)
                    .setNormalTitle(normalTitle)
                    .setSelectedTitle(selectTitle)
                    .setBadgePointItem(pointItem);//文字颜色
            if (isValidColor(mEachTabTextColorMap.get(normalLottieKey))) {
                tab.setNormalColorCode(mEachTabTextColorMap.get(normalLottieKey));
            }
            if (isValidColor(mEachTabTextColorMap.get(selectLottieKey))) {
                tab.setSelectedColorCode(mEachTabTextColorMap.get(selectLottieKey));
            }//文字粗体
            // A missing bold flag counts as not bold.
            tab.setNormalTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(normalLottieKey)));
            tab.setSelectedTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(selectLottieKey)));

            mZenvelixTabBarController.refreshTabWithData(tabBean.id, tab, tabbarSupportCustomLottie);
        }

        // Called once after the loop with the last bubble found, or with null text, which
        // showBubble ignores.
        showBubble(mBubbleText, mBubbleJumpUrl, mBubbleTabId);
    }

    /**
     * All extras are strings: showGuide becomes "true" or "false", and alienType is always "1".
     */
    private void sendDestinationTabBroadcast(String destId, boolean showGuide, String pageType) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        intent.setAction(UPDATE_DESTINATION_TAB_PAGE);
        intent.putExtra("destId", destId);
        intent.putExtra("alienType", "1");
        intent.putExtra("showGuide", String.valueOf(showGuide));
        intent.putExtra("pageType", pageType);
        instance.sendBroadcast(intent);
    }

    /**
     * Keeps the first 7 characters: a 9-character label loses its last 2. Length is counted in
     * UTF-16 units.
     */
    private String truncateLabel(String itemName) {
        //文案最大7个字
        if (!TextUtils.isEmpty(itemName) && itemName.length() > 7) {
            itemName = itemName.substring(0, 7);
        }
        return itemName;
    }

    /**
     * With eventName "TabIcon" and key "Home", the spm is "181.9476855.TabIcon.Home" and the
     * committed event is "Tab_Exposure_TabIcon_Home". Nothing is sent for an empty key or an empty
     * map, and any Throwable is logged instead of thrown.
     */
    private void trackTabExposure(String key, Map value, String eventName) {
        try {
            if (!TextUtils.isEmpty(key) && value != null && value.size() > 0) {
                String spm = "181.9476855." + eventName + "." + key;
                UniApi.getUserTracker().trackExposure(spm, "Page_Home", eventName, value);
                UniApi.getLogger().d(TAG, "eventId:" + key + " | value:" + value.toString());
                UniApi.getUserTracker().trackCommitEvent("Tab_Exposure_" + eventName + "_" + key, null, value);
            }

        } catch (Throwable e) {
            //捕获异常
            UniApi.getLogger().e(TAG, "tab icon track error ");
        }

    }

    //执行主题数据更新，更新Tab，角标，气泡
    private void applyThemeAndTrack() {
        // Reached either from the last load callback or directly from updateTheme when there is
        // nothing to load. Tracking runs after the tabs are refreshed.
        refreshTabBar(true);
        if (!mTrackMap.isEmpty()) {
            Iterator tabIds = mTrackMap.keySet().iterator();
            while (tabIds.hasNext()) {
                String tId = (String) tabIds.next();
                trackTabExposure(tId, (Map) mTrackMap.get(tId), "TabIcon");
            }
        }

    }

    /**
     * Returns the badge to show, or null for none. Content type 1 shows a dot, 2 shows text and
     * needs non-empty text, and 3 shows a number that must be above zero and is capped: 42 shows
     * "42", 150 shows "99+". The passed item is reused and may already be changed when null is
     * returned.
     */
    public BadgePointItem getPointItem(TabbarItemBean tabBean, BadgePointItem tabPointItem, IconsBean iconsBean) {
        if (iconsBean == null || iconsBean.getPointType() == 0 || tabBean == null) {
            return null;
        }
        if (tabPointItem == null) {
            tabPointItem = new BadgePointItem();
        }
        String content = null;
        switch (iconsBean.getPointContentType()) {
            case 1:
                tabPointItem.setPointTpye(BadgePointItem.PointType.POINT);
                break;
            case 2:
                tabPointItem.setPointTpye(BadgePointItem.PointType.TEXT);
                if (TextUtils.isEmpty(iconsBean.getPointText())) {//如果文案没有，则不下发
                    return null;
                }
                content = iconsBean.getPointText();
                break;
            case 3:
                tabPointItem.setPointTpye(BadgePointItem.PointType.NUM);
                if (iconsBean.getPointNum() <= 0) {//如果没有数字，则不显示
                    return null;
                }
                content = iconsBean.getPointNum() > 99 ? "99+" : String.valueOf(iconsBean.getPointNum());
                break;
            default:
                return null;
        }
        tabPointItem.setText(content);

        // Point type 2 shows a badge once per key: the first call records the key in the
        // "tabbarPoint" preferences, and later calls with the same key return null. clear() drops
        // every earlier key, so only the latest key is remembered.
        if (iconsBean.getPointType() == 2) {//仅标识一次
            String pointKey = iconsBean.getPointConfigureKey();
            SharedPreferences tabbarPoint = mContext.getSharedPreferences("tabbarPoint", Context.MODE_PRIVATE);
            if (tabbarPoint == null || tabbarPoint.contains(pointKey)) {//不是首次存在
                return null;
            } else {
                SharedPreferences.Editor tabbarPointEditor = tabbarPoint.edit();
                tabbarPointEditor.clear();
                tabbarPointEditor.putBoolean(pointKey, true);
                tabbarPointEditor.commit();
            }
            tabPointItem.setHideOnSelect(true);//点击隐藏
        } else {
            tabPointItem.setHideOnSelect(false);//不消失
        }
        // For an already selected tab, the badge is marked through mark() and not shown. For type
        // 2, the key has already been recorded by this point.
        if (isTabSelected(tabBean.id)) {
            mark(tabBean.markKey);
            return null;
        }
        return tabPointItem;
    }

    /**
     * On a bubble click, if the target tab is current and its fragment implements
     * OnBubberClickListener, the url's params are delivered to it. Otherwise the url becomes the
     * tab's target and the tab is selected. The controller's position indexes mTabList directly.
     */
    public JoinJourneyComponent.OnPopClickListener getPopClickListener(String url, String tabId) {
        return new JoinJourneyComponent.OnPopClickListener() {
            @Override
            public void onPopClick() {
                if (mZenvelixTabBarController == null || mTabList == null) {
                    return;
                }
                int position = mZenvelixTabBarController.getTabPosition(tabId);
                TabbarItemBean bean = mTabList.get(position);
                if (bean == null) {
                    return;
                }
                if (bean.fragment instanceof OnBubberClickListener && position == mZenvelixTabBarController.getCurrentTabPosition()) {
                    Bundle bundle = Utils.getUriParams(url);
                    ((OnBubberClickListener) bean.fragment).onBubberClick(bundle);
                } else {
                    bean.url = url;
                    mZenvelixTabBarController.setSelectTab(position);
                }
            }
        };
    }

    public Map getTrackMap() {
        return mTrackMap;
    }

    /**
     * Sends a one-element JSON array of the key, e.g. ["abc"]. Results are ignored and any
     * Throwable is swallowed; an empty key sends nothing.
     */
    public void mark(String tabKey) {
        if (!TextUtils.isEmpty(tabKey)) {
            try {
                new BadgeMtopRequestHelper().mark(JSON.toJSONString(CollectionsUtil.asArrayList(new String[]{tabKey})), new MtopCallback() {
                    @Override
                    public void success(Object object) {
                    }

                    @Override
                    public void failed(Object object) {
                    }
                });
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns early without a controller, text or tab list, or when tabId has no tab view. The
     * bubble is built inside tab.post, so it runs from the view's message queue, anchored to that
     * tab.
     */
    public void showBubble(String text, String url, String tabId) {
        if (mZenvelixTabBarController == null || TextUtils.isEmpty(text) || mTabList == null) {
            return;
        }
        int tabPosition = mZenvelixTabBarController.getTabPosition(tabId);

        BottomTabBarTab tab = mZenvelixTabBarController.getBottomTabBarTab(tabPosition);
        if (tab == null) {
            return;
        }
        tab.post(new Runnable() {
            @Override
            public void run() {
                JoinJourneyComponent.ArrowType arrowType;
                // "Home" gets a left-up arrow, "Mine" a right-up arrow, and every other tab a
                // centered one.
                switch (tabId) {
                    case "Home":
                        arrowType = JoinJourneyComponent.ArrowType.LEFT_UP;
                        break;
                    case "Mine":
                        arrowType = JoinJourneyComponent.ArrowType.RIGHT_UP;
                        break;
                    default:
                        arrowType = JoinJourneyComponent.ArrowType.CENTER_UP;
                        break;
                }
                // icon_guanbijiantou is chosen when this tab sits at the same position as
                // "home_main", otherwise icon_jinrujiantou.
                int icon = mZenvelixTabBarController.getTabPosition(tabId) == mZenvelixTabBarController.getTabPosition("home_main") ?
                        R.string.icon_guanbijiantou :
                        R.string.icon_jinrujiantou;

                new JoinJourneyComponent.Builder()
                        .setArrowType(arrowType)
                        .setAnchorView(mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(tabId)))
                        .setSpmAB(MainFragmentUt.getSpmAB(tabId))
                        .setJumpUrl(url)
                        .setJoinText(text)
                        .setIconFont(icon)
                        .setPopClickListener(getPopClickListener(url, tabId))
                        .setOffsetY(UIUtils.dip2px(15f))
                        .show();
            }
        });
    }

    /**
     * Entry point: each call discards the previous theme's state before rebuilding. Example count:
     * three icons, one missing its selected url, plus a background image gives 3*2 = 6, minus 2 =
     * 4, plus 1 = 5 expected loads.
     */
    public void updateTheme() {
        //下载图标和文案
        mIconsBeanMap.clear();
        mLabelMap.clear();
        mDrawableMap.clear();
        mParamsMap.clear();
        mTrackMap.clear();
        mLottieMap.clear();
        mEachLottieAutoPlayMap.clear();
        mEachTabTextColorMap.clear();
        mEachTabTextBoldMap.clear();
        mCacheDrawableCount = 0;
        mLoadedDrawableCount = 0;
        ThemeData themeData = ThemeManager.getInstance().getZenvelixTheme(mContext);

        TabbarBean tabbarBean = themeData.getTabbar();
        if (tabbarBean == null) {
            UniApi.getLogger().d(TAG, "updateTheme:tabbar = null");
            // With no tabbar, the theme is applied at once with empty maps, so every tab falls
            // back to its defaults.
            applyThemeAndTrack();
            return;
        }

        String tabBackgroundColor = tabbarBean.getTabBackgroundColor();
        String tabBackgroundImageUrl = tabbarBean.getTabBackgroundImageUrl();
        String tabNormalTextColor = tabbarBean.getTabNormalTextColor();

        List<IconsBean> itemIcons = tabbarBean.getIcons();

        // An invalid or missing background color becomes white.
        if (isValidColor(tabBackgroundColor)) {
            mTabBackgroundColor = tabBackgroundColor;
        } else {
            mTabBackgroundColor = "#FFFFFF";//设置默认色
        }

        if (isValidColor(tabNormalTextColor)) {
            mTabTextColor = tabNormalTextColor;
        } else {
            mTabTextColor = DEFAULT_TAB_TEXT_COLOR;//设置默认色
        }

        if (itemIcons != null && itemIcons.size() > 0) {
            mCacheDrawableCount += itemIcons.size() * 2;//icon有2个
            for (int i = 0; i < itemIcons.size(); i++) {
                IconsBean iconsBean = itemIcons.get(i);
                String tabId = iconsBean.getTabId();
                // Stored before the empty-id check, so an empty tabId still gets an entry here.
                mIconsBeanMap.put(tabId, iconsBean);
                if (TextUtils.isEmpty(tabId)) {
                    continue;
                }
                //上传数据
                Map trackArgs = iconsBean.getTrackArgs();
                if (trackArgs != null && trackArgs.size() > 0) {
                    mTrackMap.put(tabId, trackArgs);
                }
                //存储文字
                String selectLottieKey = tabId + ".1";
                String normalLottieKey = tabId + ".0";
                String selectString = iconsBean.getTextSelected();
                String normalString = iconsBean.getTextNormal();
                // Titles are stored only as a pair and truncated to 7 characters.
                if (!TextUtils.isEmpty(normalString) && !TextUtils.isEmpty(selectString)) {
                    mLabelMap.put(normalLottieKey, truncateLabel(normalString));
                    mLabelMap.put(selectLottieKey, truncateLabel(selectString));
                }

                //lottie动图
                String normalLottieUrl = iconsBean.getLottieNormalUrl();
                String selectLottieUrl = iconsBean.getLottieSelectedUrl();
                if (!TextUtils.isEmpty(selectLottieUrl)) {
                    mLottieMap.put(selectLottieKey, selectLottieUrl);
                }
                if (!TextUtils.isEmpty(normalLottieUrl)) {
                    mLottieMap.put(normalLottieKey, normalLottieUrl);
                } else {
                    mLottieMap.put(normalLottieKey, "");
                }

                //每个lottie是否自动播放
                mEachLottieAutoPlayMap.put(normalLottieKey, iconsBean.isLottieNormalAutoPlay());
                mEachLottieAutoPlayMap.put(selectLottieKey, iconsBean.isLottieSelectedAutoPlay());

                //每个tab文字颜色
                String selectTextColorCode = iconsBean.getTextSelectedColor();
                String normalTextColorCode = iconsBean.getTextNormalColor();
                if (!TextUtils.isEmpty(normalTextColorCode)) {
                    mEachTabTextColorMap.put(normalLottieKey, normalTextColorCode);
                }
                if (!TextUtils.isEmpty(selectTextColorCode)) {
                    mEachTabTextColorMap.put(selectLottieKey, selectTextColorCode);
                }
                //每个tab文字是否粗体
                mEachTabTextBoldMap.put(normalLottieKey, iconsBean.isTextNormalBold());
                mEachTabTextBoldMap.put(selectLottieKey, iconsBean.isTextSelectedBold());
                JSONObject jsonObject = null;
                // The url field is parsed as a JSON object for tab params; a parse failure is
                // logged and leaves the params null.
                if (!TextUtils.isEmpty(iconsBean.getUrl())) {
                    try {
                        jsonObject = JSON.parseObject(iconsBean.getUrl());
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, "theme's url format error", e);
                    }
                }
                // For Destination, destId, showGuide and pageType from the JSON are broadcast,
                // with showGuide defaulting to "false". Boolean.valueOf is true only for "true",
                // ignoring case. alienType "1" is then added to the params, so the tab's args
                // carry it.
                if (TextUtils.equals(tabId, "Destination")) {
                    String destId = null;
                    String showGuide = null;
                    String pageType = null;
                    if (jsonObject != null) {
                        destId = jsonObject.getString("destId");
                        showGuide = jsonObject.getString("showGuide");
                        pageType = jsonObject.getString("pageType");
                    }
                    showGuide = TextUtils.isEmpty(showGuide) ? "false" : showGuide;
                    sendDestinationTabBroadcast(destId, Boolean.valueOf(showGuide), pageType);
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                    }
                    jsonObject.put("alienType", "1");
                }
                // Null is stored when there are no params; refreshTabBar skips null or empty
                // entries.
                mParamsMap.put(tabId, jsonObject);

                String tabIconNormalUrl = iconsBean.getIconNormalUrl();
                String tabIconSelectedUrl = iconsBean.getIconSelectedUrl();
                // Icons load only in pairs, so a tab missing either url takes back the 2 counted
                // for it above.
                if (TextUtils.isEmpty(tabIconNormalUrl) || TextUtils.isEmpty(tabIconSelectedUrl)) {
                    mCacheDrawableCount -= 2;//前面+2了，这里减掉
                }
            }

        }
        if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
            mCacheDrawableCount++;//背景图标
        }

        // All counting finishes before any load starts, so no early callback can match a partial
        // count. With nothing to load, the theme is applied immediately.
        if (mCacheDrawableCount == 0) {
            applyThemeAndTrack();//没有数据则直接应用
        } else {
            //tab背景图缓存
            if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
                loadDrawable("tabBackgroundImage", tabBackgroundImageUrl);
            }
            //tab icon缓存
            if (itemIcons != null) {
                for (int i = 0; i < itemIcons.size(); i++) {
                    IconsBean iconsBean = itemIcons.get(i);
                    String normalUrl = iconsBean.getIconNormalUrl();
                    String selectedUrl = iconsBean.getIconSelectedUrl();
                    String tabId = iconsBean.getTabId();
                    // Each tab with both urls starts two loads, matching the two counted for it.
                    if (!TextUtils.isEmpty(normalUrl) && !TextUtils.isEmpty(selectedUrl)) {
                        loadDrawable(tabId + ".0", normalUrl);
                        loadDrawable(tabId + ".1", selectedUrl);
                    }
                }
            }
        }
    }

}
