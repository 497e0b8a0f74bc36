/*
 * Defines the request and response for the dynamic database update call. Request sends business
 * types, app version, current database version and a numeric platform; Response wraps a
 * DynamicDbResponse, which reports the server-side database version, whether an update is needed,
 * and a list of SQL text strings.
 */
package com.taobao.trip.commonservice.impl.update.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDbData {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.dynamicUpdate";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String bizTypes;
        public String appVersion;
        public String dbVersion;
        /**
         * An int, so it is 0 rather than null when setPlatform is never called.
         */
        public int platform;

        public String getAppVersion() {
            return appVersion;
        }

        public String getBizTypes() {
            return bizTypes;
        }

        public String getDbVersion() {
            return dbVersion;
        }

        public int getPlatform() {
            return platform;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setBizTypes(String bizTypes) {
            this.bizTypes = bizTypes;
        }

        public void setDbVersion(String dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

    }

    public static class Response extends BaseOutDo {
        private DynamicDbResponse data;

        public void setData(DynamicDbResponse data) {
            this.data = data;
        }

        /**
         * The narrowed return type lets callers read the DynamicDbResponse without casting; it is
         * null until setData runs.
         */
        @Override
        public DynamicDbResponse getData() {
            return this.data;
        }

    }


    public static class DynamicDbResponse implements Serializable {

        public String dbVersion;
        /**
         * needUpdate defaults to false and sqlText to null, so an object whose fields were never
         * set reads as no update with no statements.
         */
        public boolean needUpdate;
        public List<String> sqlText;

        public String getDbVersion() {
            return dbVersion;
        }

        public List<String> getSqlText() {
            return sqlText;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setDbVersion(String dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        public void setSqlText(List<String> sqlText) {
            this.sqlText = sqlText;
        }


    }


}
