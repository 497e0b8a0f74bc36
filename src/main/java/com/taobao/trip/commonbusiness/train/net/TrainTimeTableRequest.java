/*
 * Request for the train pass-stations API: the caller sets the departure and arrival stations, the
 * date and the train number, plus sid. The reply is read through TrainTimeTableResponse, whose
 * data is a TrainStationListBean holding an ordered list of Station entries. Unlike the
 * order-status requests, NEED_ECODE is false here.
 */
package com.taobao.trip.commonbusiness.train.net;

import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainTimeTableRequest implements IMTOPDataObject {

    /**
     * 接口名称
     */
    public String API_NAME = "mtop.trip.train.passstations";

    /**
     * API 版本号
     */
    public String VERSION = "1.0";

    /**
     * 是否需要 SESSION
     */
    public boolean NEED_SESSION = true;

    /**
     * 是否需要 ECODE
     */
    public boolean NEED_ECODE = false;

    /**
     * sid starts as an empty string rather than null, unlike the station, date and train fields
     * below, which start as null.
     */
    private String sid = "";

    /**
     * 出发车站
     */
    private String depStation = null;

    /**
     * 到达车站
     */
    private String arrStation = null;

    /**
     * 出发日期
     */
    private String depDate = null;

    /**
     * 车次
     */
    private String trainNo = null;

    public String getArrStation() {
        return arrStation;
    }

    public String getDepDate() {
        return depDate;
    }

    public String getDepStation() {
        return depStation;
    }

    public String getSid() {
        return sid;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setArrStation(String arrStation) {
        this.arrStation = arrStation;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public void setDepStation(String depStation) {
        this.depStation = depStation;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    /**
     * getData narrows BaseOutDo's accessor to TrainStationListBean. It returns null until setData
     * is called.
     */
    public static class TrainTimeTableResponse extends BaseOutDo {

        private TrainStationListBean data;

        public void setData(TrainStationListBean data) {
            this.data = data;
        }

        @Override
        public TrainStationListBean getData() {
            return this.data;
        }
    }

    public static class TrainStationListBean implements Serializable {
        private static final long serialVersionUID = 1033506891384422574L;

        private String bindex;

        /**
         * The list starts empty, so getStation returns a non-null list unless setStation has been
         * given null.
         */
        private ArrayList<Station> station= new ArrayList<>();

        public String getBindex() {
            return bindex;
        }

        public ArrayList<Station> getStation() {
            return station;
        }

        public void setBindex(String bindex) {
            this.bindex = bindex;
        }

        public void setStation(ArrayList<Station> station) {
            this.station = station;
        }

        /**
         * Station is a non-static inner class, so each instance keeps a reference to its enclosing
         * TrainStationListBean and can only be created through one.
         */
        public class Station implements Serializable {
            private static final long serialVersionUID = -503761821715710696L;
            /**
             * The fields are package-private, so code outside this package reaches them only
             * through the accessors. atime and ltime are text, while sid and stime are ints that
             * read 0 when unset.
             */
            String atime;

            public String getAtime() {
                return atime;
            }

            public String getLtime() {
                return ltime;
            }

            public int getSid() {
                return sid;
            }

            public String getSnm() {
                return snm;
            }

            public String getStationTips() {
                return stationTips;
            }

            public int getStime() {
                return stime;
            }

            String ltime;
            int sid;
            String snm;
            String stationTips;
            int stime;

            public void setAtime(String atime) {
                this.atime = atime;
            }

            public void setLtime(String ltime) {
                this.ltime = ltime;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public void setSnm(String snm) {
                this.snm = snm;
            }

            public void setStationTips(String stationTips) {
                this.stationTips = stationTips;
            }

            public void setStime(int stime) {
                this.stime = stime;
            }
        }
    }
}
