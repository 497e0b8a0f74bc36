/*
 * Request and response pair for the badge query call. The request carries the serialized node id
 * list in queryString, plus a client platform, API name, version and session flags. The response
 * wraps a QueryResponse as its data.
 */
package com.taobao.trip.commonservice.badge.request;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BadgeQueryMtop
{
    public static class Request implements IMTOPDataObject
    {
        /**
         * Filled by sendQueryRequest with the JSON array of node ids from BadgeUpdator.queryNode.
         */
        public String queryString;
        /**
         * Defaults to "android"; none of the senders shown changes it.
         */
        public String clientPlatform = "android";

        public String API_NAME = "mtop.trip.badge.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String getClientPlatform()
        {
            return clientPlatform;
        }

        public String getQueryString()
        {
            return queryString;
        }

        public void setClientPlatform( String clientPlatform )
        {
            this.clientPlatform = clientPlatform;
        }

        public void setQueryString( String queryString )
        {
            this.queryString = queryString;
        }
    }

    public static class Response extends BaseOutDo
    {
        /**
         * Unwrapped by the helper's converter and handed to the query callback.
         */
        private QueryResponse data;

        public void setData( QueryResponse data )
        {
            this.data = data;
        }

        public QueryResponse getData()
        {
            return data;
        }
    }
}
