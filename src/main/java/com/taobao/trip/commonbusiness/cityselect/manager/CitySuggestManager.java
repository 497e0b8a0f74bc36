/*
 * Runs the city search suggestion overlay. A search bar slides in from an outside anchor view, a
 * result list is filled by a remote suggestion request on every text change, a grid of recommended
 * places appears when nothing matches, and a no-result view covers failures. initUI looks up the
 * views from the activity, initData binds the proxy, adapter and click, key and scroll handlers,
 * and the text watcher added by addTextChangeListener sends each edit to onSearchTextChanged,
 * which either clears the list or starts a request. The request picks one of two remote APIs by
 * business type, and every callback applies its result only if the keyword still equals the
 * current search text, so late answers to older keystrokes are dropped. show and hideAnim share
 * isInAnim and mOutsideSearchBarData to slide the bar in and back out to the same offset.
 */
package com.taobao.trip.commonbusiness.cityselect.manager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSCitySuggestNet;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.tmall.wireless.tangram.util.LogUtils;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * initUI must run before initData, because initData wires listeners onto the views that initUI
 * looks up and then calls initNoDataView, which needs the proxy's business type. The text watcher
 * should only be attached after both have run, since onSearchTextChanged uses mNoDataView and
 * mAdapter.
 */
public class CitySuggestManager implements ICitySuggestManager {

    private static final String TAG = "CitySuggestManager";
    ZenvelixSearchBar mSuggestSearchBar;
    RecyclerView mRecyclerView;
    View mSuggestLayout;
    RecyclerView mNoResultGuessRecyclerView;
    TextView mNoResultGuessTipView;
    View mNoDataView;
    CSSuggestAdapter mAdapter;
    GridAdapter mNoResultGuessAdapter;
    private View mCancelBtn;
    BaseCSProxy mCSProxy;
    private Activity mContext;
    /**
     * True from the moment show starts the slide-in until hideSuggestLayout runs. While it is
     * false, hideAnim returns false and leaves closing to the caller.
     */
    private boolean isInAnim = false;
    /**
     * Holds the translation [x, y] that placed the search bar over the outside anchor view when
     * show began, and hideAnim animates back to it. It stays null when either view had no visible
     * on-screen rect.
     */
    private float[] mOutsideSearchBarData;

    /**
     * Prepends a tip row to itemList in place, only for the bus business type and only when tip is
     * non-empty; any other type or an empty tip leaves the list untouched. It is called on the UI
     * thread just before the list goes to mAdapter, so the tip becomes the first row.
     */
    final void insertNoResultTip(String tip, List<CSSuggestItemData> itemList) {
        // 在结果列表顶部插入提示条目，目前只有汽车票使用
        if (!TextUtils.isEmpty(tip) && TextUtils.equals(mCSProxy.getBizType(), "bus")) {
            // The row is a plain CSSuggestItemData whose baseData is flagged as a no-result tip
            // with the right icon hidden, so the adapter can tell it apart from a city entry.
            CSSuggestItemData itemData = new CSSuggestItemData();
            CityEntryData mBaseData = new CityEntryData();
            mBaseData.setTitle(TextUtils.isEmpty(tip) ? "猜你可能想要搜索以下地点" : tip);
            mBaseData.setSearchNoResultTipItem(true);
            mBaseData.isHideRightIcon = true;
            itemData.baseData = mBaseData;
            itemList.add(0, itemData);
        }

    }

    /**
     * 获取View在屏幕的坐标和宽高 x,y,w,h
     */
    private int[] getViewScreenRect(View view) {
        // Returns {x, y, width, height} in screen pixels, or null when the view is null or not
        // VISIBLE. Only the view's own visibility is checked, not that of its parents.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
        }
        return null;
    }

    /**
     * Picks the no-result view by business type. Bus uses its own layout unchanged, and every
     * other type uses the generic one with fixed text and a transparent background. In both cases
     * it starts hidden and is shown later only by the failure paths of a request.
     */
    private void initNoDataView() {
        if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
            mNoDataView = mContext.findViewById(R.id.commbiz_city_select_bus_suggest_no_result);
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView =
                    mContext.findViewById(R.id.commbiz_city_select_suggest_no_result);
            TextView text = (TextView) mNoDataView
                    .findViewById(R.id.trip_no_result_text);
            text.setText("搜索无结果");
            mNoDataView.setBackgroundColor(Color.TRANSPARENT);
            mNoDataView.setVisibility(View.GONE);
        }

    }

    private boolean hideSuggestLayout() {
        // Returns true only when the layout was showing. This check makes a repeated call, for
        // example from both the cancel button and an animation callback, a harmless no-op.
        if (mSuggestLayout.getVisibility() != View.GONE) {
            isInAnim = false;
            // Clearing the text fires the text watcher when it is attached, which empties the
            // adapter and hides the lists, so the next show starts blank.
            mSuggestSearchBar.getInputEditText().setText("");
            mSuggestLayout.setVisibility(View.GONE);
            // Removes the translation left by show or hideAnim, so the bar sits at its layout
            // position the next time the overlay opens.
            mSuggestSearchBar.setTranslationX(0);
            mSuggestSearchBar.setTranslationY(0);
            return true;
        }
        return false;
    }

    /**
     * Receives every edit through mTextWatcher. Non-empty text shows the result list, hides the
     * recommendation grid and tip, and fires a new request. Empty text hides the list and clears
     * the adapter without any request. The no-result view is hidden in both cases, and only a
     * failed response shows it again.
     */
    private void onSearchTextChanged(CharSequence s) {
        mNoDataView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(s)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoResultGuessRecyclerView.setVisibility(View.GONE);
            mNoResultGuessTipView.setVisibility(View.GONE);
            requestSuggestions(s.toString());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mAdapter.setDatas(null);
            mNoResultGuessRecyclerView.setVisibility(View.GONE);
            mNoResultGuessTipView.setVisibility(View.GONE);
        }

    }

    /**
     * View移动动画辅助方法
     * 将 View 移动到某个目标位置targetPosition  [0]x  [1]y  [2]w  [3]h，返回所设的位移
     */
    private float[] translateViewTo(View view, int[] targetPosition) {
        // Example: a bar at (0, 400) on screen and a target at (0, 200) give a translation of (0,
        // -200), so the bar is drawn over the target while its layout position stays put. The
        // target's width and height are ignored. When either rect is missing it returns null and
        // moves nothing.
        int[] originPosition = getViewScreenRect(view);
        if (originPosition == null || originPosition.length != 4 || targetPosition == null || targetPosition.length != 4) {
            return null;
        }
        float targetTranslationX = targetPosition[0] - originPosition[0];
        float targetTranslationY = targetPosition[1] - originPosition[1];
        view.setTranslationX(targetTranslationX);
        view.setTranslationY(targetTranslationY);
        return new float[]{targetTranslationX, targetTranslationY};
    }

    /**
     * Builds one suggestion request for keyWord and sends it asynchronously. Each keystroke starts
     * its own request, and each UI update in the callbacks first checks that keyWord still equals
     * the search text.
     */
    private void requestSuggestions(String keyWord) {
        CSCitySuggestNet.CSCitySuggestRequest request = new CSCitySuggestNet.CSCitySuggestRequest();
        CSCitySuggestNet.SuggestParam param = new CSCitySuggestNet.SuggestParam();

        request.sids = "195545";
        request.rids = "44450";
        request.bizType = this.mCSProxy.getBizType();
        request.keyWord = keyWord;
        param.setKeyWord(keyWord);
        param.setBizType(this.mCSProxy.getBizType());
        param.appVersion = Utils.GetAppVersion(StaticContext.context());

        // Launch-intent extras are copied into the request only when an intent exists. Missing
        // string extras stay null, and ad_city_type defaults to 0.
        Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            param.hotelClientParam =
                    intent.getStringExtra("clientParam");
            request.subType =
                    intent.getIntExtra("ad_city_type", 0);

            param.areaCode =
                    intent.getStringExtra("dep_area_code");
            param.areaName =
                    intent.getStringExtra("dep_area_name");
            param.stationId =
                    intent.getStringExtra("dep_station_id");
            param.stationIds =
                    intent.getStringExtra("dep_station_ids");
            param.stationName =
                    intent.getStringExtra("dep_station_name");
            param.scene =
                    intent.getStringExtra("bus_type");

        }

        // Proxy extras are merged over the serialized param: the param becomes a JSON object, and
        // each map entry is put on top, replacing any key the param already has. Example: a param
        // with bizType "bus" and a map {"bizType": "x"} sends bizType "x". If anything throws, the
        // error is logged and both ext fields stay unset.
        Map<String, Object> extParamMap = mCSProxy.getSuggestRequestExtParam();
        if (extParamMap != null) {
            try {
                JSONObject newParams = JSON.parseObject(JSON.toJSONString(param));
                Iterator<String> iterator = extParamMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    newParams.put(next, extParamMap.get(next));
                }

                // The same merged JSON string goes into both extParams and extParam.
                request.extParams = JSON.toJSONString(newParams);
                request.extParam = JSON.toJSONString(newParams);
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG, e);
            }
        } else {
            request.extParams = JSON.toJSONString(param);
            request.extParam = JSON.toJSONString(param);
        }

        // Flight uses its own API name and version and expects CSCitySuggestResponse. Every other
        // type uses the common city suggest API with the V1 response class.
        if (TextUtils.equals(this.mCSProxy.getBizType(), "flight")) {
            request.API_NAME = "mtop.trip.fcecore.api.mget";
            request.VERSION = "2.0";
            RemoteBusiness.build(request)
                    .registerListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int requestTag, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                            if (baseOutDo instanceof CSCitySuggestNet.CSCitySuggestResponse) {
                                CSSuggestResponse data = ((CSCitySuggestNet.CSCitySuggestResponse) baseOutDo).getData();
                                // Any non-null item list counts as success here, even an empty
                                // one. Only missing data or a missing list falls through to
                                // onFailed.
                                if (data != null && data.itemDataList != null) {
                                    // Each item is stamped with the search keyword on the shared
                                    // executor, and the result is posted back through the list
                                    // view, so the adapter is only changed on the UI thread.
                                    GlobalExecutorService.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final List<CSSuggestItemData> itemDataList = data.itemDataList;
                                            for (CSSuggestItemData item :itemDataList) {
                                                item.baseData.setLocalSearchKeyword(keyWord);
                                            }
                                            mRecyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Applies the items only if the user has not typed
                                                    // something else in the meantime; otherwise the
                                                    // finished work is thrown away.
                                                    if (TextUtils.equals(keyWord, mSuggestSearchBar.getInputEditText().getText())) {
                                                        mAdapter.setDatas(itemDataList);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    onFailed();
                                }

                                // Exposure tracking runs whenever data came back, including when
                                // onFailed was just called for a missing item list.
                                if (data != null) {
                                    CSUtils.expoSuggestCityProps(mSuggestLayout, mCSProxy, keyWord, data.trackArgs);
                                }
                            }
                        }

                        @Override
                        public void onSystemError(int requestTag, MtopResponse response, Object o) {
                            onFailed();
                        }

                        @Override
                        public void onError(int requestTag, MtopResponse response, Object o) {
                            onFailed();
                        }

                        // Shows the no-result view and clears and hides the list, again only when
                        // keyWord is still the current text. System errors and business errors
                        // both end up here.
                        private void onFailed() {
                            if (TextUtils.equals(keyWord, mSuggestSearchBar.getInputEditText().getText())) {
                                mNoDataView.setVisibility(View.VISIBLE);
                                mAdapter.setDatas(null);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }).reqMethod(MethodEnum.POST).startRequest(CSCitySuggestNet.CSCitySuggestResponse.class);
        } else {
            request.API_NAME = "mtop.trip.search.common.city.suggest";
            request.VERSION = "1.0";

            // The non-flight path also sends the proxy's suggest region. Bus may replace the API
            // name when the proxy supplies a non-empty one, and keeps version 1.0.
            request.region = this.mCSProxy.getSuggestRegion();
            request.keyWord = keyWord;
            if (TextUtils.equals(this.mCSProxy.getBizType(), "bus") &&
                    !TextUtils.isEmpty(this.mCSProxy.getSuggestRequestApiName())) {
                request.API_NAME = this.mCSProxy.getSuggestRequestApiName();
            }

            RemoteBusiness.build(request)
                    .registerListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int requestTag, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                            if (baseOutDo instanceof CSCitySuggestNet.CSCitySuggestResponseV1) {
                                CSSuggestResponse data = ((CSCitySuggestNet.CSCitySuggestResponseV1) baseOutDo).getData();
                                // The recommendation tip is set as soon as the response arrives,
                                // with keyWord passed to the span conversion, whichever branch
                                // below runs next.
                                if (data != null && !TextUtils.isEmpty(data.recmdTip)) {
                                    mNoResultGuessTipView.setText(CSUtils.convertTextToSpanned(data.recmdTip, keyWord));
                                    mNoResultGuessTipView.setVisibility(View.VISIBLE);
                                }
                                // Three outcomes, checked in this order: a non-empty item list
                                // fills the main list; otherwise a non-empty recommendation list
                                // fills the grid; otherwise onFailed chooses between a
                                // force-search row and the no-result view.
                                if (data != null && !CollectionUtils.isEmpty(data.itemDataList)) {
                                    GlobalExecutorService.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final List<CSSuggestItemData> itemDataList = data.itemDataList;
                                            // The keyword is added to the server's word
                                            // segmentations when it is absent, so highlighting
                                            // covers the whole query as well as its parts. This
                                            // changes the response's own list.
                                            List<String> wordSegmentations = data.getWordSegmentations();
                                            if (!wordSegmentations.contains(keyWord)) {
                                                wordSegmentations.add(keyWord);
                                            }
                                            for (CSSuggestItemData item :itemDataList) {
                                                item.baseData.setLocalSearchKeywords(keyWord, wordSegmentations);
                                            }
                                            mRecyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TextUtils.equals(keyWord, mSuggestSearchBar.getInputEditText().getText())) {
                                                        // The bus tip row is inserted on the UI thread after
                                                        // the staleness check and right before setDatas, so
                                                        // it only ever lands on a list that is about to be
                                                        // shown.
                                                        insertNoResultTip(data.tips, itemDataList);
                                                        mAdapter.setDatas(itemDataList);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else if (data != null && !CollectionUtils.isEmpty(data.recmdDataList)) {
                                    // The grid fallback swaps the visible area: the grid is shown,
                                    // the main list is cleared and hidden, and the no-result view
                                    // is hidden, so only one result area is visible.
                                    mNoResultGuessRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (TextUtils.equals(keyWord, mSuggestSearchBar.getInputEditText().getText())) {
                                                mNoResultGuessAdapter.setData(data.recmdDataList);
                                                mNoResultGuessRecyclerView.setVisibility(View.VISIBLE);
                                                mNoDataView.setVisibility(View.GONE);
                                                mAdapter.setDatas(null);
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    onFailed(data);
                                }
                            }
                        }

                        @Override
                        public void onSystemError(int requestTag, MtopResponse response, Object o) {
                            onFailed(null);
                        }

                        @Override
                        public void onError(int requestTag, MtopResponse response, Object o) {
                            onFailed(null);
                        }

                        // data is null for transport and business errors, and it is the response
                        // object when a response had no usable lists. Only bus with isForceJump on
                        // a real response gets the single force row; every other case shows the
                        // no-result view.
                        private void onFailed(CSSuggestResponse data) {
                            if (TextUtils.equals(keyWord, mSuggestSearchBar.getInputEditText().getText())) {
                                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                                    // 服务端要求强制跳转时，提供一个“仍要搜索”条目
                                    boolean shouldForceJumpSearch = data != null && data.isForceJump();
                                    if (shouldForceJumpSearch) {
                                        // The force row puts keyWord after a fixed title prefix,
                                        // as its local keyword, and as the areaName in its
                                        // transData, with force set to 1. Example: typing "xyz"
                                        // gives one row whose transData is {"areaName": "xyz"}.
                                        // The row is passed to the adapter as the whole list.
                                        List<CSSuggestItemData> tempList = new ArrayList<>();
                                        CSSuggestItemData itemData = new CSSuggestItemData();
                                        CityEntryData mBaseData = new CityEntryData();
                                        mBaseData.setTitle("仍要搜索: " + keyWord);
                                        mBaseData.setLocalSearchKeyword(keyWord);
                                        mBaseData.setForce(1);

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("areaName", keyWord);
                                        mBaseData.setTransData(map);
                                        mBaseData.isHideRightIcon = true;
                                        itemData.baseData = mBaseData;
                                        tempList.add(itemData);
                                        mAdapter.setDatas(tempList);
                                    } else {
                                        mNoDataView.setVisibility(View.VISIBLE);
                                        mAdapter.setDatas(null);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    mNoDataView.setVisibility(View.VISIBLE);
                                    mAdapter.setDatas(null);
                                    mRecyclerView.setVisibility(View.GONE);
                                }

                            }
                        }
                    }).reqMethod(MethodEnum.POST).startRequest(CSCitySuggestNet.CSCitySuggestResponseV1.class);
        }
    }

    /**
     * Only onTextChanged does any work. It forwards every edit, including setText calls made in
     * code such as those in hideSuggestLayout, the cancel button and the grid click handler.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onSearchTextChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Edits reach onSearchTextChanged only after this call. removeTextChangeListener detaches the
     * same watcher instance.
     */
    @Override
    public void addTextChangeListener() {
        mSuggestSearchBar.getInputEditText().addTextChangedListener(mTextWatcher);
    }

    /**
     * Splits itemMargin across spanCount columns so every gap between two columns totals
     * itemMargin and the outer edges get none. Example with spanCount 4 and itemMargin 12: columns
     * 0 to 3 get left 0, 3, 6, 9 and right 9, 6, 3, 0, so the gaps are 9+3, 6+6 and 3+9, each 12.
     * Integer division can lose a pixel when itemMargin is not a multiple of spanCount.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
            }
        };
    }

    @Override
    public boolean hideAnim() {
        if (!isInAnim) {
            return false;
        }
        try {
            if (mOutsideSearchBarData != null && mOutsideSearchBarData.length >= 2) {
                mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300).translationX(mOutsideSearchBarData[0]).translationY(mOutsideSearchBarData[1])
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hideSuggestLayout();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                hideSuggestLayout();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            } else {
                hideSuggestLayout();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            hideSuggestLayout();
        }
        
        return true;
    }

    @Override
    public void initData(@NonNull final BaseCSProxy proxy) {
        // Needs initUI to have run first. The proxy is stored before anything else, because the
        // adapter, the click handlers and initNoDataView all read from it.
        this.mCSProxy = proxy;
        mAdapter = new CSSuggestAdapter();
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setCSProxy(proxy);
        mAdapter.setSpmC(proxy.getBizSuggestSpmC());
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard each time scrolling settles, so the list can be read fully
                // after a fling or drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mSuggestSearchBar.setSearchBarBgColor("#F7F8FA");
        mSuggestSearchBar.setType(ZenvelixSearchBar.TYPE_ENABLED);
        mSuggestSearchBar.getInputEditText().setHint(proxy.getSearchBarText());
        // Clearing through the delete icon goes through the text watcher, which clears the list
        // without sending a request.
        mSuggestSearchBar.getDeleteIcon().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                CSUtils.uploadClickProps(view, "searchbar", "clean", mCSProxy);
                mSuggestSearchBar.getInputEditText().setText("");
            }
        });
        mSuggestSearchBar.getInputEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter on both the down and the up event, so it never reaches the
                // editor's default handling. The keyboard is hidden only on the down event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                    }
                    return true;
                }
                return false;
            }
        });
        // Cancel hides the keyboard and clears the text first. It then slides the bar back when
        // show recorded an offset, and otherwise hides the layout at once.
        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                CSUtils.uploadClickProps(view, "searchbar", "cancel", mCSProxy);
                UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                mSuggestSearchBar.getInputEditText().setText("");
                if (mOutsideSearchBarData != null && mOutsideSearchBarData.length == 2) {
                    hideAnim();
                } else {
                    hideSuggestLayout();
                }
            }
        });
        // Any refresh from the proxy rebinds every suggestion row, so rows reflect the proxy's
        // current state without a new request.
        mCSProxy.addRefreshUIListener(new BaseCSProxy.OnRefreshUIListener() {

            @Override
            public void onRefreshChange() {
                mAdapter.getRealAdapter().notifyDataSetChanged();
            }
        });
        // Must come after mCSProxy is set above, since the choice of view depends on the business
        // type.
        initNoDataView();
    }

    @Override
    public void initUI(Activity context) {
        // Looks up every view from the activity's own layout, and all later methods assume these
        // ids are present. The suggestion list scrolls vertically as a single column.
        this.mContext = context;
        mSuggestLayout =
                mContext.findViewById(R.id.commbiz_city_select_suggest_view);
        mSuggestSearchBar = (ZenvelixSearchBar) mContext
                .findViewById(R.id.commbiz_city_select_suggest_search_bar);
        mCancelBtn = mContext
                .findViewById(R.id.commbiz_city_select_suggest_cancel_btn);
        mRecyclerView = (RecyclerView) mContext
                .findViewById(R.id.commbiz_city_select_suggest_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mNoResultGuessTipView = (TextView) context.findViewById(R.id.commbiz_city_select_suggest_no_result_guess_tip);
        mNoResultGuessRecyclerView = (RecyclerView) mContext
                .findViewById(R.id.commbiz_city_select_suggest_no_result_guess_recycleview);

        // The recommendation grid has four columns, scrolls vertically and is not reversed; every
        // cell spans one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, 1, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        // The 6 dp margin is turned into pixels once. The decoration's span count of 4 must match
        // the manager's column count for the gaps to even out.
        int itemMargin = UIUtils.dip2px(6);
        mNoResultGuessRecyclerView.addItemDecoration(getItemDecoration(4, itemMargin));
        mNoResultGuessRecyclerView.setLayoutManager(gridLayoutManager);
        mNoResultGuessAdapter = new GridAdapter();
        mNoResultGuessRecyclerView.setAdapter(mNoResultGuessAdapter);
    }

    @Override
    public void removeTextChangeListener() {
        mSuggestSearchBar.getInputEditText().removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void setSearchBarHint(String hint) {
        mSuggestSearchBar.getInputEditText().setHint(hint);
    }

    @Override
    public void show(View weekendView) {
        // Nothing happens when weekendView is null or not visible: the layout stays hidden and no
        // offset is recorded.
        final int[] fromLocation = getViewScreenRect(weekendView);
        if (fromLocation != null && fromLocation.length == 4) {
            mSuggestLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so it runs once, after the newly visible layout
                    // has been measured and laid out and the bar's real screen position is known.
                    mSuggestLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The bar is first moved onto the anchor's position and then animated back to
                    // zero translation over 300 ms; focus and the keyboard follow when the
                    // animation ends or is cancelled.
                    mOutsideSearchBarData = translateViewTo(mSuggestSearchBar, fromLocation);
                    mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            focusInput();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            focusInput();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        private void focusInput() {
                            mSuggestSearchBar.getInputEditText().requestFocus();
                            UIUtils.showInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                        }
                    }).setDuration(300).translationX(0).translationY(0).start();
                    // Returning false skips this frame, so the bar is never drawn at its final
                    // position before jumping to the anchor.
                    return false;
                }
            });

            // The layout is made visible after the listener is registered, so the listener sees
            // the first layout pass of the visible view.
            isInAnim = true;
            mSuggestLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backs the no-result recommendation grid. The list reference is stored as given, not copied,
     * and setData replaces it wholesale and redraws every cell.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

        private List<CSSuggestItemData> mSubList;
        private LayoutInflater mInflater;

        public CityEntryData getData(int position) {
            // Out-of-range positions, or a null list, return null, which onBindViewHolder treats
            // as nothing to bind.
            return (position >= 0 && position < getItemCount()) ? mSubList.get(position).baseData : null;
        }

        @Override
        public int getItemCount() {
            return mSubList == null ? 0 : mSubList.size();
        }

        public void setData(List<CSSuggestItemData> li) {
            mSubList = li;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(GridViewHolder gridViewHolder, int i) {
            final CityEntryData data = getData(i);
            if (data == null) {
                return;
            }
            // Holders are recycled, so each bind resets every sub-view it uses: the plain layout
            // is shown, the extra layouts are hidden, and the title is capped at two lines at 12
            // dp.
            gridViewHolder.mNormalLayout.setVisibility(View.VISIBLE);
            gridViewHolder.mMoreLayout.setVisibility(View.GONE);
            gridViewHolder.mLeftTagView.setVisibility(View.GONE);
            gridViewHolder.mSubTitleView.setVisibility(View.GONE);
            gridViewHolder.mTitleView.setText(data.getTitle());
            gridViewHolder.mTitleView.setMaxLines(2);
            gridViewHolder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            gridViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Tapping a recommendation puts its title into the search box, which starts a
                    // new suggestion request for that title when the text watcher is attached.
                    mSuggestSearchBar.getInputEditText().setText(data.getTitle());
                }
            });
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The inflater is created from the first parent's context and reused for every later
            // cell.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(viewGroup.getContext());
            }
            return new GridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, viewGroup, false));
        }
    }
}
