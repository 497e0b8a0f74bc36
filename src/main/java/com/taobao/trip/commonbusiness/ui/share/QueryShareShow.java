/*
 * Holds the request and response types for the share-show MTOP call, and the configuration objects
 * carried in its reply. The request supplies the API name, version, encoding and session flags,
 * plus the page url. The response keeps the raw data as a String, which the caller parses as JSON
 * into the response-data class. That class holds a success flag and two nested Serializable config
 * objects.
 */
package com.taobao.trip.commonbusiness.ui.share;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryShareShow {

    /**
     * Request carried by an MTopNetTaskMessage; only url changes per call, while the name, version
     * and both flags keep their defaults unless a setter is used.
     */
    public static class MtopTripwmiscSharegiftShareShowRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.tripwmisc.sharegift.shareShow";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        /**
         * Page url sent to the server; ShareEntryUtils sets it from the h5 or native url, so it
         * may be null or empty.
         */
        private String url = null;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * getData is overridden to return a String, so the message's conversion step passes the JSON
     * text on unparsed.
     */
    public static class MtopTripwmiscSharegiftShareShowResponse extends BaseOutDo {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getData() {
            return this.data;
        }
    }

    /**
     * fastjson fills this from that text through its setters; any field missing from the JSON
     * stays null.
     */
    public static class MtopTripwmiscSharegiftShareShowResponseData implements IMTOPDataObject {
        private ShareEnvConfig shareOprShowConfig;
        private ShareEntryConfig shareShowConfig;
        /**
         * ShareEntryUtils compares this with the exact string "true"; any other value, including
         * null, takes the failure path.
         */
        private String shareSuccess;

        public ShareEnvConfig getShareOprShowConfig() {
            return shareOprShowConfig;
        }

        public ShareEntryConfig getShareShowConfig() {
            return shareShowConfig;
        }

        public String getShareSuccess() {
            return shareSuccess;
        }

        public void setShareOprShowConfig(ShareEnvConfig shareOprShowConfig) {
            this.shareOprShowConfig = shareOprShowConfig;
        }

        public void setShareShowConfig(ShareEntryConfig shareShowConfig) {
            this.shareShowConfig = shareShowConfig;
        }

        public void setShareSuccess(String shareSuccess) {
            this.shareSuccess = shareSuccess;
        }
    }


    /**
     * Serializable holder of six display strings, read and written only through its getters and
     * setters.
     */
    public static class ShareEnvConfig implements Serializable {
        private String backgroundUrl;
        private String iconUrl;
        private String subTitle;
        private String targetUrl;
        private String text;
        private String title;

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * iconUrl goes to the entry-view callback, and extendParams is handed to the caller as an
     * unparsed String.
     */
    public static class ShareEntryConfig implements Serializable {
        private String iconUrl;
        private String extendParams;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getExtendParams() {
            return extendParams;
        }

        public void setExtendParams(String extendParams) {
            this.extendParams = extendParams;
        }
    }

}
