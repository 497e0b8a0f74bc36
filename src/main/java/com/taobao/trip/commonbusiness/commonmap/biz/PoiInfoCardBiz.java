/*
 * Shows and switches the bottom POI card inside a map float layer, and fetches journey-plan data
 * for it. showPoiCard and showJourneyCard pick an adapter from the model's mCardType. They install
 * it on the BottomCardView only when the type differs from the last one shown, then refresh the
 * card and make it visible. requestJourneyCardData fetches journey plans remotely and keeps the
 * latest model with its POI id, so a repeat request for the same id is answered from memory.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonmap.adapter.HotelCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.JourneyCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonJourneyPlanNet;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.BottomCardView;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PoiInfoCardBiz implements IPoiInfoCardBiz {

    private BottomCardView mBottomCard;
    private Context mContext;

    /**
     * Type of the card last installed. It starts at 0, so the first card shown always installs an
     * adapter.
     */
    private int mCurrentCardType;

    private PoiCardAdapter mPoiCardAdapter;
    private JourneyCardAdapter mJourneyCardAdapter;
    private HotelCardAdapter mHotelCardAdapter;
    private JourneyCardDataModel mJourneyCardDataModel;
    /**
     * Together with mJourneyCardDataModel this is a one-entry cache: only the last successful
     * response and its POI id are kept.
     */
    private String mJourneyPoiId;

    public PoiInfoCardBiz(CommonMapFloatLayerView layerView) {
        mBottomCard = (BottomCardView) layerView.findViewById(R.id.ll_poi_card_container);
        mContext = layerView.getContext();
    }

    private void showCard(BaseCardDataModel mCardDataModel) {
        mBottomCard.refreshCardData(mCardDataModel);
        mBottomCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableClose() {
        mBottomCard.disableClose();
    }

    public int getCardMode() {
        return mCurrentCardType;
    }

    @Override
    public void hidePoiCard() {
        mBottomCard.setVisibility(View.GONE);
    }

    /**
     * Returns false when the layer has no card container.
     */
    @Override
    public boolean isCardShowing() {
        return mBottomCard == null ? false : (mBottomCard.getVisibility() == View.VISIBLE ? true : false);
    }

    @Override
    public void refreshOpeartionBox() {
        mBottomCard.refreshOpeartionBox();
    }

    /**
     * Does nothing when callBack is null. When the id matches, the cached model is returned
     * synchronously; TextUtils.equals treats two null ids as a match.
     */
    @Override
    public void requestJourneyCardData(final String sPoiId, final JourneyDataCallBack callBack) {
        if (callBack != null) {

            if (mJourneyCardDataModel != null && TextUtils.equals(mJourneyPoiId, sPoiId)) {
                callBack.onJourneyDataReciece(mJourneyCardDataModel);
                return;
            }

            CommonJourneyPlanNet.CommonJourneyPlanRequest mRequest = new CommonJourneyPlanNet.CommonJourneyPlanRequest();
            mRequest.sPoiId = sPoiId;

            CommonRemoteBusiness.createRequest(mRequest).addListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                    if (baseOutDo instanceof CommonJourneyPlanNet.CommonJourneyPlanResponse) {
                        // Marks the model as journey type 20. It preselects the first plan and
                        // that plan's first day when they exist, so the adapter opens on valid
                        // indexes.
                        JourneyCardDataModel model = (JourneyCardDataModel) baseOutDo.getData();
                        model.mCardType = 20;
                        List<JourneyCardDataModel.JourneyPlansBean> journeysPlans = model.journeyPlans;
                        if (journeysPlans != null && journeysPlans.size() > 0) {
                            model.selectedTypeIndex = 0;
                            JourneyCardDataModel.JourneyPlansBean item = model.journeyPlans.get(0);
                            List<JourneyCardDataModel.DayPlanDetailsBean> dayPlans = item.dayPlanDetails;
                            if (dayPlans != null && dayPlans.size() > 0) {
                                item.selectedDaysIndex = 0;
                            }
                        }
                        // The callback receives the model before it is cached.
                        callBack.onJourneyDataReciece(model);
                        mJourneyCardDataModel = model;
                        mJourneyPoiId = sPoiId;
                    } else {
                        // A response of any other type is reported as a failure with the server
                        // message.
                        callBack.onFail(mtopResponse.getRetMsg());
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    callBack.onFail(mtopResponse.getRetMsg());
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    callBack.onFail(mtopResponse.getRetMsg());
                }
            }).call(CommonJourneyPlanNet.CommonJourneyPlanResponse.class);
        }
    }

    @Override
    public void showJourneyCard(JourneyCardDataModel mCardDataModel, String planId, final JourneyCardChangeListener mJourneyCardChangeListener) {
        if (mCardDataModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(planId)) {
            mCardDataModel = CommonMapJourneyUtils.findPlanId(mCardDataModel, planId);
        }
        // The adapter is built only once and forwards type changes to the listener passed on that
        // first call.
        if (mJourneyCardAdapter == null) {
            mJourneyCardAdapter = new JourneyCardAdapter(mContext, new JourneyCardChangeListener() {
                @Override
                public void onTypeChange(int selectedIndex) {
                    if (mJourneyCardChangeListener != null) {
                        mJourneyCardChangeListener.onTypeChange(selectedIndex);
                    }
                }
            });
        }
        // The adapter is swapped only on a type change, so repeated journey cards keep the
        // installed adapter.
        if (mCurrentCardType != mCardDataModel.mCardType) {
            mCurrentCardType = mCardDataModel.mCardType;
            mBottomCard.setCardAdapter(mJourneyCardAdapter);
        }
        showCard(mCardDataModel);
    }

    @Override
    public void showPoiCard(BaseCardDataModel mCardDataModel) {
        if (mCardDataModel == null) {
            return;
        }
        // Type 19 installs the POI adapter and type 21 the hotel adapter, each created once. Any
        // other type updates mCurrentCardType but keeps the current adapter.
        if (mCurrentCardType != mCardDataModel.mCardType) {
            mCurrentCardType = mCardDataModel.mCardType;

            if (mCurrentCardType == 19) {
                if (mPoiCardAdapter == null) {
                    mPoiCardAdapter = new PoiCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mPoiCardAdapter);
            } else if (mCurrentCardType == 21) {
                if (mHotelCardAdapter == null) {
                    mHotelCardAdapter = new HotelCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mHotelCardAdapter);
            }
        }

        showCard(mCardDataModel);
    }

    public interface JourneyDataCallBack {
        void onJourneyDataReciece(JourneyCardDataModel mJourneyCardDataModel);

        void onFail(String desc);
    }

    public interface JourneyCardChangeListener {
        void onTypeChange(int selectedIndex);
    }
}
