/*
 * Request and response types for fetching a user's search-task listener config. The response holds
 * a SearchTaskConfigData, which requestConfig's convertToNeedObject unwraps so its callback
 * receives that data object directly.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskConfigRequest {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.playcore.task.queryClickTaskListener";
        public String VERSION = "1.0";
        public String userId;
    }

    public static class Response extends BaseOutDo {
        private SearchTaskConfigData data;

        public void setData(SearchTaskConfigData data) {
            this.data = data;
        }

        public SearchTaskConfigData getData() {
            return this.data;
        }
    }

}
