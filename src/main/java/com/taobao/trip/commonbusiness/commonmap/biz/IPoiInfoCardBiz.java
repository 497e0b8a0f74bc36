package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;

/**
 * The bottom card of the map screen: a POI, hotel or journey card.
 */
public interface IPoiInfoCardBiz {
    void disableClose();

    int getCardMode();

    void hidePoiCard();

    boolean isCardShowing();

    void refreshOpeartionBox();

    void requestJourneyCardData(String sPoiId, PoiInfoCardBiz.JourneyDataCallBack callBack);

    void showJourneyCard(JourneyCardDataModel cardDataModel, String planId, PoiInfoCardBiz.JourneyCardChangeListener changeListener);

    void showPoiCard(BaseCardDataModel cardDataModel);
}
