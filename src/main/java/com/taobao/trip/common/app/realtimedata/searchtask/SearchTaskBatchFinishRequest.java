/*
 * Request and response types for the batch-finish MTOP call: the request carries outBizNo, userId
 * and playIds, and the response's getData always returns null.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskBatchFinishRequest {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.playcore.task.batchFinish";
        public String VERSION = "1.0";
        public String outBizNo;
        public String userId;
        public String playIds;
    }

    public static class Response extends BaseOutDo {
        public Object getData() {
            return null;
        }
    }
}
