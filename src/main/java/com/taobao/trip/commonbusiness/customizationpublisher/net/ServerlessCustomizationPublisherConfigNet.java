/*
 * Holds the request and response shapes for one remote call that fetches a publisher template
 * configuration. The request keeps every business parameter in static fields, so all instances
 * share them: a caller fills them with setBizParams, setContentId and setTemplateType, and
 * cleanBizParams resets them between uses. The response wraps the parsed
 * CustomizationPublisherDataBean, which the outer class carries through getData and setData.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.net;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerlessCustomizationPublisherConfigNet {

    private ServerlessCustomizationPublisherConfigResponse data;

    public ServerlessCustomizationPublisherConfigResponse getData() {
        return data;
    }

    public void setData(ServerlessCustomizationPublisherConfigResponse data) {
        this.data = data;
    }

    public static class ServerlessCustomizationPublisherConfigRequest implements IMTOPDataObject {
        public static final String API_NAME = "mtop.zenvelix.content.community.content.publish.template";
        // API的版本号。
        public static final String VERSION = "1.0";

        public static final boolean NEED_ECODE = true;
        // 是否需要传递用户登录信息
        public static final boolean NEED_SESSION = false;

        /**
         * Static, so a value set through any instance is seen by every other instance until it is
         * overwritten or cleared.
         */
        public static String poiType;

        public static List<Long> poiIdList;

        public static List<String> topicList;

        public static List<Long> itemIdList;

        public static String longitude;

        public static String latitude;

        public static String materialId;

        public static String contentId;

        public static String templateType;

        public ServerlessCustomizationPublisherConfigRequest() {
        }

        /**
         * Nulls every business field except poiType, which keeps its last value; call it before
         * setBizParams when a new request should not inherit the old parameters.
         */
        public void cleanBizParams() {
            poiIdList = null;
            topicList = null;
            itemIdList = null;
            longitude = null;
            latitude = null;
            materialId = null;
            contentId = null;
            templateType = null;
        }

        /**
         * Copies only keys whose value is non-null, so an absent key leaves the earlier value in
         * place. List values are cast without checking their element types, and coordinates and
         * materialId go through toString, so a number 120.5 becomes "120.5". A null map throws
         * NullPointerException.
         */
        public void setBizParams(Map<String, Object> bizParams) {
            if (bizParams.get("poiType") != null) {
                poiType = (String) bizParams.get("poiType");
            }
            if (bizParams.get("poiIdList") != null) {
                poiIdList = (List<Long>) bizParams.get("poiIdList");
            }
            if (bizParams.get("topicList") != null) {
                topicList = (List<String>) bizParams.get("topicList");
            }
            if (bizParams.get("itemIdList") != null) {
                itemIdList = (List<Long>) bizParams.get("itemIdList");
            }
            if (bizParams.get("longitude") != null) {
                longitude = bizParams.get("longitude").toString();
            }
            if (bizParams.get("latitude") != null) {
                latitude = bizParams.get("latitude").toString();
            }
            if (bizParams.get("materialId") != null) {
                materialId = bizParams.get("materialId").toString();
            }
        }

        public void setContentId(String contentId) {
            ServerlessCustomizationPublisherConfigRequest.contentId = contentId;
        }

        public void setTemplateType(String templateType) {
            ServerlessCustomizationPublisherConfigRequest.templateType = templateType;
        }
    }

    public static class ServerlessCustomizationPublisherConfigResponse extends BaseOutDo {
        public CustomizationPublisherDataBean data;

        public void setData(CustomizationPublisherDataBean data) {
            this.data = data;
        }

        /**
         * Overrides the BaseOutDo accessor so it returns the parsed template bean held in this
         * class's own field.
         */
        @Override
        public CustomizationPublisherDataBean getData() {
            return data;
        }
    }
}
