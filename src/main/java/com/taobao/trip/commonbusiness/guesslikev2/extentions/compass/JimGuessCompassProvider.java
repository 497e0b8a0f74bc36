/*
 * Fetches a compass card from the network after taps on a block and inserts it right after the
 * tapped item in the current tab. init registers a real-time strategy that collects taps on block
 * spmC and sends the compass request. The callback parses the response on a background executor
 * and stores the result on the main thread as the single pending compass. popAndInsertCompass
 * consumes that pending model, and resetCompassAfterRefresh and unregisterRealTime clear or remove
 * the state. init must run first, because the engine and the spm fields come from it.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.utils.DXCDataUtils;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.IRealTimeRequestParams;
import com.taobao.trip.common.app.realtimedata.RealTimeCollectStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;
import com.taobao.trip.common.app.realtimedata.RealTimeRequestStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategyBean;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.utils.JimGuessItemPositionUtils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JimGuessCompassProvider {
    /**
     * The compass waiting to be inserted. A newer network result replaces an older one, and the
     * field is cleared after each pop or refresh.
     */
    private JimCompassModel mHomeCompassModel;

    private ContainerEngine mContainerEngine;

    /**
     * Sequence number appended to each compass's spm so that repeated compasses can be told apart.
     * It starts at 0 and goes back to 0 on refresh.
     */
    private AtomicInteger mCompassAtomicInteger = new AtomicInteger();

    /**
     * Bound to the main looper, so the pending model is only assigned on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private GeoModel mModel;
    private String mSpmC;
    private String mSpmAb;

    private static final String TAG = "JimGuessCompassProvider";

    private void insertCompass(JimCompassModel model) {
        if (model != null && !TextUtils.isEmpty(model.uuid)) {
            try {
                // Insertion targets whichever tab is current when the pop happens, not the tab
                // where the request started.
                int currentLoadMoreTabIndex = mContainerEngine.getCurrentTabIndex();
                DXCModel root = mContainerEngine.getTabRootDXCModel(currentLoadMoreTabIndex);
                DXCBaseLayoutManager layoutManager = mContainerEngine.getTabLayoutManager(currentLoadMoreTabIndex);
                int clickPosition = JimGuessItemPositionUtils.findPositionBySpm(model.uuid, layoutManager);
                if (clickPosition < 0) {
                    UniApi.getLogger().e(TAG, "can't find position by spm=" + model.uuid);
                    return;
                }
                // The compass goes at the position after the tapped item. Either lookup returning
                // a negative value aborts without inserting.
                int currentPosition = JimGuessItemPositionUtils.findNextPosition(clickPosition, layoutManager);
                if (currentPosition < 0) {
                    UniApi.getLogger().e(TAG, "can't find next position by clickPosition=" + clickPosition);
                    return;
                }
                UniApi.getLogger().d("compass", "insert currentLoadMoreTabIndex：" + currentLoadMoreTabIndex + " currentPosition = " + currentPosition);
                mContainerEngine.insertModels(root.getId(), currentPosition, model.model);
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "guess compass insert error ", e);
            }
        }
    }

    /**
     * mSpmCnt is the key uuid + ".0.0" under which both strategies are registered. mSpmAbc, which
     * is uuid + "." + spmC, is sent as spmabc in every request's args.
     */
    private String mSpmCnt;
    private String mSpmAbc;

    private IRealTimeDataCallBack mRealTimeDataCallback = new IRealTimeDataCallBack() {

        @Override
        public void onFailed(FusionMessage fusionMessage) {
            UniApi.getLogger().e(TAG, "guess compass net failed " + fusionMessage.getErrorMsg());
        }

        @Override
        public void onFinish(String spmCnt, RealTimeDataBean realTimeDataBean) {
            // An empty key or an empty body is dropped silently and leaves any pending compass in
            // place.
            if (TextUtils.isEmpty(spmCnt) || realTimeDataBean == null) {
                return;
            }
            String result = realTimeDataBean.getRequestResult();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // Parsing and model conversion run off the main thread, and only the final assignment
            // is posted back.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject moduleJson = JSON.parseObject(result);
                                // The response is wrapped under a "data" key before conversion.
                                // Only the first child of the converted root becomes the compass,
                                // and a root with no children yields nothing.
                                JSONObject mainJson = new JSONObject();
                                mainJson.put("data", moduleJson);
                                DXCModel model = DXCDataUtils.exchange(mainJson);
                                if (model == null || model.getChildren() == null || model.getChildren().isEmpty()) {
                                    return;
                                }
                                DXCModel compassModel = model.getChildren().get(0);
                                // Each parsed compass takes the next counter value. For example,
                                // the first one after a refresh gets 0 and the next gets 1.
                                JimGuessItemPositionUtils.insertCompassSpmSuffix(compassModel, mCompassAtomicInteger.getAndIncrement());
                                // 这里post到主线程，避免异步线程put vector 查找的时候，迭代器异常
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHomeCompassModel = new JimCompassModel(spmCnt, compassModel);
                                    }
                                });
                            } catch (Throwable e) {
                                UniApi.getLogger().e(TAG, "guess compass error ", e);
                            }
                        }
                    }
            );
        }
    };

    /**
     * True from the moment a parsed result is stored until the next pop or refresh clears it.
     */
    public boolean hasCompassToInsert() {
        return mHomeCompassModel != null;
    }

    /**
     * The engine is only read later, in insertCompass, so it is assigned after registration. For
     * example, uuid "a.b" and spmC "c" give mSpmAbc "a.b.c" and, inside registerRealTime, mSpmCnt
     * "a.b.0.0".
     */
    public void init(ContainerEngine containerEngine, GeoModel model, String uuid, String spmC) {
        mModel = model;
        mSpmC = spmC;
        mSpmAbc = uuid + "." + spmC;
        mSpmAb = uuid;
        registerRealTime(uuid, mSpmC, model);
        mContainerEngine = containerEngine;
    }

    public void popAndInsertCompass() {
        try {
            // If no strategy is registered for this key and block, it is registered again with the
            // values saved by init, so later taps can still trigger requests. A failure here is
            // logged and insertion still goes ahead.
            if (RealTimeStrategy.getInstance().getRealTimeStrategy(mSpmCnt, mSpmC) == null) {
                UniApi.getLogger().e(TAG, "hive compass register " + mSpmCnt);
                registerRealTime(mSpmAb, mSpmC, mModel);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "hive compass register " + mSpmCnt, e);
        }
        // With no pending model, insertion does nothing. The pending model is cleared even if
        // insertion failed, so each result is inserted at most once.
        insertCompass(mHomeCompassModel);
        mHomeCompassModel = null;
    }

    public void resetCompassAfterRefresh(String uuid) {
        mCompassAtomicInteger.set(0);
        // Restarts the strategy's execution count for the given uuid and block, and drops any
        // pending compass.
        RealTimeStrategy.getInstance().reSetExecuteTimes(uuid, mSpmC);
        mHomeCompassModel = null;
    }

    private void registerRealTime(String uuid, String spmCD, GeoModel model) {
        // With no location supplied, the last cached device location fills a GeoModel. If nothing
        // is cached, the request goes out without city or coordinates.
        if (model == null) {
            LocationVO vo = LocationManager.getInstance().getCachedLocation();
            if (vo != null) {
                model = new GeoModel();
                model.cityId = vo.getCityCode();
                model.cityName = vo.getCity();
                model.latitude = vo.getLatitude();
                model.longitude = vo.getLongtitude();
                model.isSpeculatedLocation = vo.isSpeculated() ? 1 : 0;
            }
        }

        List<String> collectBlocks = new ArrayList<>();
        collectBlocks.add(spmCD);
        // mSpmCnt is set here, so popAndInsertCompass and unregisterRealTime use the key of the
        // latest registration.
        mSpmCnt = uuid + ".0.0";
        RealTimeStrategy.getInstance().registerCollectStrategy(mSpmCnt, RealTimeCollectStrategy.newBlocksStrategy(collectBlocks));
        RealTimeStrategyBean realTimeStrategyBean = new RealTimeStrategyBean<>(mSpmCnt);
        // The strategy allows at most 10 executions, has a tap search data limit of 5, and sends
        // requests only after a tap.
        realTimeStrategyBean.setMaxExecuteTimes(10);
        realTimeStrategyBean.setDefalutTapSerchDataLimitCount(5);
        realTimeStrategyBean.setRequestStrategy(RealTimeRequestStrategy.AFTER_TAP);
        realTimeStrategyBean.setMtopRequest(new RequestGuessCompassNet.Request());
        // The resolved location is fixed when the strategy is registered. A later change in
        // location is not picked up until the strategy is registered again.
        final GeoModel location = model;
        realTimeStrategyBean.setMtopRequsetParams(new IRealTimeRequestParams<RequestGuessCompassNet.Request>() {
            @Override
            public void setRequestParams(JSONObject jsonObject, RequestGuessCompassNet.Request request) {
                if(request == null){
                    return;
                }
                // The parameters JSON may arrive null, and then a new object carries only spmabc.
                // mSpmAbc is read from the field when the request is built, not captured at
                // registration.
                if(jsonObject == null){
                    jsonObject = new JSONObject();
                }
                jsonObject.put("spmabc",mSpmAbc);
                request.args = jsonObject.toJSONString();
                if (location != null) {
                    request.cityName = location.cityName;
                    request.cityCode = location.cityId;
                    request.latitude = location.latitude;
                    request.longitude = location.longitude;
                }
            }
        });
        realTimeStrategyBean.setRealTimeCallBack(mRealTimeDataCallback);
        RealTimeStrategy.getInstance().registerStrategy(mSpmCnt, spmCD, realTimeStrategyBean);
    }

    /**
     * Removes both registrations under the current mSpmCnt and block, and drops this provider's
     * callback reference.
     */
    public void unregisterRealTime() {
        RealTimeStrategy.getInstance().unRegisterCollectStrategy(mSpmCnt);
        RealTimeStrategy.getInstance().unRegisterStrategy(mSpmCnt, mSpmC);
        mRealTimeDataCallback = null;
    }

    /**
     * Location sent with compass requests. isSpeculatedLocation is 1 when the cached location was
     * speculated and 0 otherwise, and the coordinates are boxed so they can be absent.
     */
    public static class GeoModel {
        public String cityId;
        public String cityName;
        public Double latitude;
        public Double longitude;
        public int isSpeculatedLocation = 0;
    }
}
