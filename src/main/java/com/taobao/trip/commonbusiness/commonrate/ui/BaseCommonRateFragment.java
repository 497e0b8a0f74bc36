/*
 * Shows a paged list of user reviews for one item and keeps that list in step with the user's tab,
 * filter and sort choices. Subclasses supply a RateConfigModel through initRate(). The view is
 * built first, then the arguments are read, and then the first page is requested. requestData() is
 * the single path to the server: each response either replaces or extends the adapter's rows and
 * also decides what the bottom entrance bar shows. Scroll paging, tag clicks inside cells, the
 * retry button and EventBus events (filter window, filter complete, no result, comment posted) all
 * feed back into requestData() through shared fields such as the page number, the current tab code
 * and type, and the selected filter items.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.tbrefreshview.TBBaseLoadMoreFooter;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;
import com.zenvelix.commonui.tbrefreshview.TBHeaderContainer;
import com.zenvelix.commonui.tbrefreshview.TBLoadMoreFooterView;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.events.CommentResultEvent;
import com.taobao.trip.commonbusiness.commonrate.adapter.CommonRateListAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemStatistics;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.net.PictureRateListNet;
import com.taobao.trip.commonbusiness.commonrate.presenter.CommonRatePresenter;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import mivevan.android.navbar.NavgationbarView;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Subclasses only decide the configuration. initRate() runs once per view creation, and its model
 * drives the adapter, the request flags and the tracking ids.
 */
public abstract class BaseCommonRateFragment extends Fragment {

    /**
     * Page size sent with every request. The look-ahead in shouldLoadMore is a separate fixed 8
     * rows.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * INIT and PULL_TO_REFRESH both reset to page 1 and replace the adapter data, but only INIT
     * shows the progress dialog. LOAD_MORE moves to the next page and appends.
     */
    public enum RefreshState {INIT, PULL_TO_REFRESH, LOAD_MORE}

    private final static String TAG = "BaseCommonRateFragment";

    private View mRootView;
    public TRecyclerView mContentList;
    private TBSwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mNoResultPage;
    private ViewStub mErrorPage;
    private NavgationbarView mTitleBar;
    private LinearLayoutManager mLinearLayoutManager;
    private CommonRateListAdapter mAdapter;
    private View mCommitLayout;
    private TextView mCommitTv;
    private TextView mCommitTag;
    private LinearLayout mBottomBarLayout;
    private TextView mBookBtn;

    private String mItemId;
    private String mBizType;
    private String mTabId;
    private String mExtraInfo;
    private String mTabType;
    private String mTabCode;
    private String mPoiName;
    private String mEntranceType;
    private Context mContext;
    private Activity mActivity;
    /**
     * Parsed with Boolean.parseBoolean wherever it is used, so null or any text other than "true"
     * (ignoring case) counts as false. parseArgs overwrites it even when the argument is absent.
     */
    private String mOnlyShowHideRate = "false";

    /**
     * Target of the rate entrance, taken from the "addRate" entrance of the most recent successful
     * response. It is null until such a response arrives.
     */
    private TripJumpInfo jumpInfo;
    private UIHelper mUIHelper;
    private RateConfigModel mRateConfigModel;
    /**
     * 1-based page number of the last page requested. It is rolled back when a LOAD_MORE request
     * fails.
     */
    private int mPageNum = 1;
    private Login mLoginManager = UniApi.getLogin();

    /**
     * Set by shouldLoadMore when it fires. It is cleared only when a request finishes, in
     * onSuccess or onRequestNetFail.
     */
    private boolean isLoadingMore = false;
    /**
     * True only when the last successful response reported hasNextPage == 1.
     */
    private boolean hasMore = false;
    private boolean mErrorViewhasInflated = false;
    /**
     * Stays 0 until a tag cell is clicked; setMaxLineState turns 0 into a default of 2.
     */
    private int mCurrentMaxLine;
    private boolean mIsCommentTagExpand;
    /**
     * Filter items the user selected in the filter widget. The list is rebuilt in
     * getCurrentFilterData and appended after the tab entry in every request's tab filter.
     */
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mTabFilterList = new ArrayList<>();

    private View mMaskView;

    /**
     * Read by onNoFilterResultEvent, so the empty page is shown only after a first-page request.
     */
    private RefreshState mLastRequestState = RefreshState.INIT;

    /**
     * Called from initUI before the adapter is created. A null result is only logged, while
     * requestData reads this model on every call.
     */
    public abstract RateConfigModel initRate();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Child views are looked up later in initUI, once onViewCreated
        // runs.
        mRootView = inflater.inflate(R.layout.commonbiz_rate_base_fragment, container, false);
        return mRootView;
    }

    private OnActivityEventListener mEventListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the context is not an Activity. The UI helper, back button,
        // margins and mask sizing all check or depend on it.
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters. initUtils needs mActivity from onAttach, and initUI must create the
        // title bar and refresh layout before parseArgs sets the title. parseArgs must fill the
        // item id, biz type and tab before initData sends the first request. Registration comes
        // last, so events posted earlier are not received.
        initUtils();

        initUI();

        parseArgs();

        initData();

        EventBus.getDefault().register(this);
    }

    private void initUtils() {
        // Without an Activity there is no helper, so toasts, the progress dialog and its dismissal
        // are silently skipped.
        if (mActivity != null) {
            mUIHelper = new UIHelper(mActivity);
        }
    }

    /**
     * 初始化显示内容
     */
    private void initUI() {
        // Must be ready before the adapter is built below, because the same model is passed into
        // it.
        mRateConfigModel = initRate();
        if (mRateConfigModel == null) {
            UniApi.getLogger().e(TAG, "mRateConfigModel is null !");
        }

        mTitleBar = mRootView.findViewById(R.id.view_rate_nav_bar);
        mTitleBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        mTitleBar.setShowNavigationView();
        mTitleBar.showLeftBack(new mivevan.android.uikit.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });

        mErrorPage = mRootView.findViewById(R.id.viewstub_net_error);
        mNoResultPage = mRootView.findViewById(R.id.view_no_result_layout);
        mRefreshLayout = mRootView.findViewById(R.id.layout_refresh_view);
        // Load-more footer is on and pull-to-refresh is off. The pull listener in initData is
        // still set but cannot fire while pulling is disabled.
        mRefreshLayout.enableLoadMore(true);
        mRefreshLayout.enablePullRefresh(false);
        mRefreshLayout.enableSecondFloor(false);
        mRefreshLayout.setDragRate(0.8f);
        mRefreshLayout.setRefreshOffset(0);
        mRefreshLayout.setDistanceToSecondFloor(200);
        mRefreshLayout.setHeaderView(new TBHeaderContainer(getContext()));
        mRefreshLayout.setFooterView(new TBLoadMoreFooterView(getContext()));

        // The list is created in code and placed inside the refresh layout, so the layout's header
        // and footer wrap it.
        mContentList = new TRecyclerView(getActivity());
        SmoothRecyclerScrollFeature smoothRecyclerScrollFeature = new SmoothRecyclerScrollFeature();
        mContentList.addFeature(smoothRecyclerScrollFeature);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mContentList.setLayoutManager(mLinearLayoutManager);
        mContentList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives this fragment as well as the config model, and getCurrentFilterData
        // later reads the filter widget state back from it.
        mAdapter = new CommonRateListAdapter(mContext,mRateConfigModel,this);
        mContentList.setAdapter(mAdapter);
        mRefreshLayout.addView(mContentList);

        mCommitLayout = mRootView.findViewById(R.id.rl_comment_commit_layout);
        mCommitTv = mRootView.findViewById(R.id.tv_comment_commit_text);
        mCommitTag = mRootView.findViewById(R.id.tv_activity_icon);
        mBookBtn = mRootView.findViewById(R.id.tv_book_button);
        mBottomBarLayout = mRootView.findViewById(R.id.ll_bottom_bar);

        mMaskView = mRootView.findViewById(R.id.view_mask);
        // Taps on the dimming mask are only forwarded. Closing the filter window is left to the
        // listener.
        mMaskView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onFilterMaskViewClick();
                }
            }
        });
    }

    private void initData() {
        // Reuses the current tab code and type, so a refresh keeps the selected tab and filters.
        mRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(RefreshState.PULL_TO_REFRESH, mTabCode, mTabType);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState) {

            }
        });
        mRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!hasMore) {
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoadMore(false);
                    if (mUIHelper != null) {
                        mUIHelper.showToastOnUi("没有更多了", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState) {
            }

            @Override
            public void onPushDistance(int distance) {

            }
        });

        // Drives paging. Each scroll step asks shouldLoadMore, and at most one LOAD_MORE request
        // is in flight because of the isLoadingMore flag.
        mContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (shouldLoadMore(dy)) {
                    requestData(RefreshState.LOAD_MORE, mTabCode, mTabType);
                }
            }
        });

        mCommitLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                jumpToRateUpload(v);
            }
        });

        mBookBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The book button does not open a page itself. It returns RESULT_OK with the extra
                // "toTicketShelf"=true and closes the activity, leaving the caller to react.
                RateUserTrackUtil.uploadClick(v, "book",
                        "181." + mRateConfigModel.getSpmB() + ".entrance.book");
                Intent intent = new Intent();
                intent.putExtra("toTicketShelf", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // A TagModel message from a cell means a tag was clicked. The fragment remembers its max
        // line count and reloads page 1 with that tag's code and request type.
        mAdapter.setCellMsgCallback(new ICellViewMessageCallback() {
            @Override
            public void onHandleCellMessage(BaseRateWidget subViewHolderWrapper, Message msg) {
                if (msg != null && msg.obj != null) {
                    if (msg.obj instanceof TagTabWidgetModel.TagModel) {
                        TagTabWidgetModel.TagModel _tagModel = (TagTabWidgetModel.TagModel) msg.obj;
                        mCurrentMaxLine = _tagModel.maxLine;
                        requestData(RefreshState.INIT, _tagModel.getTabCode(), _tagModel.reqType);
                    }
                }
            }
        });

        // First load, using the tab code and type from the arguments. Both may be null, in which
        // case no tab entry is sent.
        requestData(RefreshState.INIT, mTabCode, mTabType);
    }

    public void setOnFragmentEventListener(OnActivityEventListener listener) {
        mEventListener = listener;
    }

    /**
     * With no bundle, every field keeps its default, including mOnlyShowHideRate "false" and the
     * null item id. The title is still left as the layout default.
     */
    private void parseArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mItemId = bundle.getString("itemId");
        mBizType = bundle.getString("bizType");
        mEntranceType = bundle.getString("entranceType");
        mOnlyShowHideRate = bundle.getString("onlyHideRate");
        // Runs before the required-argument check, so the title is set even when the item id or
        // biz type is missing.
        setTitleBarName();
        // When the item id or biz type is missing, the tab fields below are never read and stay
        // null, and the first request still goes out with these nulls.
        if (mItemId == null || mBizType == null) {
            if (mUIHelper != null) {
                mUIHelper.showToastOnUi("缺少必要的参数", Toast.LENGTH_SHORT);
            }
            return;
        }
        mTabId = bundle.getString("tabId");
        mExtraInfo = bundle.getString("extraInfo");
        mTabCode = bundle.getString("tabCode");
        mPoiName = bundle.getString("poiName");
        // Tag groups default to expanded. The value is copied into the statistics of every
        // response by setIsCommentTagExpand.
        mIsCommentTagExpand = bundle.getBoolean("CommentTagExpand", true);
        try {
            // "0" is used only when the key is absent. A key present with a null value yields
            // null.
            mTabType = bundle.containsKey("tabType") ? bundle.getString("tabType") : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and sends one list request. The tab entry, the selected filters and the page number
     * all come from the arguments and the current fields. The state chosen decides page reset or
     * increment, and whether the response replaces or extends the rows.
     */
    private void requestData(final RefreshState state, final String tabCode, final String tabType) {
        // Recorded before sending, so a NoResultEvent raised while rendering this response sees
        // this request's state.
        mLastRequestState = state;
        if (state == RefreshState.INIT && mUIHelper != null) {
            mUIHelper.showProgress("加载中...");
        }
        PictureRateListNet.PictureRateListRequest request = new PictureRateListNet.PictureRateListRequest();
        request.setBizType(mBizType);
        request.setItemId(mItemId);
        request.setEntranceType(mEntranceType);
        request.setHideFold(mRateConfigModel.isNeedHideFoldEntrance());
        try {
            // Boolean.parseBoolean does not throw, so a null or unknown value simply sends false.
            boolean onlyHideRate = Boolean.parseBoolean(mOnlyShowHideRate);
            request.setOnlyHideRate(onlyHideRate);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
        // The tab id is sent only for the hotel business type. Other types never send it, even if
        // it was passed in.
        if (mRateConfigModel.getBizType() == RateConfigModel.TYPE_HOTEL) {
            request.setTabId(mTabId);
        }
        // Captured in the callback so that a successful response can copy back the tab code and
        // type actually sent. For a request without a tab, the fresh object's unset values are
        // copied back instead.
        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean tabInfo = new PictureRateListReview.FilterBean.FiltersBean.ItemsBean();
        List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> filter = new ArrayList<>();
        if (!TextUtils.isEmpty(tabCode) && !TextUtils.isEmpty(tabType)) {
            tabInfo.setCode(tabCode);
            tabInfo.setType(tabType);
            filter.add(tabInfo);
        }
        if (CollectionUtils.isNotEmpty(mTabFilterList)) {
            filter.addAll(mTabFilterList);
        }
        // Serialized with fastjson as a JSON array: the tab entry first, if any, then each
        // selected filter item, for example [tab, filterA, filterB].
        request.setTabFilter(JSON.toJSONString(filter));
        // For example, after page 2 a LOAD_MORE request sends page 3, while any INIT or
        // PULL_TO_REFRESH request sends page 1.
        if (state == RefreshState.LOAD_MORE) {
            mPageNum++;
        } else {
            mPageNum = 1;
        }
        request.setPageNo(mPageNum);
        request.setPageSize(PAGE_SIZE);
        request.setLoadAttitude(1);
        request.setLoadReply(1);
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Undoes the increment, so a failed request for page 3 leaves mPageNum at 2 and
                // the next scroll asks for page 3 again.
                if (state == RefreshState.LOAD_MORE) {
                    mPageNum--;
                }
                onRequestNetFail();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (mUIHelper != null) {
                    mUIHelper.dismissDialog();
                }

                // Any earlier error page is hidden once a request succeeds. The stub is a
                // ViewStub, so this hides the stub or its inflated view.
                mErrorPage.setVisibility(View.GONE);
                try {
                    // The tab sent with this request becomes the current tab for later refreshes,
                    // paging and retries.
                    mTabType = tabInfo.getType();
                } catch (NumberFormatException e) {
                    UniApi.getLogger().e(TAG, e.toString());
                }
                mTabCode = tabInfo.getCode();
                if (baseOutDo instanceof PictureRateListNet.PictureRateListResponse) {
                    PictureRateListReview data = ((PictureRateListNet.PictureRateListResponse) baseOutDo).getData();
                    if (data != null) {
                        // The entrance bar is shown only when the response lists entrances and the
                        // config allows it. Both buttons are hidden first, and each entrance of
                        // type "addRate" or "buy" turns its own button back on, so unknown types
                        // leave the bar empty.
                        if (CollectionUtils.isNotEmpty(data.getEntrances()) && mRateConfigModel.isShowRateEntrance()) {
                            mCommitLayout.setVisibility(View.GONE);
                            mBookBtn.setVisibility(View.GONE);
                            for (PictureRateListReview.RateEntranceBean entranceBean : data.getEntrances()) {
                                if ("addRate".equals(entranceBean.type)) {
                                    mCommitLayout.setVisibility(View.VISIBLE);
                                    RateUserTrackUtil.exposureLogging(mCommitLayout,
                                            "181." + mRateConfigModel.getSpmB() + ".entrance.rate");
                                    jumpInfo = entranceBean.jumpInfo;
                                    mCommitTv.setText(entranceBean.name);
                                    if (entranceBean.attributes != null && !TextUtils.isEmpty(
                                            entranceBean.attributes.rewardText)) {
                                        mCommitTag.setText(entranceBean.attributes.rewardText);
                                        mCommitTag.setVisibility(View.VISIBLE);
                                    } else {
                                        mCommitTag.setVisibility(View.GONE);
                                    }
                                } else if ("buy".equals(entranceBean.type)) {
                                    mBookBtn.setText(entranceBean.name);
                                    mBookBtn.setVisibility(View.VISIBLE);
                                    RateUserTrackUtil.exposureLogging(mBookBtn, "181." + mRateConfigModel.getSpmB() + ".entrance.book");
                                }
                            }
                            mBottomBarLayout.setVisibility(View.VISIBLE);
                            if (mActivity != null) {
                                // Lifts the list by 50dp so the visible bottom bar does not cover
                                // the last rows. The else branch sets the margin back to 0. This
                                // cast assumes the refresh layout sits in a FrameLayout.
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                                lp.setMargins(0, 0, 0,
                                        ScreenUtils.dpToPx(mActivity, 50.0f));
                                mRefreshLayout.setLayoutParams(lp);
                            }

                        } else {
                            mBottomBarLayout.setVisibility(View.GONE);
                            if (mActivity != null) {
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                                lp.setMargins(0, 0, 0, 0);
                                mRefreshLayout.setLayoutParams(lp);
                            }
                        }
                        // Both helpers write into the response's statistics before conversion, so
                        // the presenter builds the header with the current max line count and
                        // expand state.
                        setMaxLineState(data);
                        setIsCommentTagExpand(data);
                        mNoResultPage.setVisibility(View.GONE);
                        CommonRatePresenter presenter = new CommonRatePresenter(mRateConfigModel);
                        // The presenter receives the page number and state, so it can build a
                        // first page differently from an appended one.
                        List<BaseRateWidgetModel> list = presenter.convertData(data, mPageNum, state);

                        // LOAD_MORE appends to the current rows. Every other state replaces them,
                        // which also clears older pages.
                        if (state == RefreshState.LOAD_MORE) {
                            mAdapter.addData(list);
                        } else {
                            mAdapter.setData(list);
                        }
                        // Updated only when data is non-null. A response without data keeps the
                        // previous value.
                        hasMore = (data.getHasNextPage() == 1);
                    }
                }
                // Runs for every successful response, even when the body is empty or of another
                // type, so the spinners always stop and paging is unblocked.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadMore(false);
                isLoadingMore = false;
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (state == RefreshState.LOAD_MORE) {
                    mPageNum--;
                }
                onRequestNetFail();
            }
        }).call(PictureRateListNet.PictureRateListResponse.class);
    }

    /**
     * Copies the expand flag from the arguments (default true) into the statistics. Nothing
     * happens when a response has no statistics.
     */
    private void setIsCommentTagExpand(PictureRateListReview data) {
        if (data.getItemStatistic() != null) {
            data.getItemStatistic().isTagsExpand = mIsCommentTagExpand;
        }
    }

    private void setMaxLineState(PictureRateListReview data) {
        if (data.getItemStatistic() != null) {
            ItemStatistics itemStatistic = data.getItemStatistic();
            // For example, before any tag click mCurrentMaxLine is 0, so 2 is used. After clicking
            // a tag whose maxLine is 4, every later response gets 4.
            itemStatistic.maxLine = (mCurrentMaxLine == 0) ? 2 : mCurrentMaxLine;
        }
    }

    /**
     * Shared failure path for both error callbacks. It stops the spinners, clears the paging
     * guard, closes the progress dialog and shows the error page, even when rows are already
     * listed.
     */
    public void onRequestNetFail() {
        isLoadingMore = false;
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadMore(false);
        if (mUIHelper != null) {
            mUIHelper.dismissDialog();
        }
        showErrorPage();
    }

    /**
     * A ViewStub can be inflated only once, so the flag switches later calls to plain visibility
     * changes. The retry listener is attached on the first inflation only.
     */
    private void showErrorPage() {
        if (mErrorViewhasInflated) {
            mErrorPage.setVisibility(View.VISIBLE);
            return;
        }
        View inflateView = mErrorPage.inflate();
        mErrorViewhasInflated = true;
        Button retryBtn = inflateView.findViewById(R.id.trip_btn_refresh);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries as a first-page load with whatever tab is current when the button is
                // tapped.
                requestData(RefreshState.INIT, mTabCode, mTabType);
            }
        });
    }

    private void setTitleBarName() {
        try {
            // Picks one of two fixed titles, depending on whether only the folded reviews are
            // being listed.
            boolean isShowHideRate = Boolean.parseBoolean(mOnlyShowHideRate);
            if (isShowHideRate) {
                mTitleBar.setTitle("被折叠的评价");
            } else {
                mTitleBar.setTitle("用户点评");
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, e.toString());
        }

    }

    //点击点评入口
    private void jumpToRateUpload(View view) {
        RateUserTrackUtil.uploadClick(view, "rate",
                "181." + mRateConfigModel.getSpmB() + ".entrance.rate");
        // The click is tracked first, whether or not the user is logged in. Logged-in users go to
        // the H5 page from the last "addRate" entrance, and they see a toast when no URL is
        // available. Anyone else is sent to login instead.
        if (mLoginManager.hasLogin()) {
            if (jumpInfo != null && !TextUtils.isEmpty(jumpInfo.getJumpH5Url())) {
                JumpUtils.jumpbyH5Url(getActivity(), jumpInfo, null);
            } else {
                UIHelper.showToast(getActivity(), "感谢亲的热情，一个地方只能点评一次哦~", Toast.LENGTH_SHORT);
            }

        } else {
            mLoginManager.login(true);
        }

    }

    //判断是否需要加载，滑动到距底部8条内容时开始加载
    public boolean shouldLoadMore(int dy) {
        // Fires only while scrolling down and within 8 rows of the end. For example, with 20 rows
        // the last visible position must be at least 12. The guard flag is set even when hasMore
        // is false, so the return value alone decides whether a request is sent.
        if (mLinearLayoutManager.findLastVisibleItemPosition() >= mLinearLayoutManager.getItemCount() - 8
                && dy > 0
                && !isLoadingMore) {
            isLoadingMore = true;
            return hasMore;
        }
        return false;
    }

    // 打开或关闭过滤界面
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFilterWindowEvent(FilterWindowEvent event) {
        if (event != null && event.isOpen) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMaskView.getLayoutParams();
            // The mask covers the screen below the filter bar. For example, a screen height of
            // 1920 minus a status bar of 60 minus a topOffset of 400 gives a height of 1460 px.
            params.height = ScreenUtils.getScreenH(mActivity) - ScreenUtils.getStatusBarHeight(mActivity) - event.topOffset;
            mMaskView.setLayoutParams(params);
            // Fade in over 100 ms. The mask is set visible only when the animation ends.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMaskView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mMaskView.startAnimation(animation);
        } else {
            // A null event also takes this branch and fades the mask out, hiding it when the
            // animation ends.
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMaskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mMaskView.startAnimation(animation);
        }

    }

    // 没有匹配到过滤结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNoFilterResultEvent(NoResultEvent event) {
        // The empty page is shown only for a first-page request, so a paging request that adds
        // nothing leaves the current rows in place.
        if (mLastRequestState == RefreshState.INIT) {
            mNoResultPage.setVisibility(View.VISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommentResultEvent(CommentResultEvent event) {
        // A successfully posted comment reloads page 1 with the current tab, so the new review can
        // appear.
        if (event != null && event.isSuccess()) {
            requestData(RefreshState.INIT, mTabCode, mTabType);
        }
    }

    // 过滤排序完成
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFilterWindowEvent(FilterAndRankCompleteEvent event) {
        if (event != null) {
            // Must run before requestData, because the request reads mTabFilterList while it
            // builds the tab filter.
            getCurrentFilterData();//获取选中的数据
            if (event.resetHotWord) {
                // Resetting the hot word drops the tab entry. Once the response arrives, the
                // current tab code and type are replaced by the unset values of the empty tab.
                requestData(RefreshState.INIT, null, null);
            } else {
                requestData(RefreshState.INIT, mTabCode, mTabType);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onViewCreated, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the selected filter list from the adapter's filter widget. When the widget has no
     * filter data, the previous list is kept unchanged.
     */
    private void getCurrentFilterData() {
        if (mAdapter != null) {
            FilterAndRankWidgetModel model = mAdapter.getFilterData();
            if (model != null && CollectionUtils.isNotEmpty(model.filterData)) {
                mTabFilterList.clear();
                // A group with sub-filters contributes only the selected items from those
                // sub-filters, and its own item list is skipped. A group without sub-filters
                // contributes its selected items directly.
                for (PictureRateListReview.FilterBean tab : model.filterData) {
                    // 兼容子分组多选
                    if (CollectionUtils.isNotEmpty(tab.getFilters())) {
                        for (PictureRateListReview.FilterBean.FiltersBean data : tab.getFilters()) {
                            if (CollectionUtils.isNotEmpty(data.getItems())) {
                                getSelectedTabData(data.getItems());
                            }
                        }
                        continue;
                    }
                    // 单选
                    if (CollectionUtils.isNotEmpty(tab.getItems())) {
                        getSelectedTabData(tab.getItems());
                    }
                }
            }
        }
    }

    /**
     * Appends each selected item in list order without removing duplicates. The caller clears the
     * list before the walk starts.
     */
    private void getSelectedTabData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> tabData) {
        for (PictureRateListReview.FilterBean.FiltersBean.ItemsBean subData : tabData) {
            if (subData.isSelected()) {
                mTabFilterList.add(subData);
            }
        }
    }


}
