package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The train-plan card's data: the plan type and its tracking info, one or two plans (a same-seat
 * cross plan, or two nonstop legs), and the transfer stations between legs.
 */
public class TrainCrossExtentionBean implements Serializable {
    public String type;
    public String trackerInfo;
    public List<PlanBean> plans;
    public List<TransferStationVO> transferStations;

    public static class PlanBean implements Serializable {
        public SameCrossPlanInfo sameCrossPlanInfo;
        public NonstopPlanInfo nonstopPlanInfo;
    }

    public static class SameCrossPlanInfo implements Serializable {
        public String startStation;
        public String startTime;
        public String throughStation;
        public String throughTime;
        public String throughToStation;
        public String throughToTime;
        public String endStation;
        public String endTime;
        public String crossDesc;
        public String crossToDesc;
        public String tip;
        public DateTag dateTag;
    }

    public static class NonstopPlanInfo implements Serializable {
        public String depStation;
        public String depTime;
        public String arrStation;
        public String arrTime;
        public String tip;
        public DateTag dateTag;
    }

    public static class TransferStationVO implements Serializable {
        public List<String> transferStations;
        public List<String> transferTimes;
        public String transferTime;
        public String transferDesc;
        public String costTimeStr;
        public String leftPlanSeatDesc;
        public String rightPlanSeatDesc;
    }

    /**
     * The date label over a station: showFlag picks the tag text over the date.
     */
    public static class DateTag implements Serializable {
        public String date;
        public String text;
        public boolean showFlag;
    }
}
