/*
 * Defines the request and response for the app base-config query. Request carries the endpoint
 * name, version and session flags as plain instance fields next to five version strings;
 * GetDynamicConfigActor fills only appVersion and dbVersion, leaving the others null. Response
 * keeps the payload as an untyped fastjson JSONObject.
 */
package com.taobao.trip.commonservice.impl.update.net;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicConfigData {
    public static class Request implements IMTOPDataObject {
        /**
         * These are non-static fields with fixed initial values, so each Request instance carries
         * its own copy of the endpoint name and flags.
         */
        public String API_NAME = "mtop.trip.activity.queryAppBaseConfigs";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String appVersion;
        public String coreVersion;
        public String dataVersion;
        public String dbVersion;
        public String bundleVersion;

        public String getAppVersion() {
            return appVersion;
        }

        public String getBundleVersion() {
            return bundleVersion;
        }

        public String getCoreVersion() {
            return coreVersion;
        }

        public String getDataVersion() {
            return dataVersion;
        }

        public String getDbVersion() {
            return dbVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setBundleVersion(String bundleVersion) {
            this.bundleVersion = bundleVersion;
        }

        public void setCoreVersion(String coreVersion) {
            this.coreVersion = coreVersion;
        }

        public void setDataVersion(String dataVersion) {
            this.dataVersion = dataVersion;
        }

        public void setDbVersion(String dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    public static class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        /**
         * Narrows BaseOutDo's getData to JSONObject, so callers reach the payload without a cast.
         */
        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
