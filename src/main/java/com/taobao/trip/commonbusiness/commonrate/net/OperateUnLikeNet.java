/*
 * Request and response holders for the like-remove call. Request carries the API name, version
 * 1.0, both flags off, and the namespace and target id. Response returns the same LikeDataModel
 * type as the add call.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.model.LikeDataModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OperateUnLikeNet {
    public static class Request implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.taobao.social.like.remove";
        public boolean NEED_ECODE = false;
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public int namespace;
        /**
         * These mirror the add request's namespace and targetId fields, with no origin.
         */
        public long targetId;
    }

    public static class Response extends BaseOutDo {
        private LikeDataModel data;

        public void setData(LikeDataModel data) {
            this.data = data;
        }

        @Override
        public LikeDataModel getData() {
            return data;
        }
    }
}
