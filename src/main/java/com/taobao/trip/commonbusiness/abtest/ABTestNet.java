/*
 * Request and response types for the A/B test check call. The two senders fill Request's public
 * fields and hand it to MTopNetTaskMessage. Their callbacks read the BucketListData of a Response
 * through getData.
 */
package com.taobao.trip.commonbusiness.abtest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *  ABTest in App
 */
public class ABTestNet {

    public static class Response extends BaseOutDo {
        private BucketListData data;

        public void setData(BucketListData data) {
            this.data = data;
        }

        /**
         * This overrides the BaseOutDo method, so callers get BucketListData directly without a
         * cast.
         */
        @Override
        public BucketListData getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        /**
         * mtop接口名称
         */
        public static final String API_NAME = "mtop.trip.tripwu.checkabtest";
        /**
         * mtop接口版本号
         */
        public String VERSION = "1.0";
        /**
         * 是否需要登录授权
         */
        public boolean NEED_ECODE = false;

        public boolean NEED_SESSION = false;

        public String appName;

        public String clientType;

        public String abtestGroup;

        /**
         * In the shown code only CheckBucketManager.getBucketBeanAsync sets this. The launch
         * request sends it null.
         */
        public String abtestCode;

        public String clientVersion;

        public String clientReleaseCode;

        public String mockUserId;

        public String _debugBucket;

    }
}
