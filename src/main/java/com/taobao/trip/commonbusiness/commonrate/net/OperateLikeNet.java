/*
 * Request and response holders for the like-add call. Request carries the API name, version 2.0,
 * both flags off, and the namespace, target id and origin as public fields. Response holds the
 * LikeDataModel that getData returns.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.model.LikeDataModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OperateLikeNet {
    public static class Request implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.taobao.social.like.add";
        public boolean NEED_ECODE = false;
        public String VERSION = "2.0";
        public boolean NEED_SESSION = false;
        public int namespace;
        public long targetId;
        /**
         * origin is the one field the remove request does not carry.
         */
        public String origin;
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
