/*
 * Request and response pair for the badge mark call. The request carries the serialized node list
 * in markString, plus the API name, version and session flags. The response wraps a MarkResponse
 * as its data.
 */
package com.taobao.trip.commonservice.badge.request;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BadgeMarkMtop
{
    public static class Request implements IMTOPDataObject
    {
        public String markString ;

        public String API_NAME = "mtop.trip.badge.mark";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String getMarkString()
        {
            return markString;
        }

        public void setMarkString( String markString )
        {
            this.markString = markString;
        }
    }

    public static class Response extends BaseOutDo
    {
        /**
         * BadgeMtopRequestHelper's converter unwraps this field and hands it to the mark callback.
         */
        private MarkResponse data;

        public void setData( MarkResponse data )
        {
            this.data = data;
        }

        public MarkResponse getData()
        {
            return data;
        }
    }
}
