/*
 * Request and response pair for the message-count call, which sends only the client platform and
 * the fixed API name, version and session flags. The response data stays an untyped JSONObject;
 * BadgeUpdator reads the red, unread and active counts from its nested result object.
 */
package com.taobao.trip.commonservice.badge.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageCountQueryMtop
{
    public static class Request implements IMTOPDataObject
    {
        public String clientPlatform = "android";

        public String API_NAME = "mtop.trip.msgbox.queryCommonMsgCount";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String getClientPlatform()
        {
            return clientPlatform;
        }

        public void setClientPlatform( String clientPlatform )
        {
            this.clientPlatform = clientPlatform;
        }
    }

    public static class Response extends BaseOutDo
    {
        /**
         * Left untyped; BadgeUpdator.queryMessageCount reads its fields by name.
         */
        private JSONObject data;

        public void setData( JSONObject data ) {
            this.data = data;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
