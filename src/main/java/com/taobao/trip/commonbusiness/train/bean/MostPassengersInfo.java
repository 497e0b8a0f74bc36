/*
 * Defines the mtop request and response pair for mtop.trip.common.getPassengers, and a helper that
 * turns a finished fusion message into MostUserBean entries. The request carries the API name, the
 * version, encoding and session flags, and bizType, subType and sid. The response wraps a
 * PassengersListBean. initMostUserBean casts the message's response data to that type, so any
 * other non-null type throws ClassCastException.
 */
package com.taobao.trip.commonbusiness.train.bean;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MostPassengersInfo {
    public static class GetPassengersListRequest implements IMTOPDataObject{
        /**
         * These four fields are public and mutable; toString prints all of them except
         * NEED_SESSION.
         */
        public String API_NAME = "mtop.trip.common.getPassengers";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        private String bizType;
        private String subType;
        private String sid;

        public String getBizType() {
            return this.bizType;
        }

        public String getSid() {
            return this.sid;
        }

        public String getSubType() {
            return this.subType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String toString() {
            return "GetPassengersListRequest [API_NAME=" + this.API_NAME + ", version=" + this.VERSION + ", NEED_ECODE="
                    + this.NEED_ECODE + ", bizType=" + this.bizType + ", subType=" + this.subType + ", sid=" + this.sid
                    + "]";
        }
    }

    public static class GetPassengersListResponse extends BaseOutDo {
        private PassengersListBean data;

        public void setData(PassengersListBean data) {
            this.data = data;
        }

        /**
         * Overrides the base getter so callers get the typed PassengersListBean without a cast.
         */
        @Override
        public PassengersListBean getData() {
            return this.data;
        }
    }

    /**
     * Appends to the caller's list rather than replacing its contents; null response data leaves
     * the list unchanged, and a null message throws NullPointerException.
     */
    public static void initMostUserBean(FusionMessage message, ArrayList<MostUserBean> list) {

        PassengersListBean responseData = (PassengersListBean)message.getResponseData();

        if (responseData != null) {
            // translateToUserBean returns a raw List, so its elements are added to the typed list
            // without a type check.
            List tempUsers = MostUserBean.translateToUserBean(responseData);
            list.addAll(tempUsers);
        }
    }
}
