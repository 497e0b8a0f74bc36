/*
 * Runs a hotel city-suggest overlay: an activity hands over its views through initUI, then
 * initData wires the adapter, scroll listener, search bar and cancel button, so initUI must run
 * before initData. show slides the overlay's search bar in from the screen position of a visible
 * source view, hideAnim slides it back, and hideSuggestLayout resets and hides everything. Once
 * addTextChangeListener attaches the watcher, each non-empty input goes to loadSuggestions, which
 * builds a request from the keyword and the intent's clientParam JSON and posts it. A reply is
 * applied only if its keyword still equals the input, and suggestItemList keeps those results so
 * Enter can pick the first one.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.manager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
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
import com.taobao.trip.commonbusiness.cityselect.manager.ICitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSHotelSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.tmall.wireless.tangram.util.LogUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CityHotelSuggestManager implements ICitySuggestManager {
    /**
     * Supplies the hint, spm value, region and intent for requests, and receives the chosen city
     * through onCityClick.
     */
    private BaseCSProxy mCSProxy;
    private RecyclerView mRecyclerView;
    private View mCancelBtn;
    private ZenvelixSearchBar mSuggestSearchBar;
    private View mSuggestLayout;
    /**
     * Holds the x and y offset set by translateFromLocation when show runs, or null when either
     * view was not visible; hideAnim animates the bar back to this offset.
     */
    private float[] mOutsideSearchBarData;
    private View mNoDataView;
    /**
     * Set to true by show once the overlay is made visible and reset by hideSuggestLayout; while
     * false, hideAnim does nothing and returns false.
     */
    private boolean isInAnim = false;
    private CSHotelSuggestAdapter mAdapter;
    private static final String TAG = "CitySuggestHotelManager";
    private Activity mContext;
    /**
     * Cleared at the start of every request and refilled only by a reply that still matches the
     * input, so Enter never picks results for an older keyword.
     */
    private List<CSHotelCitySuggestNewNet.SuggestItem> suggestItemList = new ArrayList<>();

    /**
     * Returns screen x, screen y, width and height, or null when the view is null or not VISIBLE;
     * callers also check for four entries before using it.
     */
    private int[] getVisibleBounds(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
        } else {
            return null;
        }
    }

    /**
     * Clearing the text first lets the watcher, if attached, empty the list and adapter;
     * translations are reset so the next show starts from the laid-out position. Returns whether
     * the overlay was visible.
     */
    private boolean hideSuggestLayout() {
        if (mSuggestLayout.getVisibility() != View.GONE) {
            isInAnim = false;
            mSuggestSearchBar.getInputEditText().setText("");
            mSuggestLayout.setVisibility(View.GONE);
            mSuggestSearchBar.setTranslationX(0);
            mSuggestSearchBar.setTranslationY(0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addTextChangeListener() {
        mSuggestSearchBar.getInputEditText().addTextChangedListener(mTextWatcher);
    }

    /**
     * Returns false only when the overlay was not opened by show; otherwise returns true, whether
     * it animates or hides at once.
     */
    @Override
    public boolean hideAnim() {
        if (!isInAnim) {
            return false;
        }
        try {
            // Without a stored offset there is no position to return to, so the overlay is hidden
            // immediately.
            if (mOutsideSearchBarData == null || mOutsideSearchBarData.length < 2) {
                hideSuggestLayout();
                return true;
            }

            // Moves the bar back over the source view in 300 ms; both end and cancel call
            // hideSuggestLayout, so an interrupted animation still hides the layout. For example,
            // an offset of (0, 120) animates the bar 120 px down before hiding.
            mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .translationX(mOutsideSearchBarData[0])
                    .translationY(mOutsideSearchBarData[1])
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            hideSuggestLayout();
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                            hideSuggestLayout();
                        }
                    })
                    .start();
        } catch (Exception ex) {
            LogUtils.e("CitySuggestManager", ex.getMessage());
            hideSuggestLayout();
        }
        return true;
    }

    /**
     * Only onTextChanged acts; the other two callbacks are left empty.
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

    private void onSearchTextChanged(CharSequence searchText) {
        // The no-data view is hidden on every change; a failed reply for the current text shows it
        // again.
        mNoDataView.setVisibility(View.GONE);
        // Non-empty text shows the list and starts a request per change; empty text hides the list
        // and clears both the stored items and the adapter.
        if (!TextUtils.isEmpty(searchText)) {
            //加载联想数据
            mRecyclerView.setVisibility(View.VISIBLE);
            loadSuggestions(searchText.toString());
        } else {
            //无输入，清空联想列表
            mRecyclerView.setVisibility(View.GONE);
            suggestItemList.clear();
            mAdapter.setDataList(null);
        }
    }

    @Override
    public void initData(@NonNull BaseCSProxy CSProxy) {
        mCSProxy = CSProxy;

        // Uses mRecyclerView and mCancelBtn, so initUI must already have filled them.
        mAdapter = new CSHotelSuggestAdapter();
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setCSProxy(CSProxy);
        mAdapter.setSpmC(mCSProxy.getBizSuggestSpmC());
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All three scroll states lead to the same branch, so any change in scroll state
                // hides the keyboard.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs after mCSProxy is set, because initSearchBar returns early while the proxy is null.
        initSearchBar();
        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //点击取消按钮
                CSUtils.uploadClickProps(v, "searchBar", "cancel", mCSProxy);
                UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                mSuggestSearchBar.getInputEditText().setText("");
                // With no valid two-value offset the overlay is hidden directly; otherwise
                // hideAnim slides the bar back first.
                if (null == mOutsideSearchBarData || mOutsideSearchBarData.length != 2) {
                    hideSuggestLayout();
                } else {
                    hideAnim();
                }
            }
        });
    }

    public void initSearchBar() {
        if (null == mCSProxy) {
            return;
        }
        mSuggestSearchBar.setSearchBarBgColor("#F7F8FA");
        mSuggestSearchBar.setType(ZenvelixSearchBar.TYPE_ENABLED);
        mSuggestSearchBar.getInputEditText().setHint(mCSProxy.getSearchBarText());

        // The delete icon only clears the text; the watcher then clears the list.
        mSuggestSearchBar.getDeleteIcon().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                CSUtils.uploadClickProps(view, "searchBar", "clean", mCSProxy);
                mSuggestSearchBar.getInputEditText().setText("");
            }
        });

        mSuggestSearchBar.getInputEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every Enter event is consumed, but only ACTION_DOWN acts, so one key press
                // triggers one selection instead of two.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // With results, the first item is converted to city entry data and passed
                        // to the proxy; with none, Enter just hides the keyboard.
                        if (suggestItemList != null && suggestItemList.size() > 0) {
                            CSUtils.uploadClickProps(v, "suggest", "keyBoardSearch", mCSProxy);

                            //回车时选中第一个联想结果
                            CSHotelCitySuggestNewNet.SuggestItem suggestItem= suggestItemList.get(0);
                            mCSProxy.onCityClick(CSHotelCitySuggestNewNet.SuggestItem.convertToCityEntryData(suggestItem));
                        } else {
                            UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Tapping the input area makes the field focusable again and opens the keyboard.
        mSuggestSearchBar.setInputLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View editText = mSuggestSearchBar.getInputEditText();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                UIUtils.showInputMethod(mContext, editText);
            }
        });
    }


    @Override
    public void initUI(Activity activity) {
        // Kept for showing and hiding the keyboard in later callbacks.
        mContext = activity;
        mNoDataView = activity.findViewById(R.id.commbiz_city_select_suggest_no_result);
        mNoDataView.setBackgroundColor(Color.TRANSPARENT);
        mNoDataView.setVisibility(View.GONE);

        mSuggestLayout = activity.findViewById(R.id.commbiz_city_select_suggest_view);
        mSuggestSearchBar = activity.findViewById(R.id.commbiz_city_select_suggest_search_bar);

        mCancelBtn = activity.findViewById(R.id.commbiz_city_select_suggest_cancel_btn);
        mRecyclerView = activity.findViewById(R.id.commbiz_city_select_suggest_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void removeTextChangeListener() {
        mSuggestSearchBar.getInputEditText().removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void setSearchBarHint(String searchBarHint) {
        mSuggestSearchBar.getInputEditText().setHint(searchBarHint);
    }

    /**
     * Shifts the view so it appears where fromData was on screen and returns that shift, or null
     * if either bound is missing. For example, source at y 300 and bar at y 180 give translationY
     * 120, moving the bar down onto the source.
     */
    private float[] translateFromLocation(View view, int[] fromData) {
        int[] toData = getVisibleBounds(view);

        if (toData == null || toData.length != 4 || fromData == null || fromData.length != 4) {
            return null;
        }

        float translationX = fromData[0] - toData[0];
        float translationY = fromData[1] - toData[1];

        view.setTranslationX(translationX);
        view.setTranslationY(translationY);

        return new float[]{translationX, translationY};
    }

    @Override
    public void show(View fromTo) {
        // When the source view is not visible nothing happens: the overlay stays hidden and
        // isInAnim stays false.
        final int[] fromData = getVisibleBounds(fromTo);
        if (null != fromData && fromData.length == 4) {
            // Waits for the first pre-draw after the layout becomes visible so the bar's screen
            // position is real; the listener removes itself so it runs once.
            mSuggestLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mSuggestLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Places the bar over the source view before animating; a null result is
                    // stored as well, which makes hideAnim skip its animation later.
                    mOutsideSearchBarData = translateFromLocation(mSuggestSearchBar, fromData);

                    mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator arg0) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    // The keyboard opens on end or cancel, so the field gets focus
                                    // even if the slide is interrupted.
                                    showKeyboard();
                                }

                                @Override
                                public void onAnimationCancel(Animator arg0) {
                                    showKeyboard();
                                }

                                private void showKeyboard() {
                                    mSuggestSearchBar.getInputEditText().requestFocus();
                                    UIUtils.showInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                                }
                            })
                            .setDuration(300)
                            .translationX(0)
                            .translationY(0)
                            .start();

                    // Returning false cancels this frame's drawing, so the bar is not drawn at its
                    // laid-out place before the offset takes effect.
                    return false;
                }
            });
            // Set after the listener is registered so the visibility change triggers the pre-draw
            // pass that runs it.
            isInAnim = true;
            mSuggestLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadSuggestions(final String keyword) {
        final CSHotelCitySuggestNewNet.HotelCitySuggestRequest suggestRequest = new CSHotelCitySuggestNewNet.HotelCitySuggestRequest();
        suggestRequest.keyWord = keyword;
        suggestRequest.appVersion = Utils.GetAppVersion(StaticContext.getContext());
        // Keyword, app version and region are always sent; the remaining fields come from the
        // intent's clientParam JSON.
        suggestRequest.region = mCSProxy.getSuggestRegion();

        final Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            String clientParam = intent.getStringExtra("clientParam");

            // Any exception while reading clientParam, such as a missing or malformed value, is
            // logged, and fields set before it keep their values.
            try {
                JSONObject jsonObject = JSON.parseObject(clientParam);
                suggestRequest.adultNum = jsonObject.getInteger("adultNum");
                suggestRequest.childrenAges = jsonObject.getString("childrenAges");
                suggestRequest.checkIn = jsonObject.getString("checkIn");
                suggestRequest.checkOut = jsonObject.getString("checkOut");
                suggestRequest.latitude = jsonObject.getDouble("latitude");
                suggestRequest.longitude = jsonObject.getDouble("longitude");
                suggestRequest.scene = jsonObject.getString("scene");
                suggestRequest.cityCode = jsonObject.getInteger("locationCityCode");

            } catch (Exception e) {
                UniApi.getLogger().warn("CitySuggestHotelManager", e);
            }
        }
        // Emptied before sending so Enter cannot select results for the previous keyword while
        // this request is pending.
        suggestItemList.clear();
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A reply of any other type is dropped without calling the failure path.
                if (!(baseOutDo instanceof CSHotelCitySuggestNewNet.HotelCitySuggestResponse)) {
                    return;
                }
                CSHotelCitySuggestNewNet.HotelCitySuggestResponse response = (CSHotelCitySuggestNewNet.HotelCitySuggestResponse) baseOutDo;
                CSHotelCitySuggestNewNet.SuggestData data = response.getData();
                if (data != null && data.result != null && !data.result.isEmpty()) {
                    List<CSHotelCitySuggestNewNet.SuggestItem> suggestList = data.result;
                    //提前解析扩展字段
                    for (CSHotelCitySuggestNewNet.SuggestItem suggestItem : suggestList) {
                        if (null == suggestItem) {
                            continue;
                        }
                        suggestItem.handleAddressInfo();
                        suggestItem.setSearchCityCode(intent.getIntExtra("bundle_current_cityCode", 0));
                        suggestItem.setSearchCityName(intent.getStringExtra("bundle_current_city"));
                        suggestItem.handleKeyWordSpan(keyword);
                    }
                    // Drops replies that arrive late: if "ha" and then "han" were typed and the
                    // "ha" reply comes last, it no longer matches the input and is ignored.
                    if (TextUtils.equals(keyword, mSuggestSearchBar.getInputEditText().getText())) {
                        suggestItemList.addAll(data.result);
                        onSuggestSuccess(suggestList, keyword);
                    }
                    return;
                }
                // A reply with no data or an empty result list is treated as a failure.
                onData_Fail();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                onData_Fail();
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onData_Fail();
            }

            private void onData_Fail() {
                onSuggestFailed(keyword);
            }
        };

        // Sends the request as POST; the listener above handles success, business error and system
        // error.
        RemoteBusiness.build(suggestRequest).registerListener(listener)
                .reqMethod(MethodEnum.POST)
                .startRequest(CSHotelCitySuggestNewNet.HotelCitySuggestResponse.class);

    }

    private void onSuggestSuccess(List<CSHotelCitySuggestNewNet.SuggestItem> suggestList, String keyword) {
        // Replaces the adapter's list with the new results; the keyword is not used here.
        mAdapter.setDataList(suggestList);
    }

    private void onSuggestFailed(String keyword) {
        // Like the success path, applies only to the current text: shows the no-data view, clears
        // the stored items and hides the list.
        if (TextUtils.equals(keyword, mSuggestSearchBar.getInputEditText().getText())) {
            mNoDataView.setVisibility(View.VISIBLE);
            suggestItemList.clear();
            mAdapter.setDataList(null);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
