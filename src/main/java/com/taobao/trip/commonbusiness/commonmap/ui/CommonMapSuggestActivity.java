/*
 * Lets the user search for a place and hands the chosen one back to the calling screen. onCreate
 * reads the arguments, builds the views, loads saved history from SharedPreferences and asks the
 * server once for hot suggestions. Each edit of the search box clears the result list and requests
 * page 1. Scrolling to the end requests the next page. Responses are parsed on a background
 * executor and applied on the UI thread only while the box still holds the query they answer.
 * Picking an entry from the results, history or hot tags saves it at the head of history and
 * finishes with RESULT_OK, carrying keyWord, cityId, poiId and isAbroad.
 */
package com.taobao.trip.commonbusiness.commonmap.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshRecyclerView;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchHistoryAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchResultAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SuggestHotAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchResult;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultResult;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.UIHelper;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The screen ends in one of two ways: the cancel button gives RESULT_CANCELED with no data, and a
 * pick gives RESULT_OK with an Intent. Both go through the overridden finish, which hides the
 * keyboard and suppresses the exit animation.
 */
public class CommonMapSuggestActivity extends BaseActivity {

    /**
     * Log tag for the warnings written by the history read and write paths and by the network
     * error callbacks.
     */
    static final String TAG = CommonMapSuggestActivity.class.getSimpleName();

    /**
     * Set by parseArgs only when the matching argument key is present, otherwise left null. mPoiId
     * and mDestId go into the hot-suggestion request; mDestId also sets the search city and
     * chooses the type filter in onSearchRequest.
     */
    private String mPoiId;
    private String mDestId;
    private String mLon;
    private String mLat;
    /**
     * When non-empty, written into the search box at the end of initData, which fires the text
     * watcher and so starts a first page-1 search.
     */
    private String mKeyWord;

    private UIHelper mUiHelper;

    /**
     * Container shown while the search box is empty and hidden as soon as it holds text.
     */
    private View mDefaultLayout;
    private View mDeleteView;
    private View mHistoryLayout;
    private View mHotLayout;

    /**
     * Read by the watcher, the scroll listener and both response checks. Its current text is the
     * reference used to drop responses for older queries.
     */
    EditText mSearchEditText;
    /**
     * Wraps the result RecyclerView. It becomes visible only when a matching response leaves the
     * adapter with at least one item.
     */
    ZenvelixRefreshViewLayout mSearchResultRefreshViewLayout;

    private FilggyAutoTagView mHistoryTagView;
    private FilggyAutoTagView mHotTagView;

    private SearchHistoryAdapter mHistoryAdapter;
    private SuggestHotAdapter mHotAdapter;
    SearchResultAdapter mSearchResultAdapter;

    /**
     * Last result page actually applied to the list, starting at 1. Scroll refresh asks for
     * mPageNum + 1, and the value changes only inside the UI runnable of a matching response. If
     * page 2 never arrives, mPageNum stays 1 and the next scroll asks for page 2 again; once page
     * 2 is applied, the next scroll asks for 3.
     */
    int mPageNum = 1;

    @Override
    public String getPageName() {
        // Also used as the SharedPreferences file name, so history reads and writes all share one
        // file.
        return "common_map_suggest";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initUI looks up views, and parseArgs must
        // run before initData, which uses mKeyWord and sends mDestId and mPoiId in the hot
        // request.
        super.onCreate(savedInstanceState);
        mUiHelper = new UIHelper(this);
        setContentView(R.layout.destination_poi_map_suggest);
        parseArgs();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher so that text changes during teardown start no more search requests.
        mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
        super.onDestroy();
    }

    private void parseArgs() {
        // Copies each known string argument into its field only if the key exists; a missing
        // bundle leaves all five fields null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("poiId")) {
                mPoiId = bundle.getString("poiId");
            }
            if (bundle.containsKey("cityId")) {
                mDestId = bundle.getString("cityId");
            }
            if (bundle.containsKey("lon")) {
                mLon = bundle.getString("lon");
            }
            if (bundle.containsKey("lat")) {
                mLat = bundle.getString("lat");
            }
            if (bundle.containsKey("keyWord")) {
                mKeyWord = bundle.getString("keyWord");
            }
        }
    }

    private void initUI() {
        mDefaultLayout = findViewById(R.id.destination_poi_map_suggest_default_layout);
        mSearchEditText = (EditText) findViewById(R.id.destination_poi_map_suggest_edit_text);
        mDeleteView = findViewById(R.id.destination_poi_map_suggest_edit_text_delete);
        mHistoryLayout = findViewById(R.id.destination_poi_map_suggest_history_layout);
        mHotLayout = findViewById(R.id.destination_poi_map_suggest_hot_layout);
        mHistoryTagView = (FilggyAutoTagView) findViewById(R.id.destination_poi_map_suggest_history_info);
        mHotTagView = (FilggyAutoTagView) findViewById(R.id.destination_poi_map_suggest_hot_info);
        mSearchResultRefreshViewLayout = (ZenvelixRefreshViewLayout) findViewById(
                R.id.destination_poi_map_suggest_search_result_recycler_view);

        // Clearing the text goes through the watcher, which shows the default layout again and
        // hides the delete button.
        mDeleteView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSearchEditText.setText("");
            }
        });

        findViewById(R.id.destination_poi_map_suggest_history_clear).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Asks for confirmation first; only the positive button runs cleanHistoryData,
                // while the negative button or a back press just closes the dialog.
                new AlertDialogBuilder(CommonMapSuggestActivity.this).setTitle("清空历史记录")
                        .setMessage("确认删除全部历史记录?")
                        .setNegativeButton("取消", null)
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cleanHistoryData();
                            }
                        })
                        .show();
            }
        });
        findViewById(R.id.destination_poi_map_suggest_edit_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancel returns no Intent, so the caller receives RESULT_CANCELED with null data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Tapping empty space on the root view hides the soft keyboard without changing the search
        // state.
        findViewById(R.id.destination_poi_map_suggest_root_view).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Utils.hideKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        });
    }

    private void initData() {
        // init search result
        ZenvelixRefreshRecyclerView recyclerView = new ZenvelixRefreshRecyclerView(this);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSearchResultAdapter = new SearchResultAdapter(recyclerView);
        // A result pick becomes a history entry, is saved, and is returned to the caller in the
        // same keys the history and hot handlers use.
        mSearchResultAdapter.setListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchResultData data, int position) {
                SearchHistoryData historyData = new SearchHistoryData();
                // toString turns the title, which setTitle built from the highlighted name, into
                // plain text before it is stored in history.
                historyData.name = data.title.toString();
                historyData.destId = data.destId;
                historyData.poiId = data.poiId;
                historyData.isAbroad = data.isAbroad;
                addSearchHistoryData(historyData);
                Intent intent = new Intent();
                if (data.title != null) {
                    intent.putExtra("keyWord", data.title.toString());
                }
                // cityId and poiId carry the same value here, because onSearchRequest fills both
                // from queryData.id.
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(mSearchResultAdapter);
        mSearchResultRefreshViewLayout.setScrollRefreshListener(new ZenvelixRefreshViewLayout.OnScrollRefreshListener() {
            @Override
            public void onScrollRefresh() {
                // Pages always use the current text, so a scroll after the text changes continues
                // that text's query from mPageNum + 1.
                onSearchRequest(mSearchEditText.getText().toString(), mPageNum + 1);
            }
        });
        mSearchResultRefreshViewLayout.setContentView(recyclerView);

        // init search view
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        // The keyboard is requested 300 ms later rather than at once, so the call runs after the
        // window has had time to appear.
        mSearchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        }, 300);

        // init history
        mHistoryAdapter = new SearchHistoryAdapter(this);
        // History tags wrap onto at most two lines.
        mHistoryTagView.setAdapter(mHistoryAdapter);
        mHistoryTagView.setMaxLine(2);
        mHistoryAdapter.setListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchHistoryData data, int position) {
                // Saving a clicked history entry again moves it to the front of the stored list.
                addSearchHistoryData(data);
                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Stored history is loaded once at start; the section shows only when the adapter reports
        // at least one entry.
        mHistoryAdapter.setDatas(readSearchHistoryData());
        mHistoryLayout.setVisibility(mHistoryAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        // init hot
        mHotAdapter = new SuggestHotAdapter(this);
        mHotTagView.setAdapter(mHotAdapter);
        // Hot tags wrap onto at most three lines; the section stays in its layout state until the
        // hot response arrives.
        mHotTagView.setMaxLine(3);
        mHotAdapter.setListener(new SuggestHotAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchHotData data, int position) {
                SearchHistoryData historyData = new SearchHistoryData();
                historyData.name = data.name;
                historyData.destId = data.destId;
                historyData.poiId = data.poiId;
                historyData.isAbroad = data.isAbroad;
                addSearchHistoryData(historyData);
                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Sent once at creation, whatever the search text is.
        onSuggestHotRequest();


        // setText fires the watcher, so the prefilled keyword is searched at once; setSelection
        // puts the cursor after the last character.
        if (!TextUtils.isEmpty(mKeyWord)) {
            mSearchEditText.setText(mKeyWord);
            mSearchEditText.setSelection(mKeyWord.length());
        }

    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the full text from the view rather than from s; both hold the same content at
            // this point.
            String key = mSearchEditText.getText().toString();
            // Any text hides the default section and shows the delete button. The result layout is
            // hidden in both branches and stays hidden until a response with items arrives.
            if (key.length() > 0) {
                mDefaultLayout.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            } else {
                mDefaultLayout.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.GONE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            }
            // Old results are cleared at once, so the previous query's rows never show under the
            // new text.
            mSearchResultAdapter.setDataList(null);
            mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            // Every change, including a change to empty, calls the search with page 1; an empty
            // key makes onSearchRequest do nothing, leaving only the default section on screen.
            onSearchRequest(key, 1);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Collapses the history section with a 500 ms height animation. The stored history and the
     * adapter are emptied immediately, not when the animation ends.
     */
    private void cleanHistoryData() {
        // The height is captured once, before the animation starts. With 200 px, interpolatedTime
        // 0.25 gives 200 - 50 = 150 px, and 1.0 gives 0.
        final int initialHeight = mHistoryLayout.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Caps the factor at 1 so the computed height never drops below zero.
                if (interpolatedTime > 1.0f) {
                    interpolatedTime = 1.0f;
                }
                ViewGroup.LayoutParams params = mHistoryLayout.getLayoutParams();
                params.height = initialHeight - (int) (initialHeight * interpolatedTime);
                mHistoryLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is then hidden, and its layout height is left at 0.
                mHistoryLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(500);
        mHistoryLayout.startAnimation(animation);

        // Writes an empty string rather than removing the key; readSearchHistoryData treats empty
        // as no history and returns null.
        getSharedPreferences(getPageName(), MODE_PRIVATE).edit()
                .putString("SearchHistory", "").commit();
        // Empties the adapter so that the next addSearchHistoryData starts from an empty list
        // instead of the old entries.
        mHistoryAdapter.setDatas(new ArrayList<SearchHistoryData>());
    }

    /**
     * Enforced only when history is read: a longer stored list is cut to its first 20 entries,
     * which are the newest because additions go to index 0.
     */
    private static final int MAX_HISTORY_NUM = 20;

    /**
     * Returns null when the key is missing or empty, or when parsing throws (the exception is
     * logged). Otherwise it returns the parsed list. With 25 stored entries it returns a subList
     * view of entries 0 to 19.
     */
    private List<SearchHistoryData> readSearchHistoryData() {
        SharedPreferences preferences = getSharedPreferences(getPageName(), MODE_PRIVATE);
        String history = preferences.getString("SearchHistory", null);
        if (!TextUtils.isEmpty(history)) {
            List<SearchHistoryData> datas = null;
            try {
                datas = JSON.parseArray(history, SearchHistoryData.class);
                if (datas != null && datas.size() > MAX_HISTORY_NUM) {
                    datas = datas.subList(0, MAX_HISTORY_NUM);
                }
            } catch (Throwable tr) {
                UniApi.getLogger().warn(TAG, tr);
            }
            return datas;
        }
        return null;
    }

    /**
     * Builds a new list from the adapter's current entries, moves data to the front and writes the
     * JSON back. The adapter itself is not updated; every caller finishes the screen right after.
     */
    private void addSearchHistoryData(SearchHistoryData data) {
        try {
            List<SearchHistoryData> datas;
            if (mHistoryAdapter.getData() == null) {
                datas = new ArrayList<SearchHistoryData>();
            } else {
                datas = new ArrayList<SearchHistoryData>(mHistoryAdapter.getData());
            }
            // remove drops the first element equal to data under SearchHistoryData's equals, then
            // data goes to the front. With [A, B, C], picking B gives [B, A, C]; a new entry D
            // gives [D, A, B, C].
            datas.remove(data);
            datas.add(0, data);
            SharedPreferences shp = getSharedPreferences(getPageName(), MODE_PRIVATE);
            String json = JSON.toJSONString(datas);
            shp.edit().putString("SearchHistory", json).commit();
        } catch (Throwable tr) {
            UniApi.getLogger().warn(TAG, tr);
        }
    }

    /**
     * Sends one page request for key. A response is used only if the search box still holds key,
     * and page 1 replaces the list while later pages append to it.
     */
    private void onSearchRequest(final String key, final int pageNum) {
        if (!TextUtils.isEmpty(key)) {
            // In debuggable builds a missing city id shows a short toast; the request is still
            // sent with a null cityId.
            if (TextUtils.isEmpty(mDestId) && Utils.isDebugable(StaticContext.getContext())) {
                UIHelper.showToast(StaticContext.getContext(), "缺少destid", Toast.LENGTH_SHORT);
            }
            CommonSuggestSearchNet.SuggestSearchRequest request = new CommonSuggestSearchNet.SuggestSearchRequest();
            request.query = key;
            request.cityId = mDestId;
            // Page number and page size travel as strings, with a fixed page size of 20.
            request.pageNo = pageNum + "";
            request.pageSize = "20";
            // With a city id only POI results are requested; without one, destinations are
            // requested as well.
            if (!TextUtils.isEmpty(mDestId)) {
                request.destPoiTypes = "[\"POI\"]";
            } else {
                request.destPoiTypes = "[\"POI\",\"DEST\"]";
            }
            IRemoteBaseListener listener = new IRemoteBaseListener() {
                @Override
                public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo outDo, Object baseOutDo) {
                    // Drops the response before any parsing if the user has typed something else
                    // since the request was sent.
                    if (!TextUtils.equals(key, mSearchEditText.getText().toString())) {
                        return;
                    }
                    // Parsing runs on the shared executor. The list, hasMore and all view updates
                    // are handed back through runOnUiThread.
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            BaseOutDo outDo1 = outDo;
                            final boolean hasMore;
                            List<SearchResultData> list = new ArrayList<SearchResultData>();
                            // A null or unexpected response type yields an empty list with hasMore
                            // false. For page 1 that empties the list and hides the result layout.
                            if (outDo1 != null && outDo1 instanceof CommonSuggestSearchNet.SuggestSearchResponse) {
                                CommonSuggestSearchNet.SuggestSearchResponse response = (CommonSuggestSearchNet.SuggestSearchResponse) outDo1;
                                CommonSuggestSearchNet.SuggestSearchResponse.ResponseData data = response.getData();
                                if (data != null) {
                                    List<CommonSuggestSearchResult.QueryData> queryDataList = data.getData();
                                    if (queryDataList != null) {
                                        for (CommonSuggestSearchResult.QueryData queryData : queryDataList) {
                                            SearchResultData resultData = new SearchResultData();
                                            resultData.setTitle(queryData.hlName);
                                            resultData.subTitle = queryData.subName;
                                            resultData.poiId = queryData.id;
                                            // The same server id fills both poiId and destId,
                                            // whatever kind of place the row is.
                                            resultData.destId = queryData.id;
                                            resultData.isAbroad = queryData.isAbroad;
                                            // Only the listed subtypes get an icon. Any other
                                            // value, or an empty one, leaves typeIconRes at its
                                            // default.
                                            if (!TextUtils.isEmpty(queryData.subType)) {
                                                switch (queryData.subType) {
                                                    case "SCENIC":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_scene;
                                                        break;
                                                    case "RESTAURANT":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_food;
                                                        break;
                                                    case "SHOPPING":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_shopping;
                                                        break;
                                                    case "HOTEL":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_hotel;
                                                        break;
                                                    case "ILLEGAL":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_city;
                                                        break;
                                                    case "PLAY":
                                                        resultData.typeIconRes = R.drawable.destination_map_search_result_type_play;
                                                        break;
                                                }
                                            }
                                            list.add(resultData);
                                        }
                                    }
                                    hasMore = data.hasMore;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            // Checked again because the text may have changed while the response
                            // was being parsed off the main thread.
                            if (TextUtils.equals(key, mSearchEditText.getText().toString())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pageNum == 1) {
                                            mSearchResultAdapter.setDataList(list);
                                        } else {
                                            mSearchResultAdapter.appendDataList(list);
                                        }
                                        // Visibility follows the adapter's total count, so an
                                        // empty later page keeps the rows that are already shown.
                                        if (mSearchResultAdapter.getItemCount() > 0) {
                                            mSearchResultRefreshViewLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mSearchResultRefreshViewLayout.setVisibility(View.GONE);
                                        }
                                        // Recorded only here, so the next scroll refresh continues
                                        // after the page that was actually shown.
                                        mPageNum = pageNum;
                                        // Completing the refresh allows further scroll loads;
                                        // no-more tells the layout that this query has no further
                                        // pages.
                                        if (hasMore) {
                                            mSearchResultRefreshViewLayout.onScrollRefreshComplete();
                                        } else {
                                            mSearchResultRefreshViewLayout.onScrollRefreshNoMore();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    // Failures are only logged. The list stays as the text watcher left it, empty
                    // and hidden for a page-1 request.
                    UniApi.getLogger().w(TAG, "onSearchRequest onError response " + mtopResponse.getRetMsg());
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    UniApi.getLogger().w(TAG, "onSearchRequest onSystemError response " + mtopResponse.getRetMsg());
                }
            };
            CommonRemoteBusiness.createRequest(request).addListener(listener).call(CommonSuggestSearchNet.SuggestSearchResponse.class);
        }
    }

    /**
     * Requests the hot suggestions for the current city and POI. The hot section is updated only
     * when the response carries a non-null data list, and an empty list hides it.
     */
    private void onSuggestHotRequest() {
        SuggestDefaultNet.SuggestDefaultRequest request = new SuggestDefaultNet.SuggestDefaultRequest();
        request.destId = mDestId;
        request.poiId = mPoiId;
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo outDo, Object baseOutDo) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // On any other response type, or a null result or list, nothing is posted
                        // and the hot section keeps its layout state.
                        if (outDo != null && outDo instanceof SuggestDefaultNet.SuggestDefaultResponse) {
                            SuggestDefaultNet.SuggestDefaultResponse response = (SuggestDefaultNet.SuggestDefaultResponse) outDo;
                            final List<SearchHotData> hotDataArrayList = new ArrayList<SearchHotData>();
                            SuggestDefaultResult result = response.getData();
                            if (result != null) {
                                List<SuggestDefaultResult.DefaultData> datas = result.getDestMapSearchDefaultDatas();
                                if (datas != null) {
                                    for (SuggestDefaultResult.DefaultData data : datas) {
                                        SearchHotData theData = new SearchHotData();
                                        theData.name = data.getName();
                                        theData.destId = data.getDestId();
                                        theData.poiId = data.getPoiId();
                                        theData.isAbroad = data.getIsAbroad();
                                        // The server's highlight flag becomes isHot on each tag.
                                        theData.isHot = data.isHighLight();
                                        hotDataArrayList.add(theData);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHotAdapter.setDatas(hotDataArrayList);
                                            mHotLayout.setVisibility(mHotAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.getLogger().w(TAG, "onSuggestHotRequest onError response " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.getLogger().w(TAG, "onSuggestHotRequest onSystemError response " + mtopResponse.getRetMsg());
            }
        };
        CommonRemoteBusiness.createRequest(request).addListener(listener).call(SuggestDefaultNet.SuggestDefaultResponse.class);
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity closes; the zero transition is applied after
        // super.finish so the screen closes without an exit animation.
        Utils.hideKeyboard(mSearchEditText, this);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getPageSpmCnt() {
        return "181.11194226.0.0";
    }
}
