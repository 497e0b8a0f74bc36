/*
 * Feeds a "guess you like" list rendered by a ContainerEngine. Construction registers custom
 * widgets, event handlers, a per-tab load-more listener and a lifecycle listener on the engine.
 * loadGuessLikeData fetches the first page and merges it into the root model; tab metadata from
 * its global section fills mPositionToTabTypeIds and mDefaultSelectIndex. loadMoreForTab later
 * reads that metadata to request further pages for non-default tabs and merges them into each
 * tab's root. setGuessListRequestParams must be called before loading, or the listener only
 * receives onFailed, and every outcome is also reported as a tracking event.
 */
package com.taobao.trip.commonbusiness.guesslikev2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.loadmore.IDXCLoadMoreController;
import com.taobao.android.container.model.DXCModel;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgBindEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgClickEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.compass.JimGuessCompassProvider;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike.JimGuessDislikeProvider;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessLikeNet;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessListRequestParams;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXFCommonGuessTabWidgetNode;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXZenvelixIndicatorLayout4WidgetNode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessLikeController {
    private static final String TAG = "GuessLikeController";
    private Context mContext;
    private ContainerEngine mContainerEngine;
    /**
     * Maps a tab position to that tab's algoParams object. handleGlobalData rebuilds it on each
     * root merge and loadMoreForTab reads it to build its request.
     */
    private SparseArray<JSONObject> mPositionToTabTypeIds = new SparseArray<>();
    /**
     * Set once the first DXCTabViewPager has been bound, so its default background is applied only
     * once per params set.
     */
    private boolean mHasInitVp;
    private GuessYouLikeDataListener mGuessYouLikeDataListener;
    /**
     * Index of the tab whose "selected" flag is 1, 0 until a response sets it. It is passed to
     * setDefaultSelectedTab, used by scrollToTop, and makes load-more for that tab stop without a
     * request.
     */
    private int mDefaultSelectIndex;
    /**
     * Shared request params: loadMoreForTab overwrites algoParams and initGuessYouLike before each
     * request, so the object carries whichever tab's values were set last.
     */
    private GuessListRequestParams mParams;
    private JimGuessCompassProvider mCompassProvider;
    /**
     * The spm given to enableCompass plus ".0.0", e.g. "a.b" becomes "a.b.0.0"; the compass is
     * reset after a refresh only when this is non-empty.
     */
    private String mSpmCnt;

    /**
     * The UIHelper argument is ignored; this delegates to the two-argument constructor.
     */
    public GuessLikeController(Context context, ContainerEngine containerEngine, UIHelper uiHelper) {
        this(context, containerEngine);
    }

    /**
     * Registration happens here, so the engine passed in is the one that gets the widgets and
     * listeners; with a null engine nothing is registered.
     */
    public GuessLikeController(Context context, ContainerEngine containerEngine) {
        this.mContext = context;
        this.mContainerEngine = containerEngine;
        registerWidgetsAndListeners();
    }

    /**
     * True only when body.data.global holds the key common_guess_you_like_tab_info. A missing
     * level, or an exception such as "data" not being an object, yields false.
     */
    private boolean hasGlobalTabInfo(JSONObject body) {
        try {
            if (body != null && body.containsKey("data")) {
                JSONObject data = body.getJSONObject("data");
                if (data != null && data.containsKey("global")) {
                    JSONObject global = data.getJSONObject("global");
                    if (global != null && global.containsKey("common_guess_you_like_tab_info")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().warn("DetailUtils", e);
        }
        return false;
    }

    /**
     * True only when body.data.container.data is a non-empty array; an empty array returns false,
     * so an empty page counts as no data.
     */
    private boolean hasContainerItems(JSONObject body) {
        try {
            if (body != null && body.containsKey("data")) {
                JSONObject data = body.getJSONObject("data");
                if (data != null && data.containsKey("container")) {
                    JSONObject container = data.getJSONObject("container");
                    if (container != null && container.containsKey("data")) {
                        JSONArray items = container.getJSONArray("data");
                        if (items != null && items.size() > 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().warn("DetailUtils", e);
        }
        return false;
    }

    private boolean checkGlobalTabInfo(JSONObject body) {
        return hasGlobalTabInfo(body);
    }

    /**
     * Merges the first response into the root model only if the root already has children and the
     * response carries global tab info; otherwise it returns false without touching the engine.
     * The data is wrapped under "data" because the checks and mergeData both expect that shape.
     */
    private boolean mergeRootData(JSONObject data) {
        JSONObject body = new JSONObject();
        body.put("data", data);
        if (mContainerEngine != null) {
            DXCModel dxcModelRoot = mContainerEngine.getRootDXCModel();
            if (dxcModelRoot != null && dxcModelRoot.getChildren() != null && dxcModelRoot.getChildren().size() > 0) {
                if (checkGlobalTabInfo(body)) {
                    // Tab info is parsed before the merge so the default tab index is already set
                    // on the engine when the new tabs are built.
                    handleGlobalData(data);
                    mContainerEngine.setDefaultSelectedTab(mDefaultSelectIndex);
                    boolean mergeData = mContainerEngine.mergeData(dxcModelRoot.getId(), body);
                    scrollToTop();
                    return mergeData;
                }
            }
        }
        return false;
    }

    /**
     * Merges one load-more page into the root of tab tabIndex, and only when the page has
     * container items; otherwise returns false so the caller reports no data.
     */
    private boolean mergeTabData(JSONObject data, int tabIndex) {
        JSONObject body = new JSONObject();
        body.put("data", data);
        if (hasContainerItems(body)) {
            DXCModel tabRoot = mContainerEngine.getTabRootDXCModel(tabIndex);
            return mContainerEngine.mergeData(tabRoot.getId(), body);
        }
        return false;
    }

    // 首次进入解析global数据，获取tab信息
    private void handleGlobalData(JSONObject data) {
        // Cleared first so tabs from an earlier response do not survive; a tab with no algoParams
        // leaves no entry, and a later get returns null for it.
        mPositionToTabTypeIds.clear();
        if (data != null && data.containsKey("global")) {
            JSONObject global = data.getJSONObject("global");
            if (global != null && global.containsKey("common_guess_you_like_tab_info")) {
                JSONArray tabInfos = global.getJSONArray("common_guess_you_like_tab_info");
                if (tabInfos != null) {
                    for (int i = 0; i < tabInfos.size(); i++) {
                        JSONObject info = tabInfos.getJSONObject(i);
                        if (info != null) {
                            if (info.containsKey("algoParams")) {
                                JSONObject algoParams = info.getJSONObject("algoParams");
                                mPositionToTabTypeIds.put(i, algoParams);
                                UniApi.getLogger().w("####", "handleGuessLikeGlobalData pos: " + i+" tabType "+algoParams);
                            }
                            // If several tabs have "selected" equal to 1, the last one wins; if
                            // none does, the previous index is kept.
                            if (info.containsKey("selected")) {
                                if (info.getInteger("selected") == 1) {
                                    mDefaultSelectIndex = i;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private void registerWidgetsAndListeners() {
        if (mContainerEngine == null) {
            return;
        }
        // The numeric keys are the ids under which templates look up these widgets and handlers.
        mContainerEngine.registerDXWidget(6006599282866418652L, new DXFCommonGuessTabWidgetNode.Builder());
        mContainerEngine.registerDXWidget(283625711817662143L, new DXZenvelixIndicatorLayout4WidgetNode.Builder());
        mContainerEngine.registerEventHandler(4840930314025565370L, new DXFgClickEventHandler());
        mContainerEngine.registerEventHandler(9201356860971600L, new DXFgBindEventHandler());
        // Load-more is enabled for every tab and always shows the bottom view.
        mContainerEngine.addPreLoadMoreListener(new EngineTabLoadMoreListener() {
            @Override
            public boolean isEnableLoadMoreWithTabIndex(int tabIndex) {
                return true;
            }

            @Override
            public void onLoadMoreWithTabIndex(int tabIndex, IDXCLoadMoreController state) {
                // With default index 0, reaching the end of tab 2 sets state 1 and requests a
                // page, while reaching the end of tab 0 sets state 2 directly without a request.
                if (mDefaultSelectIndex != tabIndex) {
                    state.setState(1);
                    loadMoreForTab(tabIndex, state);
                } else {
                    state.setState(2);
                }
            }

            @Override
            public boolean isShowBottomView() {
                return true;
            }
        });

        mContainerEngine.setEngineLifeListener(new EngineLifeStateListener() {
            @Override
            public void beforeCreateViewHolder(ViewGroup view, int position, String type, String renderType, Object data) {

            }

            @Override
            public void afterCreateViewHolder(ViewGroup viewGroup, int position, String type, String renderType, Object data) {

            }

            @Override
            public void beforeBindViewHolder(View view, int position, DXCModel dxcModel, String data) {

            }

            @Override
            public void afterBindViewHolder(View view, int position, DXCModel dxcModel, String data) {
                // Only the first tab view pager bound after new params gets a white background,
                // and only when it carries no background-color tag.
                if (!mHasInitVp) {
                    if (view instanceof DXCTabViewPager) {
                        Object background = view.getTag(R.id.dxc_viewpager_background_color);
                        if (background == null) {
                            view.setBackgroundColor(0xFFFFFFFF);
                        }
                        mHasInitVp = true;
                    }
                }
            }

            @Override
            public void onViewRecycled(View view, DXCModel dxcModel, String type, String renderType, Object data) {

            }
        });
    }

    /**
     * Returns without changing state when params are missing. Otherwise it sets the tab's
     * algoParams on the shared params, tracks the request with isInit "false", and updates state
     * from the callback.
     */
    private void loadMoreForTab(final int position, final IDXCLoadMoreController state) {
        if (mParams == null) {
            return;
        }
        final JSONObject algoParams = mPositionToTabTypeIds.get(position);
        mParams.algoParams = algoParams;
        mParams.initGuessYouLike = false;
        Map<String, String> map = new HashMap<>(4);
        map.put("clientType", "Android");
        map.put("bizType", mParams.bizType);
        if (algoParams != null) {
            map.put("algoParams", algoParams.toJSONString());
        }
        map.put("isInit", "false");
        UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null, map);
        GuessLikeNet.requestSingleGuessYouLike(mContext, mParams, new FusionCallBack() {
            @Override
            public void onStart() {
            }

            // A network failure sets state 3 and is tracked with reason "fail".
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                state.setState(3);
                trackResponse(algoParams, "falese", "false", "fail");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // A null message sets state 3 without any tracking event.
                if (message == null) {
                    state.setState(3);
                    return;
                }
                Object data = message.getResponseData();
                if (data instanceof GuessLikeNet.Response) {
                    GuessLikeNet.Response response = (GuessLikeNet.Response) data;
                    // A successful merge sets state 2, while a page with no container items sets
                    // state 3 with reason "nodata".
                    if (mergeTabData(response.getData(), position)) {
                        state.setState(2);
                        trackResponse(algoParams, "falese", "true", "");
                        UniApi.getLogger().d("jieku",position+ " no more");
                    } else {
                        trackResponse(algoParams, "falese", "false", "nodata");
                        state.setState(3);
                    }
                } else {
                    // Response data of any other type sets state 3 and is not tracked.
                    state.setState(3);
                }
            }
        });
    }

    /**
     * Scrolls the default tab's inner engine and then the outer engine to the top. Errors are
     * logged so they cannot escape the load callback that calls this.
     */
    private void scrollToTop() {
        try {
            DXCModel tabRoot = mContainerEngine.getTabRootDXCModel(mDefaultSelectIndex);
            if (tabRoot!=null){
                tabRoot.getEngine().scrollToPosition(0,0);
            }

            mContainerEngine.scrollToPosition(0, 0);
        }catch (Throwable e){
            UniApi.getLogger().error("GuessLikeController",e);
        }
    }

    /* ---------******************************************** JimGuessCompass Region***************************************************---------- */

    public void enableCompass(JimGuessCompassProvider.GeoModel geoModel, String spm, String pageNa) {
        // Stores the provider and the derived spm string so loadGuessLikeData can reset the
        // compass after each successful refresh.
        mCompassProvider = new JimGuessCompassProvider();
        mSpmCnt = spm + ".0.0";
        mCompassProvider.init(this.mContainerEngine, geoModel, spm, pageNa);
    }

    /**
     * Same as the other overload but initialises the provider without a GeoModel.
     */
    public void enableCompass(String spm, String pageNa) {
        mCompassProvider = new JimGuessCompassProvider();
        mSpmCnt = spm + ".0.0";
        mCompassProvider.init(this.mContainerEngine, null, spm, pageNa);
    }

    /**
     * Inserts a queued compass only if compass was enabled and one is pending.
     */
    public void insertCompassOnPageResume() {
        if (mCompassProvider != null && mCompassProvider.hasCompassToInsert()) {
            mCompassProvider.popAndInsertCompass();
        }
    }

    /**
     * The provider is initialised against the engine but not kept in a field, so this controller
     * has no later access to it.
     */
    public void enableDislike(String spm, String pageNa) {
        JimGuessDislikeProvider dislikeProvider = new JimGuessDislikeProvider();
        dislikeProvider.init(this.mContainerEngine, spm, pageNa);
    }

    /* ---------******************************************** JimGuessCompass Region***************************************************---------- */

    public void loadGuessLikeData() {
        // Without params no request is made and the listener is told onFailed at once.
        if (mParams == null) {
            if (mGuessYouLikeDataListener != null) {
                mGuessYouLikeDataListener.onFailed();
            }
            return;
        }
        // The first load is marked as init and tracked with an empty algoParams, since it covers
        // all tabs.
        mParams.initGuessYouLike = true;
        Map<String, String> map = new HashMap<>(4);
        map.put("clientType", "Android");
        map.put("bizType", mParams.bizType);

        map.put("algoParams", "");
        map.put("isInit", "true");
        UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null, map);
        GuessLikeNet.requestGuessYouLike(mContext, mParams, new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (message == null) {
                    if (mGuessYouLikeDataListener != null) {
                        mGuessYouLikeDataListener.onFailed();
                    }
                    return;
                }
                Object data = message.getResponseData();
                // Response data of another type notifies neither listener method and records no
                // tracking.
                if (data instanceof GuessLikeNet.Response) {
                    // A successful root merge resets the compass, calls onFinished and tracks
                    // success.
                    if (mergeRootData(((GuessLikeNet.Response) data).getData())) {
                        if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt)) {
                            mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                        }
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFinished();
                        }
                        trackResponse(null, "true", "true", "");
                    } else {
                        // The request succeeded but nothing could be merged, so it is tracked with
                        // isSuccess "true" and reason "nodata" while the listener still gets
                        // onFailed.
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFailed();
                        }
                        trackResponse(null, "true", "true", "nodata");
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (mGuessYouLikeDataListener != null) {
                    mGuessYouLikeDataListener.onFailed();
                }
                trackResponse(null, "true", "false", "fail");

            }
        });
    }

    /**
     * Unregisters and drops the compass, then destroys the engine, each in its own try so one
     * failure does not skip the other. The listener is cleared last, so responses that arrive
     * later reach no listener.
     */
    public void onDestroy() {
        if (this.mCompassProvider != null) {
            try {
                this.mCompassProvider.unregisterRealTime();
            }catch (Throwable e){
                UniApi.getLogger().error("GuessLikeController",e);
            }
            this.mCompassProvider = null;
        }

        if (this.mContainerEngine != null) {
            try {
                this.mContainerEngine.onDestroy();
            }catch (Throwable e){
                UniApi.getLogger().error("GuessLikeController",e);
            }
        }
        this.mGuessYouLikeDataListener = null;
    }

    /**
     * Resets mHasInitVp so the next bound tab view pager gets its default background again.
     */
    public void setGuessListRequestParams(GuessListRequestParams params) {
        this.mParams = params;
        mHasInitVp = false;
    }

    public void setGuessYouLikeDataListener(GuessYouLikeDataListener guessYouLikeDataListener) {
        this.mGuessYouLikeDataListener = guessYouLikeDataListener;
    }

    /**
     * The whole body is guarded because mParams can be null here;
     * loadGuessLikeData(IMTOPDataObject) runs without params, and reading bizType would throw.
     */
    private void trackResponse(JSONObject algoParams, String isInit, String isSuccess, String failReason) {
        try {
            Map<String, String> args = new HashMap<>(4);
            args.put("clientType", "Android");
            args.put("bizType", mParams.bizType);
            if (algoParams != null) {
                args.put("algoParams", algoParams.toJSONString());
            } else {
                args.put("algoParams", "");
            }
            args.put("isInit", isInit);
            args.put("sSuccess", isSuccess);
            args.put("failReason", failReason);
            UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_response_monitor_point", null, args);
        } catch (Throwable e) {
            UniApi.getLogger().error("GuessLikeController trackNetDate", e);
        }
    }

    /**
     * Alternative first load using a caller-built MTOP request sent through FusionBus. It needs
     * neither mParams nor global tab info: it trims the root to its first child and merges when
     * container items exist.
     */
    public void loadGuessLikeData(IMTOPDataObject mtopRequest) {
        FusionMessage requestMessage = new MTopNetTaskMessage<>(mtopRequest, GuessLikeNet.Response.class);
        requestMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (mGuessYouLikeDataListener != null) {
                    mGuessYouLikeDataListener.onFailed();
                }
                trackResponse(null, "true", "false", "fail");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (message == null) {
                    if (mGuessYouLikeDataListener != null) {
                        mGuessYouLikeDataListener.onFailed();
                    }
                    return;
                }

                Object data = message.getResponseData();
                if (data instanceof GuessLikeNet.Response) {
                    boolean result = false;
                    try {
                        JSONObject resultData = ((GuessLikeNet.Response) data).getData();
                        JSONObject body = new JSONObject();
                        body.put("data", resultData);
                        if (mContainerEngine != null) {
                            DXCModel dxcModelRoot = mContainerEngine.getRootDXCModel();
                            if (dxcModelRoot != null && dxcModelRoot.getChildren() != null && dxcModelRoot.getChildren().size() > 0) {
                                int childrenSize = dxcModelRoot.getChildren().size();
                                // With 3 children, indices 2 and then 1 are removed, leaving only
                                // child 0. Removing from the end keeps the lower indices valid,
                                // and needRefresh makes the pager rebuild for the smaller tab set.
                                if (childrenSize > 1) {
                                    for (int i = childrenSize - 1; i > 0; i--) {
                                        dxcModelRoot.removeChildAtIndex(i);
                                    }
                                    mContainerEngine.getTabViewPager().needRefresh(true);
                                }
                                // Any exception while trimming or merging is logged and leaves
                                // result false, which reports onFailed with reason "nodata".
                                if (hasContainerItems(body)) {
                                    result = mContainerEngine.mergeData(dxcModelRoot.getId(), body);
                                }
                            }
                        }
                    }catch (Exception e){
                        UniApi.getLogger().e(TAG,e.toString());
                    }
                    if (result) {
                        if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt)) {
                            mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                        }
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFinished();
                        }
                        trackResponse(null, "true", "true", "");
                    } else {
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFailed();
                        }
                        trackResponse(null, "true", "true", "nodata");
                    }
                }
            }
        });
        // Sent only after the callback is attached, so every result reaches it.
        FusionBus.getInstance(mContext).sendMessage(requestMessage);
    }

    /**
     * onFailed covers missing params, request failure, a null message or data that could not be
     * merged; onFinished follows a successful merge.
     */
    public interface GuessYouLikeDataListener {
        void onFailed();

        void onFinished();
    }

}
