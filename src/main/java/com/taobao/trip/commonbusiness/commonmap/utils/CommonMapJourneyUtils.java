/*
 * Turns journey-plan data into map markers and sets which plan is active. convertJourneyData uses
 * selectedTypeIndex to choose a plan, then that plan's selectedDaysIndex to choose a day, and
 * emits one marker per card of that day. findPlanId writes selectedTypeIndex from a plan id, so
 * calling it first changes which plan a later convertJourneyData reads.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import java.util.ArrayList;
import java.util.List;

public class CommonMapJourneyUtils {
    public static List<MarkerData> convertJourneyData(JourneyCardDataModel xMapDataDdlModal) {
        int selectedTypeIndex = xMapDataDdlModal.selectedTypeIndex;
        List<MarkerData> mMarkerData = new ArrayList<>();
        // Out-of-range indices give an empty list instead of an exception. For example,
        // selectedTypeIndex 3 with two plans, or selectedDaysIndex 5 with three days, skips all
        // marker building.
        if (xMapDataDdlModal.journeyPlans.size() > selectedTypeIndex) {
            JourneyCardDataModel.JourneyPlansBean journeyPlansBean
                    = xMapDataDdlModal.journeyPlans.get(selectedTypeIndex);
            int selectedDaysIdx = journeyPlansBean.selectedDaysIndex;
            List<JourneyCardDataModel.DayPlanDetailsBean> dayPlanDetails = journeyPlansBean.dayPlanDetails;
            if (dayPlanDetails != null && dayPlanDetails.size() > selectedDaysIdx) {
                JourneyCardDataModel.DayPlanDetailsBean dayPlanDetailsBean
                        = journeyPlansBean.dayPlanDetails.get(selectedDaysIdx);
                int index = 0;
                if (dayPlanDetailsBean.dayPlanCards != null) {
                    for (JourneyCardDataModel.DayPlanCardsBean bean : dayPlanDetailsBean.dayPlanCards) {
                        MarkerData marker = new MarkerData();
                        // Cards are numbered from 0 in list order, so the third card gets index 2,
                        // the same as its position in the returned list.
                        marker.setIndex(index);
                        marker.setLatLng(new LatLng(Double.valueOf(bean.latitude), Double.valueOf(bean.longitude)));
                        marker.setPoiTitle(bean.poiName);
                        marker.setPoiId(bean.poiId);
                        marker.setType(bean.poiType);
                        marker.isJourneyMarker = true;
                        mMarkerData.add(marker);
                        index++;
                    }
                }
            }
        }
        return mMarkerData;
    }

    /**
     * The loop never breaks, so when plan ids repeat the last match wins. With no match, null
     * plans or an empty id, selectedTypeIndex keeps its old value. The same model instance is
     * returned, changed in place.
     */
    public static JourneyCardDataModel findPlanId(JourneyCardDataModel xMapDataDdlModal, String planId) {
        if (xMapDataDdlModal.journeyPlans != null && !TextUtils.isEmpty(planId)) {
            for (int n = 0; n < xMapDataDdlModal.journeyPlans.size(); n++) {
                if (planId.equals(xMapDataDdlModal.journeyPlans.get(n).planId)) {
                    xMapDataDdlModal.selectedTypeIndex = n;
                }
            }
        }
        return xMapDataDdlModal;
    }
}
