/*
 * Declares the request for the passenger-list API at version 2.0 and the response that carries its
 * PassengersListBean. The caller fills sid, ticketType, forceUpdate and optionally isDesensitizing
 * and agentId, then reads the passenger list through getData.
 */
package com.taobao.trip.commonbusiness.train.net;

import com.taobao.trip.commonbusiness.train.bean.PassengersListBean;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TripGetMergePassengersListNet {

    /**
     * getData narrows BaseOutDo's accessor to PassengersListBean and returns null until setData
     * runs.
     */
    public static class GetPassengersListResponse extends BaseOutDo {
        private PassengersListBean data;

        @Override
        public PassengersListBean getData() {
            return data;
        }

        public void setData(PassengersListBean data) {
            this.data = data;
        }
    }

    /**
     * Implements both IMTOPDataObject and Serializable. sid, ticketType and forceUpdate go through
     * accessors, while isDesensitizing and agentId are public fields set directly.
     */
    public static class GetMergedPassengersListRequest implements IMTOPDataObject, Serializable {

        public String API_NAME = "mtop.trip.train.getPassengerListOnlyUpc";

        public String VERSION = "2.0";

        public boolean NEED_ECODE = true;

        public boolean NEED_SESSION = true;

        private String sid;
        private String ticketType;
        /**
         * forceUpdate and isDesensitizing are ints that read 0 when never set.
         */
        private int forceUpdate;
        public int isDesensitizing;
        public String agentId;

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getSid() {
            return sid;
        }

        public String getTicketType() {
            return ticketType;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTicketType(String ticketType) {
            this.ticketType = ticketType;
        }


    }
}
