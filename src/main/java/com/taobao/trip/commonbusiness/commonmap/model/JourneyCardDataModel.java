/*
 * Card data for journey plans, nested three levels deep. Each plan holds per-day details, and each
 * day holds POI cards with string coordinates and a jump target. The selected index fields record
 * chosen positions as plain ints.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

public class JourneyCardDataModel extends BaseCardDataModel {

  public List<JourneyPlansBean> journeyPlans;
  public int selectedTypeIndex;

  public static class JourneyPlansBean implements Serializable {

    public String planId;
    public String title;
    public int selectedDaysIndex;
    public List<DayPlanDetailsBean> dayPlanDetails;
  }

  public static class DayPlanDetailsBean implements Serializable {

    public String title;
    public List<DayPlanCardsBean> dayPlanCards;
  }

  public static class DayPlanCardsBean implements Serializable {

    public String cardType;
    public String poiName;
    public String poiId;
    public String poiType;
    /**
     * Coordinates are strings here; callers must parse them before placing anything on the map.
     */
    public String latitude;
    public String longitude;
    public TripJumpInfo jumpInfo;
  }
}
