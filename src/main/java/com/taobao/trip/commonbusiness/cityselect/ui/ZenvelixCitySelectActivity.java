/*
 * Shows a city-picker sheet that slides up over a dimmed background and slides back down before
 * the activity really closes. onCreate calls parseConfig, which picks a proxy from the "biz_name"
 * intent extra and may swap the suggest manager. It then calls initUI to bind views and initData
 * to wire listeners, tabs and pager from that proxy; this order matters because initData uses the
 * views and flight managers that initUI creates. mCSProxy drives titles, tabs, tracking and page
 * names throughout. isInAnim stops finish from starting a second close animation while one is
 * running.
 */
package com.taobao.trip.commonbusiness.cityselect.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import com.zenvelix.commonui.uikit.ZenvelixLinearLayout;
import com.zenvelix.commonui.uikit.features.ZenvelixCircleCornerFeature;
import com.zenvelix.commonui.widget.ZenvelixBarShadowView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.cityselect.CSProxyFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.manager.CitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.manager.ICitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.manager.MultipleCityManager;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.manager.MultipleCityPopManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.manager.CityHotelSuggestManager;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSPageAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.utils.WidgetUTUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.appcompat.UIHelper;

public class ZenvelixCitySelectActivity extends BaseActivity implements CityMultiListFragment.AFDataCallBack {
    private View mBgView, mMainLayout;
    private IconFontTextView mCloseBtn;
    private TextView mSearchText;
    private TextView mTitleView; //标题
    private ZenvelixLinearLayout mSearchLayout;
    private View mTabLayoutParent;
    private ZenvelixTabLayout mTabLayout;
    private ViewPager mViewPager;
    private CSPageAdapter mPageAdapter;
    private UIHelper mUiHelper;
    /**
     * Stays null unless the biz type is "flight" and the city demotion key is non-empty; initUI
     * and initData test the same condition, so these managers are only touched when they exist.
     */
    private MultipleCityManager mMultipleCityManager; // 多城市选择 --勿删--
    private MultipleCityPopManager mMultipleCityPopManager; // 多城市悬浮按钮 --勿删--
    private ZenvelixBarShadowView mShadowView;

    /**
     * True from the start to the end or cancel of a show or hide AnimatorSet; finish reads it to
     * ignore close requests during an animation.
     */
    private boolean isInAnim = false;

    /**
     * Null until parseConfig resolves it; onCreate returns before initUI and initData when it
     * stays null.
     */
    private BaseCSProxy mCSProxy = null;
    /**
     * Default suggest manager; parseConfig may replace it with a hotel one, which must happen
     * before initUI calls initUI on it.
     */
    private ICitySuggestManager mSuggestManager = new CitySuggestManager();

    /**
     * Needs the views bound by initUI and a non-null proxy. It wires close, background, search and
     * tab interactions, then fills the pager from the proxy's tab list.
     */
    private void initData() {
        findViewById(R.id.commbiz_city_select_list_close_btn).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSUtils.uploadClickProps(v, "common", "closeGhostView", mCSProxy);
                finish();
            }
        });
        // The sheet sits over mBgView, whose listener closes the page, so without this a tap
        // inside the sheet could close it.
        mMainLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 空实现，拦截掉点击，防止点击穿透
            }
        });
        // Tapping the dimmed area outside the sheet closes the page through the animated finish,
        // tracked as "closeBtn".
        mBgView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSUtils.uploadClickProps(v, "common", "closeBtn", mCSProxy);
                finish();
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new suggestion id is made on every tap of the search bar, before the
                // suggestion overlay opens.
                SuggestionIdGenerator.getInstance().generateSuggid(ZenvelixCitySelectActivity.this);
                CSUtils.uploadClickProps(v, "searchbar", "focus", mCSProxy);
                mSuggestManager.show(mSearchLayout);
            }
        });

        mSearchText.setHint(mCSProxy.getSearchBarText());
        mTitleView.setText(mCSProxy.getPageTitleName());
        // Same flight condition as in initUI, so both managers are non-null inside this branch.
        if (mCSProxy.getBizType().equals("flight") && !TextUtils.isEmpty(mCSProxy.getCityDemotionKey())) {
            mMultipleCityManager.setData(mCSProxy); // 多城市选择 --勿删--
            mMultipleCityManager.addCitySelectListener(); // 多城市选择 --勿删--

            mMultipleCityPopManager.setData(mCSProxy);//多城市悬浮ww标控制类
            mMultipleCityPopManager.setMultipleCityManager(mMultipleCityManager);
        }
        mSuggestManager.initData(mCSProxy);
        mSuggestManager.addTextChangeListener();
        // The tab bar hides for a null list or a single tab; with one tab it is GONE and the pager
        // shows that one page alone.
        if (mCSProxy.getTabList() == null || mCSProxy.getTabList().size() < 2) {
            mTabLayoutParent.setVisibility(View.GONE);
        } else {
            mTabLayoutParent.setVisibility(View.VISIBLE);
        }

        mPageAdapter = new CSPageAdapter(getSupportFragmentManager());
        mPageAdapter.setData(mCSProxy);
        mViewPager.setAdapter(mPageAdapter);
        // The limit equals the page count, so every page stays alive; with 3 tabs the limit is 3
        // and no fragment is dropped while swiping.
        mViewPager.setOffscreenPageLimit(mPageAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                mCSProxy.setInitTabSelectIndex(i);
                setSelectTabTextBold(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mTabLayout.setCenterAlign(false);
        mTabLayout.setTabMode(1);
        mTabLayout.setTabClickListener(new ITabClickListener() {
            @Override
            public boolean onTabClick(int rootIndex, Object tab) {
                // Each click is tracked with the tab index, e.g. "d2" for the third tab; returning
                // true reports the click as handled after the pager scrolls to it.
                CSUtils.uploadClickProps(((BaseTabLayout.Tab) tab).getView(), "tab", "d" + rootIndex, mCSProxy);
                mViewPager.setCurrentItem(rootIndex, true);
                return true;
            }
        });
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFDD00"));
        // A 30dp-wide moving line under the selected tab, yellow from the color set above,
        // replaces the default indicator.
        LineMoveIndicator promotionIndicator = new ZenvelixDefIndicator(mTabLayout);
        promotionIndicator.setIndicatorWidth(UIUtils.dip2px(30));
        mTabLayout.setAnimatedIndicator(promotionIndicator);
        mTabLayout.setViewPager(mViewPager);

        // Jumps to the initial tab without animation. Bolding is done directly afterwards because
        // onPageSelected does not fire when the index is already current, e.g. index 0.
        mViewPager.setCurrentItem(mCSProxy.getInitTabSelectIndex(), false);
        setSelectTabTextBold(mViewPager.getCurrentItem());
    }

    private void initUI() {
        mShadowView = (ZenvelixBarShadowView) findViewById(R.id.commbiz_city_select_list_main_layout_split_shadow);
        mSearchText = findViewById(R.id.zenvelix_city_search_bar_ghost_input_view);
        mSearchLayout = findViewById(R.id.zenvelix_city_search_bar_main_layout);
        mSearchLayout.addFeature(new ZenvelixCircleCornerFeature());
        mMainLayout = findViewById(R.id.commbiz_city_select_main_layout);
        mBgView = findViewById(R.id.commbiz_city_select_bg_view);
        mTitleView = findViewById(R.id.commbiz_city_select_list_title);
        mTabLayout = findViewById(R.id.commbiz_city_select_list_tab_bar);
        mTabLayoutParent = findViewById(R.id.commbiz_city_select_list_tab_bar_parent);
        mViewPager = findViewById(R.id.commbiz_city_select_list_main_view_pager);

        mCloseBtn = findViewById(R.id.commbiz_city_select_list_close_btn);
        mSuggestManager.initUI(this);
        // Flight managers are built only for flight pages with a demotion key; initData checks the
        // same condition before using them.
        if (mCSProxy.getBizType().equals("flight") && !TextUtils.isEmpty(mCSProxy.getCityDemotionKey())) {
            mMultipleCityManager = new MultipleCityManager(); //多城市选择 -勿删-
            mMultipleCityManager.initUI(this);
            mMultipleCityPopManager = new MultipleCityPopManager();//多城市悬浮ww标控制类
            mMultipleCityPopManager.initUI(this);
        }

        // Bus pages get a black close icon; every other biz type gets a light grey one from a
        // different icon-font glyph.
        if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
            mCloseBtn.setTextColor(Color.BLACK);
            mCloseBtn.setText(getString(R.string.icon_guanbi));
        } else {
            mCloseBtn.setTextColor(Color.parseColor("#d2d4d9"));
            mCloseBtn.setText(getString(R.string.icon_shibai2));
        }
    }

    private void parseConfig() {
        // The proxy is chosen by the "biz_name" extra; a null result shows a toast and finishes,
        // and onCreate then skips all UI setup.
        mCSProxy = CSProxyFactory.getProxy(this, getIntent().getStringExtra("biz_name"));
        if (mCSProxy == null) {
            mUiHelper.toast("参数错误", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        mCSProxy.parseIntent(getIntent());

        // Hotel proxies that ask for the new suggestion page swap in the hotel suggest manager
        // before any of its methods run.
        if (mCSProxy instanceof HotelCSProxy && ((HotelCSProxy) mCSProxy).isJumpNewCitySug()) {
            mSuggestManager = new CityHotelSuggestManager();
        }
    }


    /**
     * Walks every tab, making the selected one bold and the others regular, all at 16dp. Tabs
     * whose holder is not a text holder are skipped, and an out-of-range index leaves every title
     * regular.
     */
    private void setSelectTabTextBold(int selectTabIndex) {
        final int tabCount = mTabLayout.getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                final ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(mTabLayout.getTabAt(i));
                if (tabHolder instanceof ZenvelixTabTextHolder) {
                    final TextView textView = ((ZenvelixTabTextHolder) tabHolder).getTextView();
                    if (i == selectTabIndex) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        }
    }

    /**
     * Show moves the sheet from one screen height below to 0 while the background fades from 0 to
     * 1; hide does the reverse. For a 2000px screen, translationY runs 2000 to 0 on show. Both run
     * together for 300ms with ease-in-out.
     */
    private void startLayoutAnim(final boolean isShow, final Animator.AnimatorListener listener) {
        float startTranslationY;
        float endTranslationY;
        float startAlpha;
        float endAlpha;

        if (isShow) {
            startTranslationY = UIUtils.getScreenHeight(this);
            endTranslationY = 0f;
            startAlpha = 0f;
            endAlpha = 1f;
        } else {
            startTranslationY = 0f;
            endTranslationY = UIUtils.getScreenHeight(this);
            startAlpha = 1f;
            endAlpha = 0f;
        }

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", startAlpha, endAlpha);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMainLayout, "translationY", startTranslationY, endTranslationY);

        AnimatorSet set = new AnimatorSet();
        // Keeps isInAnim in step with the set and forwards each event to the optional caller
        // listener.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isInAnim = true;
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isInAnim = false;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isInAnim = false;
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isInAnim = true;
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });

        set
                .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(alphaAnim, animator);
        set.start();
    }

    /**
     * Returns 0 when the pager is not bound yet, e.g. when parseConfig found no proxy.
     */
    public int getCurrentTabIndex() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    @Override
    public String getPageName() {
        // Delegates to the proxy, so it needs parseConfig to have set one.
        return mCSProxy.getPageName();
    }

    @Override
    public String getPageSpmCnt() {
        return mCSProxy.getPageSpmCnt();
    }

    @Override
    public void onBackPressed() {
        // hideAnim returns true when the suggest manager consumes the back press; only otherwise
        // does the superclass handling run.
        boolean isIntercept = mSuggestManager.hideAnim();
        if (!isIntercept) { //不是拦截
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off the system enter transition because startLayoutAnim plays its own slide-in.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commbiz_zenvelix_city_select_main_layout);
        mUiHelper = new UIHelper(this);
        parseConfig();
        if (mCSProxy == null) {
            return;
        }
        initUI();
        initData();

        // Slides in only after all views and listeners are wired.
        startLayoutAnim(true, null);
        uploadUTData();
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every call, even when the close is ignored because an
        // animation is running.
        UIUtils.hideInputMethod(this);
        if (!isInAnim) { // 动画进行中时不重复触发关闭
            // The real finish runs on animation end or cancel, so the activity closes even if the
            // slide-out is cut short.
            startLayoutAnim(false, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishSelf();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    finishSelf();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                private void finishSelf() {
                    // Calls the superclass finish directly to avoid re-entering this override and
                    // starting another animation; the zero transition stops the system from
                    // animating again after the slide-out.
                    ZenvelixCitySelectActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the text listener that initData added to the suggest manager. Without a proxy
        // initUI and initData never ran.
        if (mCSProxy != null) {
            mSuggestManager.removeTextChangeListener();
        }
        super.onDestroy();
    }

    @Override
    public void setSearchHideText(String text) {
        if (mSearchText != null) {
            mSuggestManager.setSearchBarHint(text);
            mSearchText.setHint(text);
        }
    }

    private void uploadUTData() {
        // Sends widget tracking with the proxy's page spm, the local class name and module id
        // "f2".
        WidgetUTUtil.uploadWidgetData(new WidgetUTUtil.ZenvelixUITrackData()
                .setPage_spm(getPageSpmCnt())
                .setModule_name(getLocalClassName())
                .setModule_id("f2")
        );
    }

    /**
     * Shows or hides the shadow under the header; needs initUI to have bound mShadowView.
     */
    public void setShadowState(boolean showShadow) {
        if (showShadow)
            mShadowView.setShadowShow(true);
        else {
            mShadowView.setShadowHide(true);
        }
    }
}
