/*
 * Hosts several web pages as swipeable tabs under one shared navigation bar. onCreate turns the
 * "top_bar_config" argument into two parallel lists, one argument Bundle and one title per "items"
 * entry, and selects the entry whose cache key matches the incoming url. onCreateView wires the
 * header and a ViewPager2 whose adapter builds a TabWebviewFragment from each bundle;
 * onViewCreated opens the selected tab and applies the header options from the config. Tracking,
 * activity-result, goto and poplayer calls are forwarded to the current child, which is found by
 * FragmentStateAdapter's "f"+position tag. Web scrolling drives a 0 to 1 header offset that is
 * shared with the current tab.
 */
package mivevan.android.unicorn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.widget.TitleBarSwitchComponent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopbarWebviewFragment extends Fragment implements TrackUrlParams, OnGotoDataReset, TripWebview.OnScrollChangedListener,
        TrackFragment, OnPoplayerEvent, TrackSkip {

    private static final String TAG = TopbarWebviewFragment.class.getSimpleName();
    protected ViewPager2 mViewPager;
    protected FragmentManager mFragmentManager;
    protected NavgationbarView mHeaderView;
    protected TitleBarSwitchComponent mMiddleComponent;
    /**
     * Stays null when the argument is neither a JSONObject nor a Map. Both lists then stay empty
     * and the pager shows no pages.
     */
    protected JSONObject config;
    /**
     * Index-aligned with mFragmentList: the title at i belongs to the page built from the bundle
     * at i.
     */
    protected List<String> mTitleList = new ArrayList<>();
    protected List<Bundle> mFragmentList = new ArrayList<>();
    /**
     * Remains 0 when no item matches the incoming url.
     */
    protected int selectIndex = 0;

    @Override
    public String getPageName() {
        // Returns null until onCreate and onCreateView have set the manager and pager, or while
        // the current page's fragment is not added.
        BaseWebviewFragment currentFragment = getCurrentFragment();
        return currentFragment != null ? currentFragment.getPageName() : null;
    }

    @Override
    public String getPageUrl() {
        BaseWebviewFragment currentFragment = getCurrentFragment();
        return currentFragment != null ? currentFragment.getPageUrl() : null;
    }

    @Override
    public String getPageSpmCnt() {
        BaseWebviewFragment currentFragment = getCurrentFragment();
        return currentFragment != null ? currentFragment.getPageSpmCnt() : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseWebviewFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getChildFragmentManager();
        Bundle argument = getArguments();
        // The arguments must be set before onCreate, because they are read without a null check.
        String pageKey = argument.getString("page_key");
        // Built with the same helper and flag as each item's key below, so two urls that map to
        // the same key count as the same page.
        String cacheKey = CacheKeyHelper.buildCacheKey(pageKey, argument.getString("url"), false);
        Serializable serializable = argument.getSerializable("top_bar_config");
        if (serializable instanceof JSONObject) {
            config = (JSONObject) serializable;
        } else if (serializable instanceof Map) {
            // The Map is wrapped as a fastjson JSONObject so the rest of the code can use one
            // type.
            config = new JSONObject((Map) serializable);
        } else {
            LogHelper.logError(TAG, "top_bar_config is not instanceof JSONObject，" + JSON.toJSONString(serializable));
        }
        if (config != null) {
            // The config is expected to hold an "items" array, where each entry gives "text" as
            // the tab title and "url" as the page.
            JSONArray items = config.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String title = item.getString("text");
                String url = item.getString("url");
                String curCacheKey = CacheKeyHelper.buildCacheKey(pageKey, url, false);
                Bundle bundle = new Bundle();
                // Every tab bundle carries this marker, whether or not it is the selected tab.
                bundle.putString("_fli_top_bar", "true");
                // The matching tab inherits all incoming arguments except the two container-only
                // keys. If several items match, the last one sets selectIndex; for example, with
                // items [A, B, C] and a url matching B, selectIndex becomes 1.
                if (TextUtils.equals(cacheKey, curCacheKey)) {
                    selectIndex = i;
                    bundle.putAll(argument);
                    bundle.remove("page_key");
                    bundle.remove("top_bar_config");
                } else {
                    // Other tabs only get their url, plus the multi-tab flag when the host page
                    // had it.
                    bundle.putString("url", url);
                    if ("true".equals(argument.getString("_fli_multi_tab"))) {
                        bundle.putString("_fli_multi_tab", "true");
                    }
                }
                mFragmentList.add(bundle);
                mTitleList.add(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        printLifeCycle("onCreateView");
        View view = inflater.inflate(R.layout.unicorn_topbar_layout, container, false);
        mHeaderView = view.findViewById(R.id.item_header);
        // Back closes the whole host page, not just the current tab.
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().closePage(getContext());
            }
        });
        mHeaderView.setShowNavigationView();
        mHeaderView.enableTransparent(true);
        mViewPager = view.findViewById(R.id.item_viewpager);
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            @NonNull
            public Fragment createFragment(int position) {
                // Creates a new fragment each time the adapter asks, with arguments taken from the
                // bundle at that position.
                Bundle argument = mFragmentList.get(position);
                TabWebviewFragment fragment = new TabWebviewFragment(null, false);
                fragment.setArguments(argument);
                LogHelper.logDebug(TAG, String.format("createFragment: %d, %s", position, fragment));
                return fragment;
            }

            @Override
            public int getItemCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The fragment can be null if that page has not been added yet. In that case the
                // header offset is not restored for it.
                TabWebviewFragment fragment = (TabWebviewFragment) mFragmentManager.findFragmentByTag("f" + position); //FragmentStateAdapter 默认tag;
                LogHelper.logDebug(TAG, String.format("onPageSelected: %d, %s", position, fragment));
                if (fragment != null && mHeaderView != null) {
                    // Each tab keeps its own scroll offset, so switching tabs restores that tab's
                    // header transparency.
                    mHeaderView.setTitleBarRangeOffset(fragment.getTitleBarRangeOffset());
                }
                if (mMiddleComponent != null) {
                    // Keeps the tab strip in step with swipes, not only with tab clicks.
                    mMiddleComponent.clickTab(position);
                }
            }
        });
        // Runs after the adapter is set, because the tab click listener pages mViewPager.
        newTabComponent();
        return view;
    }

    private void newTabComponent() {
        // Only style "1" builds the tab switcher. Otherwise mMiddleComponent stays null and
        // onPageSelected skips it.
        if (config == null || !"1".equals(config.getString("style"))) {
            return;
        }
        mMiddleComponent = new TitleBarSwitchComponent(getContext());
        mMiddleComponent.applyStyle(config);
        mMiddleComponent.setTabClickListener(new ITabClickListener() {
            @Override
            public boolean onTabClick(int tabPos, Object tab) {
                // Paging here fires onPageSelected, which then calls clickTab with the same
                // position.
                mViewPager.setCurrentItem(tabPos);
                return true;
            }
        });
        mMiddleComponent.setTabs(mTitleList);
        mHeaderView.setMiddleComponent(mMiddleComponent);
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        BaseWebviewFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onGotoDataReset(bundle);
        }
    }

    @Override
    public void onPoplayerEvent(String event, String arg1) {
        BaseWebviewFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // The poplayer argument reaches the current tab's web view as {"poplayerUrl": arg1}
            // under the given event name.
            JSONObject obj = new JSONObject();
            obj.put("poplayerUrl", arg1);
            currentFragment.getWebView().fireEvent(event, obj.toJSONString());
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Clamps y to [0, 2 * titleBarHeight] and maps it to a fraction. With titleBarHeight 100,
        // y = 50 gives 0.25, and y = 300 is clamped to 200, which gives 1.0. titleBarHeight is
        // only set in onViewCreated when a config exists.
        if (y < 0) {
            y = 0;
        } else if(y >= titleBarHeight * 2){
            y = titleBarHeight * 2;
        }
        float range = y * 1.0f / (titleBarHeight * 2);
        mHeaderView.setTitleBarRangeOffset(range);
        TabWebviewFragment tabWebviewFragment = getCurrentFragment();
        if (tabWebviewFragment != null) {
            tabWebviewFragment.setTitleBarRangeOffset(range);
        }
    }

    public ITitleBar getTitlebar() {
        // Returns a new wrapper on each call. The wrapper ignores title changes so that pages
        // cannot alter the shared header.
        return new TopbarTitleBar(mHeaderView);
    }

    private void printLifeCycle(String tag) {
        // The hash in hex tells apart separate instances of this fragment in the log.
        LogHelper.logFormat("printLifeCycle", "%s: %x", tag, hashCode());
    }

    /**
     * 调整ViewPager滑动阈值
     */
    private void resizeViewPagerTouchSlop() {
        // Reaches ViewPager2's inner RecyclerView through reflection and makes its touch slop five
        // times larger, so a drag must travel further before the pager takes it; a slop of 24px,
        // for example, becomes 120px. Any reflection failure is swallowed and the default slop
        // stays.
        try {
            Field fieldViewPager2 = ViewPager2.class.getDeclaredField("mRecyclerView");
            fieldViewPager2.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) fieldViewPager2.get(mViewPager);

            Field fieldRecyclerView = RecyclerView.class.getDeclaredField("mTouchSlop");
            fieldRecyclerView.setAccessible(true);
            int touchSlop = (int) fieldRecyclerView.get(recyclerView);
            fieldRecyclerView.set(recyclerView, touchSlop * 5);
        } catch (Exception ignored) {
        }
    }

    private int titleBarHeight;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has created mViewPager. The pager then opens on the tab that
        // matched the incoming url.
        resizeViewPagerTouchSlop();
        mViewPager.setCurrentItem(selectIndex);
        if (config != null) {
            // Only the exact string "false" turns off swiping. Tab clicks can still change pages
            // through setCurrentItem.
            if (config.containsKey("enable_scroll")
                    && "false".equals(config.getString("enable_scroll"))) {
                mViewPager.setUserInputEnabled(false);
            }
            // A present but empty "background_url" changes nothing. The header turns white only
            // when neither "background_url" nor "background" is present.
            if (config.containsKey("background_url")) {
                String background_url = config.getString("background_url");
                if (!TextUtils.isEmpty(background_url)) {
                    mHeaderView.setBackgroundByUrl(background_url);
                }
            } else if (!config.containsKey("background")) {
                mHeaderView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
            }

            // Uses the same icon URL for both arguments of setUrls. "third_url" is read when the
            // icon is clicked, not when it is set up.
            String third_icon = config.getString("third_icon");
            if (!TextUtils.isEmpty(third_icon)) {
                IZenvelixImageComponent imageComponent = ComponentFactory.createImageComponent(mHeaderView.getContext());
                imageComponent.setUrls(third_icon, third_icon);
                mHeaderView.setRightComponent(imageComponent);
                mHeaderView.setRightItemClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String third_url = config.getString("third_url");
                        if (!TextUtils.isEmpty(third_url)) {
                            UniApi.getNavigator().openPageDefault(getContext(), third_url, null);
                        }
                    }
                });
            }
            // Read after the header is configured. Without a config this stays 0 for
            // onScrollChanged.
            titleBarHeight = mHeaderView.getNavationBarHeight();
        }
    }

    @Override
    public boolean shouldSkip() {
        return true;
    }

    /**
     * The title, subtitle, font size, visibility, nav content, background image and title color
     * setters are overridden with empty bodies, so calls to them from a child page have no effect
     * on the shared header.
     */
    public static class TopbarTitleBar extends TitleBarImpl {

        public TopbarTitleBar(NavgationbarView navgationbarView) {
            super(navgationbarView);
        }

        @Override
        public void setTitle(String title, String subTitle) {
        }

        @Override
        public void setVisibility(int visibility) {
        }

        @Override
        public void setTitle(String titleAsString) {
        }

        @Override
        public void setSubTitle(String subTitleResId) {
        }

        @Override
        public void setTitleFontSize(float fontSize) {
        }

        @Override
        public void setNavContentVisibility(int visibility) {
        }

        public void setBackgroundImages(Bitmap imgLeft, Bitmap imgRight) {
        }

        public void setTitleColors(String left, String right) {
        }
    }

    @Override
    public TabWebviewFragment getCurrentFragment() {
        if (mFragmentManager == null || mViewPager == null) {
            return null;
        }
        return (TabWebviewFragment) mFragmentManager.findFragmentByTag("f" + mViewPager.getCurrentItem());
    }
}
