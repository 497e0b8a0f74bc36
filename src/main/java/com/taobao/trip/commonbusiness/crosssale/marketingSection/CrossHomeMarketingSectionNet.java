/*
 * Data shapes for one marketing-section network call. FlightHomeToolbarRequest carries the
 * outgoing parameters, and CrossHomeMarketingSectionResponse wraps the reply. The reply's
 * CrossHomeMarketingSectionData holds section-wide title and background fields plus a list of
 * itemBean entries, each with its own texts, colors and links. No class here validates or converts
 * anything: each getter returns exactly what its setter stored, so unset fields stay null. The
 * presenter in this package builds the request and reads the reply through getData.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Serves only as a namespace for the nested classes; it has no fields or methods of its own.
 */
public class CrossHomeMarketingSectionNet implements Serializable {
    /**
     * The reply object for the call. getData overrides the BaseOutDo method with a narrower return
     * type, so a caller that casts the reply to this class gets typed data without a second cast.
     */
    public static class CrossHomeMarketingSectionResponse extends BaseOutDo implements Serializable {

        /**
         * Stays null until setData is called; the presenter treats a null here as nothing to
         * render.
         */
        private CrossHomeMarketingSectionData data;

        public void setData(CrossHomeMarketingSectionData data) {
            this.data = data;
        }

        @Override
        public CrossHomeMarketingSectionData getData() {
            return data;
        }
    }

    /**
     * Section-level content: one background image, one main title given as text, color and image,
     * and the items shown inside the section.
     */
    public static class CrossHomeMarketingSectionData implements Serializable {

        private String backgroundImgUrl;
        /**
         * Stored and returned as the same list reference. It may be null or empty, and nothing in
         * this class checks for either.
         */
        private List<itemBean> items;
        private String mainTitleColor;
        private String mainTitleImgUrl;
        private String mainTitleText;

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public List<itemBean> getItems() {
            return items;
        }

        public String getMainTitleColor() {
            return mainTitleColor;
        }

        public String getMainTitleImgUrl() {
            return mainTitleImgUrl;
        }

        public String getMainTitleText() {
            return mainTitleText;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public void setItems(List<itemBean> items) {
            this.items = items;
        }

        public void setMainTitleColor(String mainTitleColor) {
            this.mainTitleColor = mainTitleColor;
        }

        public void setMainTitleImgUrl(String mainTitleImgUrl) {
            this.mainTitleImgUrl = mainTitleImgUrl;
        }

        public void setMainTitleText(String mainTitleText) {
            this.mainTitleText = mainTitleText;
        }

        /**
         * A single entry of the section. Every field is a plain String, so colors and amounts are
         * kept as text and are not parsed or checked here.
         */
        public static class itemBean implements Serializable {
            private String amountColor;
            private String amountText;
            private String animationUrl;
            private String buttonBgColor;
            private String buttonColor;
            private String buttonText;
            private String buttonTextColor;
            /**
             * The lowercase j in this name also appears in its getter and setter. Keep the field
             * and both accessors spelled the same way if either is renamed.
             */
            private String buttonjumpUrl;
            private String frameColor;
            private String iconUrl;
            /**
             * These per-item title fields are separate from the section-level mainTitleColor and
             * mainTitleText of the enclosing class, even though the names match.
             */
            private String mainTitleColor;
            private String mainTitleText;
            /**
             * A free-form string; nothing in this file limits which values it may hold.
             */
            private String sectionType;
            private String signColor;
            private String signText;
            private String subTitleColor;
            private String subTitleText;

            public String getAmountColor() {
                return amountColor;
            }

            public String getAmountText() {
                return amountText;
            }

            public String getAnimationUrl() {
                return animationUrl;
            }

            public String getButtonBgColor() {
                return buttonBgColor;
            }

            public String getButtonColor() {
                return buttonColor;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getButtonTextColor() {
                return buttonTextColor;
            }

            public String getButtonjumpUrl() {
                return buttonjumpUrl;
            }

            public String getFrameColor() {
                return frameColor;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getMainTitleColor() {
                return mainTitleColor;
            }

            public String getMainTitleText() {
                return mainTitleText;
            }

            public String getSectionType() {
                return sectionType;
            }

            public String getSignColor() {
                return signColor;
            }

            public String getSignText() {
                return signText;
            }

            public String getSubTitleColor() {
                return subTitleColor;
            }

            public String getSubTitleText() {
                return subTitleText;
            }

            public void setAmountColor(String amountColor) {
                this.amountColor = amountColor;
            }

            public void setAmountText(String amountText) {
                this.amountText = amountText;
            }

            public void setAnimationUrl(String animationUrl) {
                this.animationUrl = animationUrl;
            }

            public void setButtonBgColor(String buttonBgColor) {
                this.buttonBgColor = buttonBgColor;
            }

            public void setButtonColor(String buttonColor) {
                this.buttonColor = buttonColor;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }

            public void setButtonTextColor(String buttonTextColor) {
                this.buttonTextColor = buttonTextColor;
            }

            public void setButtonjumpUrl(String buttonjumpUrl) {
                this.buttonjumpUrl = buttonjumpUrl;
            }

            public void setFrameColor(String frameColor) {
                this.frameColor = frameColor;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setMainTitleColor(String mainTitleColor) {
                this.mainTitleColor = mainTitleColor;
            }

            public void setMainTitleText(String mainTitleText) {
                this.mainTitleText = mainTitleText;
            }

            public void setSectionType(String sectionType) {
                this.sectionType = sectionType;
            }

            public void setSignColor(String signColor) {
                this.signColor = signColor;
            }

            public void setSignText(String signText) {
                this.signText = signText;
            }

            public void setSubTitleColor(String subTitleColor) {
                this.subTitleColor = subTitleColor;
            }

            public void setSubTitleText(String subTitleText) {
                this.subTitleText = subTitleText;
            }
        }
    }

    /**
     * The outgoing request. API_NAME and VERSION are public instance fields rather than static
     * constants, so every new request gets them from these initializers.
     */
    public static class FlightHomeToolbarRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.trip.marketing.section";
        public String VERSION = "1.0";

        /**
         * The presenter sets only bizType, so spm and extParams stay null unless other code
         * assigns them.
         */
        public String bizType;
        public String spm;
        public String extParams;
    }
}
