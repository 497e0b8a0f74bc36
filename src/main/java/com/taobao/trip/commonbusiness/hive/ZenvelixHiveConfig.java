/*
 * Holds the settings ZenvelixHiveController reads when it sets up a hive page. These are the
 * tracking spm parts, a page name, switches for the compass icon and the dislike control, an
 * optional prebuilt ContainerEngine and wrapper, an order id, a background color, and the biz type
 * and scene sent with the guess-you-like request. Instances come only from Builder, whose chained
 * setters fill its own fields; build() copies them into a new config that has no setters. Unset
 * booleans stay false and unset references stay null.
 */
package com.taobao.trip.commonbusiness.hive;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.IContainerWrapper;

import mivevan.android.uniapi.UniApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 以机票为叶子空间示例
 * <p>
 * GUL基础配置信息
 * 可支持的配置参数，见 {@link Builder#Builder(String)}
 * 可支持的配置参数，见 {@link Builder#withContainerEngine(ContainerEngine)}
 * 示例：
 * ZenvelixHiveConfig.Builder builder = new ZenvelixHiveConfig.Builder(ZenvelixHiveConfig.HIVE_BIZ_DOMESTIC_FLIGHT)
 * .withPageName("TripInlandFlightDetail")
 * .withSpmBC("b230833", "c65595")
 * .withEnableCompass(true)
 * .withEnableDislike(true)
 * .withOrderId(orderId)
 * .withGulNetParams(ZenvelixHiveConfig.HIVE_BIZ_DOMESTIC_FLIGHT, ZenvelixHiveConfig.HIVE_SCENE_ORDER_DETAIL);
 * <p>
 * new ZenvelixHiveController(activity, builder.build());
 */

public class ZenvelixHiveConfig {

    /**
     * Values for the Builder constructor's bizType and for the first argument of withGulNetParams.
     */
    public static final String HIVE_BIZ_TRAIN = "train";
    public static final String HIVE_BIZ_BUS = "bus";
    public static final String HIVE_BIZ_HOTEL = "hotel";
    public static final String HIVE_BIZ_DOMESTIC_FLIGHT = "domesticFlight";
    public static final String HIVE_BIZ_INTERNATIONAL_FLIGHT = "internationalFlight";
    public static final String HIVE_BIZ_TRAVEL = "travel";

    /**
     * HIVE_BIZ_ORDER_LIST and HIVE_SCENE_ORDER_LIST hold the same text "orderList", so a biz type
     * and a scene can carry the same value.
     */
    public static final String HIVE_BIZ_ORDER_LIST = "orderList";

    public static final String HIVE_SCENE_ORDER_DETAIL = "orderDetail";
    public static final String HIVE_SCENE_ORDER_LIST = "orderList";
    public static final String HIVE_SCENE_PAY_SUCCESS = "paySuccess";


    /**
     * Marker with source retention and no members, placed on String parameters to point at the
     * HIVE_BIZ_ constants; it lists no allowed values and is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZenvelixHiveBizType {
    }

    /**
     * Same kind of source-only marker, pointing at the HIVE_SCENE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZenvelixHiveScene {
    }

    private String spmB;
    private String spmC;
    private String pageName;
    private boolean enableCompass;
    private boolean enableDislike;
    private ContainerEngine containerEngine;
    private String orderId;
    private Integer gulBackgroundColor;
    private String bizType;
    /**
     * hiveBizType and hivePageName are set together by withGulNetParams and become the third and
     * fourth arguments of the controller's GuessListRequestParams; hivePageName holds a scene such
     * as orderDetail, not a page name.
     */
    private String hiveBizType;
    private String hivePageName;
    private IContainerWrapper containerWrapper;

    /**
     * bizType arrives as its own argument even though the builder also holds it; build() passes
     * the builder's bizType here.
     */
    private ZenvelixHiveConfig(@NonNull String bizType, @NonNull Builder builder) {
        this.bizType = bizType;
        spmB = builder.spmB;
        spmC = builder.spmC;
        pageName = builder.pageName;
        enableCompass = builder.enableCompass;
        enableDislike = builder.enableDislike;
        containerEngine = builder.containerEngine;
        orderId = builder.orderId;
        gulBackgroundColor = builder.gulBackgroundColor;
        containerWrapper = builder.containerWrapper;
        hiveBizType = builder.hiveBizType;
        hivePageName = builder.hivePageName;
    }

    /**
     * Getters are package-private, so only classes of this package, such as ZenvelixHiveController,
     * read the config.
     */
    String getBizType() {
        return bizType;
    }

    String getSpmB() {
        return spmB;
    }

    String getSpmC() {
        return spmC;
    }

    String getPageName() {
        return pageName;
    }

    boolean isEnableCompass() {
        return enableCompass;
    }

    boolean isEnableDislike() {
        return enableDislike;
    }

    ContainerEngine getContainerEngine() {
        return containerEngine;
    }

    String getOrderId() {
        return orderId;
    }

    Integer getGulBackgroundColor() {
        return gulBackgroundColor;
    }

    IContainerWrapper getContainerWrapper() {
        return containerWrapper;
    }

    String getHiveBizType() {
        return hiveBizType;
    }

    String getHivePageName() {
        return hivePageName;
    }

    public static final class Builder {
        /**
         * Builder fields mirror the config fields; each with method overwrites one or two of them
         * and returns this, so calls chain in any order and the last call for a field wins.
         */
        private String bizType;
        private String spmB;
        private String spmC;
        private String pageName;
        private boolean enableCompass;
        private boolean enableDislike;
        private ContainerEngine containerEngine;
        private String orderId;
        private Integer gulBackgroundColor;
        private IContainerWrapper containerWrapper;
        private String hiveBizType;
        private String hivePageName;

        /**
         * @param bizType 业务的代码名称，如 机票为叶子空间：ZenvelixHiveConfig.HIVE_BIZ_DOMESTIC_FLIGHT
         */
        public Builder(@ZenvelixHiveBizType String bizType) {
            // The controller passes bizType to ContainerEngine.init only when it creates the
            // engine itself; once withContainerEngine supplies one, bizType is not used.
            this.bizType = bizType;
        }

        /**
         * 配置业务的spm埋点值，用于GUL海豚逻辑埋点信息
         * 如 机票详情页：E428523.1876855， E428523.P0, E428523.P1, E428523.Chk0, E428523.Chk1
         * <p>针对 HIVE_BIZ_DOMESTIC_FLIGHT 和 HIVE_BIZ_INTERNATIONAL_FLIGHT 机票来说：
         * B = 428523
         * C = 1876855
         *
         * @param spmB 业务模块的spm值
         * @param spmC 业务详情页面的spm值
         */
        public Builder withSpmBC(String spmB, String spmC) {
            // ZenvelixHiveController prefixes spmB with "181." and appends spmC. For example,
            // withSpmBC("b230833", "c65595") yields the request spm "181.b230833.c65595". A null
            // value ends up as the text "null".
            this.spmB = spmB;
            this.spmC = spmC;
            return this;
        }

        /**
         * 配置GUL海豚逻辑埋点信息
         *
         * @param pageName GUL逻辑埋点时的页面信息，如机票详情页：TripInlandFlightDetail、TripInternationalFlightDetail
         */
        public Builder withPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * GUL小Icon功能是否开启
         *
         * @param enableCompass 是否打开指南针
         */
        public Builder withEnableCompass(boolean enableCompass) {
            // Only when true does the controller call enableCompass with the prefixed B part and
            // the C part.
            this.enableCompass = enableCompass;
            return this;
        }

        /**
         * 设置GUL单个Item点击x叉功能是否开启
         */
        public Builder withEnableDislike(boolean enableDislike) {
            // When true, a controller-created engine also enables its DXC root view, and the
            // controller calls enableDislike with pageName.
            this.enableDislike = enableDislike;
            return this;
        }

        /**
         * 设置GUL元素处理类，例如全局LayoutHelper处理等
         */
        public Builder withContainerEngine(ContainerEngine containerEngine) {
            // A supplied engine is used as it is: the controller skips creating and initialising
            // one, so bizType, the RecyclerView argument and the dislike root-view switch never
            // reach it.
            this.containerEngine = containerEngine;
            return this;
        }

        /**
         * 设置GUL元素处理类，例如全局view 处理等
         */
        public Builder withContainerWrapper(IContainerWrapper containerWrapper) {
            // The controller hands this to the engine whether or not the engine was supplied,
            // including null when no wrapper was set.
            this.containerWrapper = containerWrapper;
            return this;
        }

        /**
         * 订单号
         * @param orderId 订单号
         */
        public Builder withOrderId(String orderId) {
            // Becomes the second argument of GuessListRequestParams; null is passed through
            // unchanged.
            this.orderId = orderId;
            return this;
        }

        /**
         * GUL的底板layer dx_real_content_layer 的背景色
         */
        public Builder withGulBackgroundColor(Integer color) {
            this.gulBackgroundColor = color;
            return this;
        }

        /**
         * @param gulNetBizType  见 {@link ZenvelixHiveConfig.ZenvelixHiveBizType}
         * @param gulNetScene 见 {@link ZenvelixHiveConfig.ZenvelixHiveScene}
         */
        public Builder withGulNetParams(String gulNetBizType, String gulNetScene) {
            this.hiveBizType = gulNetBizType;
            this.hivePageName = gulNetScene;
            return this;
        }

        /**
         * 构建创建FliggyHiveController需要的参数对象
         */
        public ZenvelixHiveConfig build() {
            // A missing biz type or scene is only logged; a config is still returned, and the
            // guess-you-like request is then built with the null or empty values.
            if (TextUtils.isEmpty(hivePageName) || TextUtils.isEmpty(hiveBizType)) {
                UniApi.getLogger().e("ZenvelixHiveConfig", "初始化失败！缺少必要参数 hivePageName 或 hiveBizType");
            }
            return new ZenvelixHiveConfig(bizType, this);
        }
    }
}
