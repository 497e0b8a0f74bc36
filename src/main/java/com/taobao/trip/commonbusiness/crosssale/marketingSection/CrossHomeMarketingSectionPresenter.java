/*
 * Fetches the marketing section each time fetchData is called. It builds a request carrying only
 * bizType, sends it on the FusionBus as an MTOP task, and passes the result to the view given to
 * the constructor. A failure renders the view with null. A finish with usable data renders that
 * data, and a finish without it renders nothing.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.content.Context;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class CrossHomeMarketingSectionPresenter {
    private CrossHomeMarketingSectionView mView;
    private Context mContext;

    /**
     * The cast throws ClassCastException if view is not a CrossHomeMarketingSectionView. A null
     * view is accepted, and both callbacks then skip rendering.
     */
    public CrossHomeMarketingSectionPresenter(Object view) {
        this.mView = (CrossHomeMarketingSectionView)view;
    }

    public  void fetchData(marketingSectionRequestParams params) {
        CrossHomeMarketingSectionNet.FlightHomeToolbarRequest request = new CrossHomeMarketingSectionNet.FlightHomeToolbarRequest();
        request.bizType = params.bizType;
        // The response class given here is the type that onFinish later casts getResponseData to.
        FusionMessage message = new MTopNetTaskMessage<>(request, CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse.class);
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if(mView != null) {
                    // Failure is reported by rendering with null, so renderView must handle a null
                    // argument.
                    mView.renderView(null);
                }
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Both null checks are needed before the cast, because a finished message may
                // carry no response object at all.
                if(message != null && message.getResponseData() != null) {
                    CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData data =
                            ((CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse) message.getResponseData()).getData();
                    if(data != null) {
                        if(mView != null) {
                            mView.renderView(data);
                        }
                    }
                }
            }
        });
        // The callback must already be attached when the message is sent, since results reach the
        // view only through it.
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
    }
}
