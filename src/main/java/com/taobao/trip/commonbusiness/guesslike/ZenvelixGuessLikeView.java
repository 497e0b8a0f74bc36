/*
 * A FrameLayout hosting a pull-to-refresh layout around a nested scroll view, which holds a
 * business content area, a tab strip and a ViewPager of recommendation lists. refreshAllData
 * requests tab "0"; setData parses that response into tabs for the page adapter and prefetches the
 * second tab. requestTabData fetches other tabs, whose items appendTabData passes to the adapter.
 * requestList holds the tab ids with a request in flight so duplicate tab requests are dropped.
 * mExtraParamsBuilder carries location, tab type and caller extras into each request.
 */
package com.taobao.trip.commonbusiness.guesslike;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.refreshview.ZenvelixLongPullHeader;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.base.tab.ITabClickListener;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikePageAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.ExtraParams;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeRequest;
import com.taobao.trip.commonbusiness.guesslike.view.GuessLikeZenvelixTabLayout;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRefreshScrollView;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixGuessLikeView extends FrameLayout {


    private ZenvelixRefreshViewLayout mRefreshViewLayout;

    private NestedRefreshScrollView mScrollView;

    private ViewPager mViewPager;

    private GuessLikeZenvelixTabLayout mTabLayout;

    private FrameLayout mBizContentLayout;

    private ZenvelixLongPullHeader mHeaderView;

    /**
     * Reused across requests, so a latitude and longitude from an earlier cached location stay set
     * when a later lookup returns null; setExtraParams replaces it wholesale.
     */
    private ExtraParams.Builder mExtraParamsBuilder = ExtraParams.createBuilder();

    private GuessLikePageAdapter mPageAdapter;

    private OnPullRefreshListener mRefreshListener;

    /**
     * Keys are tab ids with a request in flight; the value equals the key and only its presence
     * matters. Each callback removes its entry.
     */
    private Map<String, String> requestList = new HashMap<>(9);

    /**
     * Shared with the page adapter, so setSpmCnt on this view reaches every model the adapter
     * converts.
     */
    private GuessLikeDataConverter mConverter = new GuessLikeDataConverter();

    /**
     * Reused buffer: getTabLocationOnScreen hands callers the same array each time and overwrites
     * it on the next call.
     */
    private int[] mTabLocation = new int[2];

    public ZenvelixGuessLikeView(Context context) {
        this(context, null);
    }

    public ZenvelixGuessLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initViews must run before setupListeners, which attaches listeners to the views it creates.
     */
    public ZenvelixGuessLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupListeners();
    }

    /**
     * Walks the response JSON from "data" to the object under the numeric key, then to its "data",
     * and maps that innermost object to GuessLikeData. Returns null if any level is missing or
     * parsing throws; exceptions are logged, not rethrown.
     */
    private GuessLikeData parseGuessLikeData(String result) {
        GuessLikeData data = null;
        try {
            JSONObject dataObj = JSON.parseObject(result);
            if (dataObj != null) {
                JSONObject obj = dataObj.getJSONObject("data");
                if (obj != null) {
                    JSONObject ipObj = obj.getJSONObject("90559");
                    if (ipObj != null) {
                        JSONObject dObj = ipObj.getJSONObject("data");
                        if (dObj != null) {
                            data = JSON.parseObject(dObj.toString(), GuessLikeData.class);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().warn("ZenvelixGuessLike", throwable);
        }
        return data;
    }

    private void setupListeners() {
        // Runs once, after the first layout. It sizes the ViewPager to this view's height minus
        // top padding and tab height, so a page fills the space below the tabs: height 1800,
        // padding 100 and tabs 120 give 1580.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight() - getPaddingTop() - mTabLayout.getHeight());
                mViewPager.setLayoutParams(lp);
            }
        });
        mPageAdapter = new GuessLikePageAdapter(mViewPager, this, mConverter);
        mPageAdapter.setNestedScrollView(mScrollView);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setSelectTabTextBold(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mScrollView.setViewPagerAdapter(mPageAdapter);
        mHeaderView = new ZenvelixLongPullHeader(getContext());
        mRefreshViewLayout.setPullDownRefreshListener(new ZenvelixRefreshViewLayout.OnPullDownRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullRefresh();
                } else {
                    mRefreshViewLayout.onPullDownRefreshComplete();
                }
            }
        }, mHeaderView);
        mRefreshViewLayout.setOnPullDownDisListener(new ZenvelixRefreshViewLayout.OnPullDownDisListener() {
            @Override
            public void onPullDownDis(ZenvelixRefreshViewLayout.PullRefreshState pullDownState, int dis) {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownDistance(dis);
                }
            }
        });
        mRefreshViewLayout.setContentView(mScrollView);
        // The refresh header starts invisible; setPullDownRefreshListener shows it once a listener
        // exists.
        mHeaderView.getRefreshView().setAlpha(0f);
        mTabLayout.setTabMode(0);
    }

    private void initViews() {
        mRefreshViewLayout = new ZenvelixRefreshViewLayout(getContext());
        mRefreshViewLayout.setFocusable(false);
        mRefreshViewLayout.setFocusableInTouchMode(false);
        // Inflated against the refresh layout for layout params but not attached; setupListeners
        // attaches it through setContentView.
        mScrollView = (NestedRefreshScrollView)LayoutInflater.from(getContext()).inflate(R.layout.commbiz_guess_like_root_layout, mRefreshViewLayout, false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager = mScrollView.findViewById(R.id.commbiz_guess_like_view_pager);
        mBizContentLayout = mScrollView.findViewById(R.id.commbiz_guess_like_content_layout);
        mTabLayout = mScrollView.findViewById(R.id.commbiz_guess_like_tab_layout_inside);
        addView(mRefreshViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null or empty tab id becomes "0", the full refresh. The id is marked in flight, written as
     * tab type into the extra params and sent as a POST. On success, tab "0" rebuilds the tabs
     * through setData and other ids append items; on either error path the adapter refreshes that
     * tab's page. Every path clears the in-flight mark and then notifies the callback.
     */
    private void requestData(String tabId, final OnRefreshCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        final GuessLikeRequest.RequestData requestData = new GuessLikeRequest.RequestData();
        // Only the cached location is read; no fresh location fix is awaited.
        LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
        if (locationVO != null) {
            mExtraParamsBuilder.setLatitude(String.valueOf(locationVO.getLatitude()))
                    .setLongitude(String.valueOf(locationVO.getLongtitude()));
        }
        if (TextUtils.isEmpty(tabId)) {
            tabId = "0";
        }
        final String requestType =tabId;
        requestList.put(requestType, requestType);
        mExtraParamsBuilder.setTabType(requestType);
        requestData.extParams = mExtraParamsBuilder.build();
        CommonRemoteBusiness.createRequest(requestData).addListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object object) {
                int index = mPageAdapter.findTabIdIndex(requestType);
                mPageAdapter.refreshData(index);
                requestList.remove(requestType);
                if (callBack != null) {
                    callBack.onFailed();
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo outData, Object o) {
                // Output that is not ResponseData is ignored, yet the callback still reports
                // success.
                if (outData instanceof GuessLikeRequest.ResponseData) {
                    GuessLikeRequest.ResponseData obj = (GuessLikeRequest.ResponseData)outData;
                    if (TextUtils.equals(requestType, "0")) {
                        setData(obj.getData());
                    } else {
                        appendTabData(requestType, obj.getData());
                    }
                }
                requestList.remove(requestType);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object object) {
                int index = mPageAdapter.findTabIdIndex(requestType);
                mPageAdapter.refreshData(index);
                requestList.remove(requestType);
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        }).setMethod(MethodEnum.POST).call(GuessLikeRequest.ResponseData.class);
    }

    /**
     * Here the result field holds a JSON array of items, unlike setData where it holds tabs. Parse
     * failures are logged, and a null item list is still passed to the adapter along with tppSpmc.
     */
    private void appendTabData(String tabType, String result) {
        String tppSpmc = null;
        List<GuessLikeData.ItemData> itemDataList = null;
        try {
            GuessLikeData data = parseGuessLikeData(result);
            if (data != null) {
                String resultStr = data.getResult();
                if (!TextUtils.isEmpty(resultStr)) {
                    itemDataList = JSON.parseArray(resultStr, GuessLikeData.ItemData.class);
                }
                tppSpmc = data.getTppSpmc();
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().warn("ZenvelixGuessLike", throwable);
        }
        if (mPageAdapter != null) {
            mPageAdapter.addListData(tabType, itemDataList, tppSpmc);
        }
    }

    public int[] getTabLocationOnScreen() {
        mTabLayout.getLocationOnScreen(mTabLocation);
        return mTabLocation;
    }

    public void onPullDownRefreshComplete() {
        mRefreshViewLayout.onPullDownRefreshComplete();
    }

    public void onPullDownRefreshFailed() {
        mRefreshViewLayout.onPullDownRefreshFailed();
    }

    /**
     * A full refresh ignores requestList, so it can overlap a refresh already running.
     */
    public final void refreshAllData(OnRefreshCallBack callBack) {
        requestData(null, callBack);
    }

    /**
     * Skips only when the same tab id is already in flight; a null type bypasses the check and
     * becomes "0" inside requestData.
     */
    public final void requestTabData(String type) {
        if (type != null && requestList.get(type) != null) {
            return;
        }
        requestData(type, null);
    }

    /**
     * This and the other scroll methods clear the adapter's stored page offsets before moving the
     * scroll view.
     */
    public void scrollToPositionY(int y) {
        mPageAdapter.clearAllOffset();
        mScrollView.scrollTo(0, y);
    }

    public void scrollToTop(boolean animation) {
        mPageAdapter.clearAllOffset();
        mScrollView.scrollToTop(animation);
    }

    /**
     * Replaces any previous content view; always returns true.
     */
    public boolean setContentView(View view) {
        mBizContentLayout.removeAllViews();
        mBizContentLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * Tabs and pager are hidden first, so they stay hidden when the response cannot be parsed or
     * has no tabs. With at least one tab, the method resets the tab strip, hands the tabs to the
     * adapter, binds the pager and bolds the first tab.
     */
    public void setData(String result) {
        mTabLayout.setVisibility(GONE);
        mViewPager.setVisibility(GONE);
        GuessLikeData data = parseGuessLikeData(result);
        if (data != null) {
            String tabResult = data.getResult();
            if (!TextUtils.isEmpty(tabResult)) {
                try {
                    List<GuessLikeData.TabData> tabList = JSON.parseArray(tabResult, GuessLikeData.TabData.class);
                    if (tabList != null && tabList.size() > 0) {
                        mTabLayout.setVisibility(VISIBLE);
                        mViewPager.setVisibility(VISIBLE);
                        mTabLayout.removeAllTabs();
                        mPageAdapter.setTabDataList(tabList, data.getTppSpmc());
                        mTabLayout.setViewPager(mViewPager);
                        mTabLayout.setSelectTabTextBold(0);
                        // Prefetches the second tab, so swiping to it finds data already
                        // requested; only done when two or more tabs exist.
                        if (tabList.size() > 1) {
                            requestTabData(tabList.get(1).getId());
                        }
                        // Uploads click tracking for the tapped tab, adding its id when the id is
                        // non-empty.
                        mTabLayout.setTabClickListener(new ITabClickListener() {
                            @Override
                            public boolean onTabClick(int tabIndex, Object tab) {
                                TabModel tabModel = mPageAdapter.getTabData(tabIndex);
                                if (tabModel != null && tabModel.trackArgs != null && tab != null) {
                                    Map<String, String> paramsMap = new HashMap<>(2);
                                    if (!TextUtils.isEmpty(tabModel.id)) {
                                        paramsMap.put("id", tabModel.id);
                                    }
                                    tabModel.trackArgs.uploadClickProps(((BaseTabLayout.Tab) tab).getView(), paramsMap);
                                }
                                return false;
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    UniApi.getLogger().warn("ZenvelixGuessLike", throwable);
                }
            }
        }
    }

    /**
     * Null is ignored; otherwise earlier builder values are dropped, and tab type is written again
     * on the next request.
     */
    public void setExtraParams(ExtraParams extraParams) {
        if (extraParams != null) {
            mExtraParamsBuilder = extraParams.toBuilder();
        }
    }

    /**
     * Returns true once the replace is committed, or false for null arguments or when the
     * transaction throws, for example after state has been saved.
     */
    public boolean setFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.commbiz_guess_like_content_layout, fragment);
                transaction.commit();
                return true;
            } catch (Throwable throwable) {
                UniApi.getLogger().warn("ZenvelixGuessLike", throwable);
            }
        }
        return false;
    }

    public void setOnScrollChangeListener(NestedRefreshScrollView.OnScrollChangeListener listener) {
        mScrollView.setOnScrollChangeListener(listener);
    }

    /**
     * Header visibility follows whether a listener is set; with none, pulls complete immediately.
     */
    public void setPullDownRefreshListener(OnPullRefreshListener listener) {
        mRefreshListener = listener;
        if (listener != null) {
            mHeaderView.getRefreshView().setAlpha(1f);
        } else {
            mHeaderView.getRefreshView().setAlpha(0f);
        }
    }

    public void setSpmCnt(String spmCnt) {
        mConverter.setSpmCnt(spmCnt);
    }

    public void smoothScrollBy(int y) {
        mPageAdapter.clearAllOffset();
        mScrollView.smoothScrollBy(0, y);
    }

    public void smoothScrollTo(int y) {
        mPageAdapter.clearAllOffset();
        mScrollView.smoothScrollTo(0, y);
    }

    public interface OnRefreshCallBack {
        void onFailed();

        void onSuccess();

        void onStart();
    }

    public interface OnPullRefreshListener {
        /**
         * 下拉下距离变化
         * @param dis
         */
        void onPullDownDistance(int dis);

        /**
         * 完全下拉并松手触发刷新
         */
        void onPullRefresh();
    }
}
