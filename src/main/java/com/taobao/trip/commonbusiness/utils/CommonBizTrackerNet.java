/*
 * Data shapes for the config call in CommonBizTracker.updateStashMap. The request's uppercase
 * fields give the API name, version and session and ecode flags, and type picks the config. The
 * response wraps a CommonBizConfigBean, whose content is the JSON page map and whose checkCode
 * marks its version.
 */
package com.taobao.trip.commonbusiness.utils;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommonBizTrackerNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.train.commonconfig";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = true;

        public boolean NEED_ECODE = true;

        public String type;

    }

    public static class Response extends BaseOutDo {
        public void setData(CommonBizConfigBean data) {
            this.data = data;
        }

        private CommonBizConfigBean data;

        @Override
        public CommonBizConfigBean getData() {
            return data;
        }
    }

    public static class CommonBizConfigBean implements Serializable {
        public String type;
        public String content;
        public String checkCode;
    }
}
