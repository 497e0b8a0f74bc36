/*
 * Holds serializable request parameters that are filled in through a fluent builder. createBuilder
 * or toBuilder gives a Builder whose setters write straight into one held instance, and build
 * returns that same instance. pageName and clientSource keep their initial values because nothing
 * here assigns them.
 */
package com.taobao.trip.commonbusiness.guesslike.data;

import java.io.Serializable;

public class ExtraParams implements Serializable {
    private String bizType;
    /**
     * Starts as "0", so an object built without calling setTabType still carries a tab type;
     * setTabType(null) clears it.
     */
    private String tabType = "0";
    private String latitude;
    private String longitude;
    private String orderId;

    private String pageName = "orderDetail";
    private String clientSource = "1";

    public static Builder createBuilder() {
        return new Builder();
    }

    public String getBizType() {
        return bizType;
    }

    public String getClientSource() {
        return clientSource;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTabType() {
        return tabType;
    }

    /**
     * Copies the five settable fields into a new builder. pageName and clientSource need no copy
     * because the new instance starts with the same initial values.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setBizType(bizType);
        builder.setOrderId(orderId);
        builder.setTabType(tabType);
        builder.setLongitude(longitude);
        builder.setLatitude(latitude);

        return builder;
    }

    public static class Builder {
        /**
         * Created once per builder, so build returns this same object every time, and setter calls
         * made after build still change the object already returned.
         */
        private final ExtraParams extraParams = new ExtraParams();

        private Builder() {
        }

        public ExtraParams build() {
            return extraParams;
        }

        public Builder setBizType(String bizType) {
            extraParams.bizType = bizType;
            return this;
        }

        public Builder setLatitude(String latitude) {
            extraParams.latitude = latitude;
            return this;
        }

        public Builder setLongitude(String longitude) {
            extraParams.longitude = longitude;
            return this;
        }

        public Builder setOrderId(String orderId) {
            extraParams.orderId = orderId;
            return this;
        }

        public Builder setTabType(String tabType) {
            extraParams.tabType = tabType;
            return this;
        }
    }
}
