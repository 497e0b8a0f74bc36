/*
 * Hosts web pages in one of two layouts, chosen in onCreate from the activity arguments. When
 * MultiTabConfigHelper matches them, a bottom tab bar is shown and each tab gets its own
 * TabWebviewFragment on first selection; otherwise a single ActWebviewFragment receives the
 * arguments. Page name, SPM, URL, key presses, activity results, goto resets and pop layer events
 * are forwarded to whichever fragment is current.
 */
package mivevan.android.unicorn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.getit.GetIt;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.unicorn.interfaces.ITrackSetter;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;
import mivevan.android.unicorn.multitab.MultiTabConfigHelper;
import mivevan.android.unicorn.multitab.TabbarItemBean;

import java.util.HashMap;
import java.util.List;

public class ActWebviewActivity extends BaseFragmentActivity implements ITrackSetter, IUIHelperProvider, OnPoplayerEvent {
    /**
     * Stays null unless onCreate chose the multi-tab layout, which is why initTabBarView checks it
     * before use.
     */
    protected BottomTabBar bottomTabBar;
    protected MultiTabConfigHelper multiTabDatahelper;
    protected UIHelper uiHelper;
    /**
     * Set only in the multi-tab branch of onCreate, so onDestroy calls
     * MultiTabConfigHelper.requestConfigs only when tabs were shown.
     */
    protected boolean isRequestMultiTabData = false;

    @Override
    public int getContainerId() {
        return mivevan.android.unicorn.page.R.id.container;
    }

    @Override
    public String getPageName() {
        // With no current fragment this returns null; the page SPM and URL getters below follow
        // the same pattern.
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageSpmCnt();
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageUrl();
        }
        return null;
    }

    @Override
    public UIHelper getUIHelper() {
        return uiHelper;
    }

    /**
     * Builds one bar item per non-null bean and then initialises the bar and installs the
     * selection listener. The selected label falls back to the normal text when subText is empty,
     * and tag and desc supply the background colour hex and the Lottie URL. Null beans are
     * skipped, so bar positions can differ from list indexes.
     */
    public void initTabBarView(final List<TabbarItemBean> tabs, HashMap<String, Integer> tabIndexMap) {
        if (tabs != null && bottomTabBar != null) {
            for (int i = 0; i < tabs.size(); i++) {
                TabbarItemBean item = tabs.get(i);
                if (item != null) {
                    BottomTabBarItem tabBarItem = new BottomTabBarItem(item.iconDrawable, item.text);
                    tabBarItem.setNormalIconUrl(item.icon);
                    tabBarItem.setSelectedIconUrl(item.activeIcon);
                    tabBarItem.setSelectedLabel(TextUtils.isEmpty(item.subText) ? item.text : item.subText);
                    tabBarItem.setItemBackgroundColorHex(item.tag);
                    tabBarItem.setLottieUrl(item.desc);
                    bottomTabBar.addItem(tabBarItem);
                }
            }

            bottomTabBar.initialise();

            bottomTabBar.setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    if (tabs == null) {
                        return;
                    }
                    TabbarItemBean bean = getBarTab(tabs, position);
                    if (bean == null) {
                        return;
                    }

                    // The tab name doubles as the fragment tag, so returning to a tab shows its
                    // existing fragment instead of creating a second one. The first visit adds a
                    // TabWebviewFragment built from that tab's params.
                    Fragment fragment = findFragmentByTag(bean.tabName);
                    if (fragment != null) {
                        showFragment(fragment);
                    } else {
                        addFragment(TabWebviewFragment.class, bean.params, bean.tabName);
                    }
                }

                @Override
                public void onTabUnselected(int position) {

                }

                @Override
                public void onTabReselected(int position) {

                }

                @Override
                public void onTabSelecting(int position) {

                }
            });
        }
    }

    /**
     * Maps a bar position to its bean by counting only non-null entries, matching how the bar was
     * built. For tabs [A, null, B], position 1 returns B, and a position past the last non-null
     * bean returns null.
     */
    private static TabbarItemBean getBarTab(List<TabbarItemBean> tabs, int position) {
        int barIndex = 0;
        for (TabbarItemBean item : tabs) {
            if (item != null) {
                if (barIndex == position) {
                    return item;
                }
                barIndex++;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseWebviewFragment) {
            ((BaseWebviewFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the window create its decor view before the content is set
        final Window gWindow = getWindow();
        if (gWindow != null) {
            gWindow.getDecorView();
        }
        super.onCreate(savedInstanceState);
        setContentView(mivevan.android.unicorn.page.R.layout.activity_act_webview);

        uiHelper = new UIHelper(this);

        Bundle bundle = getArguments();
        multiTabDatahelper = new MultiTabConfigHelper(bundle);
        // Matching arguments switch to the tabbed layout: the bar is styled, then initTabBarView
        // installs the listener before selectTab picks the initial tab.
        if (multiTabDatahelper.isMatched()) {
            bottomTabBar = (BottomTabBar) findViewById(mivevan.android.unicorn.page.R.id.bottom_tab_bar);
            bottomTabBar.setVisibility(View.VISIBLE);
            multiTabDatahelper.applyTabBarStyle(bottomTabBar);
            initTabBarView(multiTabDatahelper.getTabItems(), multiTabDatahelper.getTabIndexMap());
            bottomTabBar.selectTab(multiTabDatahelper.getSelectedIndex());
            isRequestMultiTabData = true;
        } else {
            // Without tabs, the activity's whole argument bundle goes to a single
            // ActWebviewFragment added with no tag.
            addFragment(ActWebviewFragment.class, bundle, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRequestMultiTabData) {
            // This is the same config request InitUnicornTask makes at startup, repeated when a
            // tabbed activity is destroyed.
            MultiTabConfigHelper.requestConfigs();
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseWebviewFragment) {
            ((BaseWebviewFragment)fragment).onGotoDataReset(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The current fragment gets the first chance at each key. Only when it returns false, or
        // there is no fragment, does the activity's default handling run; otherwise true is
        // returned.
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            handled = fragment.onKeyDown(keyCode, event);
        }

        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onPoplayerEvent(String eventName, String dataString) {
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            // For eventName "close" and dataString "abc", the page's WebView receives event
            // "close" with {"poplayerUrl":"abc"}.
            JSONObject data = new JSONObject();
            data.put("poplayerUrl", dataString);
            fragment.getWebView().fireEvent(eventName, data.toJSONString());
        }
    }

    @Override
    public void setPageName(String pageName) {
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.setPageName(pageName);
        }
    }

    @Override
    public void setSpmCnt(String spmCnt) {
        BaseWebviewFragment fragment = (BaseWebviewFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.setSpmCnt(spmCnt);
        }

        // After the fragment takes the new SPM, the pop layer is opened for this activity keyed by
        // that value, but only if GetIt returns a Poplayer instance.
        Poplayer poplayer = GetIt.getInstance(Poplayer.class);
        if (poplayer != null) {
            poplayer.open(this, spmCnt, null);
        }
    }
}
