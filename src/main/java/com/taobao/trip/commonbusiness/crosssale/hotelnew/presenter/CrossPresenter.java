/*
 * Turns RequestParams into an MTop request for hotel cross-sell page resources, sends it through
 * the FusionBus, and passes the result back to the IView. Scene code, business and both order ids
 * travel together as one JSON string in extParams, while spm and positionSpms are set as their own
 * request fields. On failure the view receives null; on success it receives the response's page
 * data.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.ui.IView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class CrossPresenter implements IPresenter {

    /**
     * Set once in the constructor; both callbacks check it for null before rendering.
     */
    private IView mView;

    public CrossPresenter(IView view) {
        this.mView = view;
    }

    @Override
    public void fetchData(RequestParams requestParams) {
        HotelCrossPagResourcesRequest request = new HotelCrossPagResourcesRequest();
        JSONObject extParams = new JSONObject();
        // The params are read without a null check, so requestParams must be non-null.
        extParams.put("sceneCode",requestParams.getSceneCode());
        extParams.put("business",requestParams.getBusiness());
        extParams.put("crossTpOrderId",requestParams.getCrossTpOrderId());
        extParams.put("crossOrderId",requestParams.getCrossOrderId());
        request.extParams = extParams.toJSONString();
        request.spm = requestParams.getSpm();
        request.positionSpms = requestParams.getPositionSpms();
        FusionMessage message =
                new MTopNetTaskMessage<>(request, HotelCrossPageResourcesResponse.class);
        message.setFusionCallBack(new FusionCallBack(){

            @Override
            public void onFailed(FusionMessage message) {
                // A null render makes the view hide itself, so a failed request leaves nothing on
                // screen.
                super.onFailed(message);
                if (mView!=null){
                    mView.renderView(null);
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // A finish without response data renders nothing and leaves the view in whatever
                // state it had.
                if (fusionMessage == null || fusionMessage.getResponseData() == null) {
                    return;
                }
                HotelCrossPageResourcesResponse data = (HotelCrossPageResourcesResponse) fusionMessage.getResponseData();
                HotelCrossPageData pageData = data.getData();
                // Null page data is also skipped rather than passed on, unlike the failure path,
                // which always renders null.
                if (pageData != null) {
                    if (mView!=null){
                        mView.renderView(pageData);
                    }
                }
            }
        });

        FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
    }
}
