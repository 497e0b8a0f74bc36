/*
 * Holds the request and response shapes for one remote call made through the MTOP SDK. There is no
 * logic here, only data classes. The request carries the API name and version, preset as instance
 * fields, plus three caller-filled strings. The response is a tree of static nested beans. A
 * caller walks it downward: response data, then result, then the list under the key cross.over,
 * then each entry's content, then its hotels, then per-hotel nested beans. Any level can be null
 * when the payload omits it. Every type implements Serializable, so a whole tree can be passed
 * through Java serialization if the list contents at run time are serializable too.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Has no fields or methods of its own and serves only as the enclosing scope for the nested types.
 * Code refers to them by qualified names such as
 * HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse. Because every nested type is static,
 * none of them needs an instance of this outer class to be created.
 */
public class HotelCrossPagResourcesNet implements Serializable {
    /**
     * Request object for the call. IMTOPDataObject ties it to the MTOP SDK's request handling. Its
     * fields are public and have no accessors, so whatever builds the request reads them directly
     * rather than through getters.
     */
    public static class HotelCrossPagResourcesRequest implements IMTOPDataObject, Serializable {
        /**
         * API_NAME and VERSION are ordinary non-final instance fields. Each new request starts
         * with these literals, but any single instance could have them reassigned before it is
         * sent. Changing a literal here changes which remote operation every request built from
         * this class targets.
         */
        public String API_NAME = "mtop.zenvelix.crm.pageresources";
        public String VERSION = "1.0";
        /**
         * positionSpms, extParams and spm start as null, and nothing in this class fills them, so
         * they stay null unless the caller assigns them. Each is one String. If several values are
         * to travel in one of them, the caller has to pack them into that string itself; this
         * class does no joining or encoding.
         */
        public String positionSpms;
        public String extParams;
        public String spm;
    }

    /**
     * Response root. Extending BaseOutDo makes it a response type for the MTOP SDK. Its only own
     * state is the data field, which leads into the nested tree below. The class is static, so the
     * JSON binder can create it without an outer instance.
     */
    public static class HotelCrossPageResourcesResponse extends BaseOutDo implements Serializable {
        /**
         * Stays null when the payload has no data section. Every read of the tree below must
         * therefore start with a null check here.
         */
        private HotelCrossPageData data;

        /**
         * Stores the given reference as is, null included. A JSON binder working on private fields
         * needs this public setter to fill data. Tests can also use it to build a response by
         * hand.
         */
        public void setData(HotelCrossPageData data) {
            this.data = data;
        }

        @Override
        public HotelCrossPageData getData() {
            return data;
        }
    }


    /**
     * First wrapper level under the response. It holds only the result bean, so a path from the
     * response to any hotel always passes through getData().getResult().
     */
    public static class HotelCrossPageData implements Serializable{
        /**
         * Null when the payload has no result section; callers check it before calling
         * getCrossOverBean.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        /**
         * Keeps the reference passed in with no copy, so later changes to that ResultBean show
         * through this wrapper.
         */
        public void setResult(ResultBean result) {
            this.result = result;
        }


        /**
         * Holds the single section whose JSON key contains a dot. That key cannot be a Java
         * identifier, which is why its one field needs an explicit name mapping.
         */
        public static class ResultBean implements Serializable{

            /**
             * A dot is not allowed in a Java name, so this annotation tells fastjson that the JSON
             * key cross.over fills crossOverBean. Without it, that key would not match any
             * property and the section would be dropped, leaving the field null. Renaming the Java
             * field is harmless as long as this annotation stays on it.
             */
            @JSONField(name = "cross.over")
            private CrossOverBean crossOverBean;

            /**
             * Returns null both when the payload lacks cross.over and when the key is spelled
             * differently, so a null here cannot tell those two cases apart.
             */
            public CrossOverBean getCrossOverBean() {
                return crossOverBean;
            }

            public void setCrossOverBean(CrossOverBean crossOverBean) {
                this.crossOverBean = crossOverBean;
            }

            /**
             * Wraps the list of entries under cross.over. Its accessor is named getData like the
             * response root's, but it returns a List of DataBean, not HotelCrossPageData, so the
             * two are easy to confuse when reading call chains.
             */
            public static class CrossOverBean implements Serializable{

                /**
                 * May be null when the key is missing or empty when the payload sends an empty
                 * array. Callers that iterate need to handle both, for example by treating null as
                 * zero entries.
                 */
                private List<DataBean> data;

                /**
                 * Returns the held list itself, not a copy, so adding or removing entries through
                 * the result changes this bean's contents.
                 */
                public List<DataBean> getData() {
                    return data;
                }

                public void setData(List<DataBean> data) {
                    this.data = data;
                }
                /**
                 * One entry of the cross.over list. It pairs the content to show with tracking
                 * data. The two are set independently, so an entry may carry content without
                 * trackArgs or the other way round.
                 */
                public static class DataBean implements Serializable{
                    private ContentBean content;
                    /**
                     * Null when the entry has no tracking section; code reading trackInfo must
                     * check this first.
                     */
                    private TrackArgs trackArgs;

                    public ContentBean getContent() {
                        return content;
                    }

                    public TrackArgs getTrackArgs() {
                        return trackArgs;
                    }

                    public void setContent(ContentBean content) {
                        this.content = content;
                    }

                    public void setTrackArgs(TrackArgs trackArgs) {
                        this.trackArgs = trackArgs;
                    }

                    /**
                     * Holds a single string of tracking data. It has the same shape as
                     * TrackArgObjBean further down but is a separate type, so a value of one
                     * cannot be assigned to a field of the other.
                     */
                    public static class TrackArgs implements Serializable{
                        /**
                         * Kept as one opaque String; this class does not split or parse it.
                         */
                        private String trackInfo;

                        public String getTrackInfo() {
                            return trackInfo;
                        }

                        public void setTrackInfo(String trackInfo) {
                            this.trackInfo = trackInfo;
                        }
                    }

                    /**
                     * Content of one entry. It holds text parts, a link, an action-button switch
                     * and the list of hotels. All values are plain strings apart from the list,
                     * and each is null when its key is absent.
                     */
                    public static class ContentBean implements Serializable{
                        private String actText;
                        /**
                         * Typed as a list of HotelsBean, so the element type is fixed by the
                         * declaration and each hotel lands in its own HotelsBean. Null when the
                         * key is absent, and possibly empty.
                         */
                        private List<HotelsBean> hotels;
                        private String infix;
                        /**
                         * Declared as a String rather than a boolean, so the payload's text is
                         * kept as sent. Any show or hide decision must compare text and decide
                         * what null means; nothing here turns it into true or false.
                         */
                        private String isShowActionBtn;
                        /**
                         * prefix, infix and suffix are three independent strings. Nothing in this
                         * class joins them or checks that any of them is present.
                         */
                        private String prefix;
                        private String suffix;
                        private String url;

                        public String getActText() {
                            return actText;
                        }

                        /**
                         * Returns the stored list reference; callers that sort or filter it in
                         * place change what every other holder of this ContentBean sees.
                         */
                        public List<HotelsBean> getHotels() {
                            return hotels;
                        }

                        public String getInfix() {
                            return infix;
                        }

                        public String getIsShowActionBtn() {
                            return isShowActionBtn;
                        }

                        public String getPrefix() {
                            return prefix;
                        }

                        public String getSuffix() {
                            return suffix;
                        }

                        public String getUrl() {
                            return url;
                        }

                        /**
                         * This setter, like the other setters in this bean, stores the argument
                         * unchanged, with no trimming, validation or null check.
                         */
                        public void setActText(String actText) {
                            this.actText = actText;
                        }

                        /**
                         * Takes the list reference as given. A list that is later changed by
                         * whoever passed it in changes this bean too.
                         */
                        public void setHotels(List<HotelsBean> hotels) {
                            this.hotels = hotels;
                        }

                        public void setInfix(String infix) {
                            this.infix = infix;
                        }

                        public void setIsShowActionBtn(String isShowActionBtn) {
                            this.isShowActionBtn = isShowActionBtn;
                        }

                        public void setPrefix(String prefix) {
                            this.prefix = prefix;
                        }

                        public void setSuffix(String suffix) {
                            this.suffix = suffix;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        /**
                         * One hotel in the content's hotels list. Most properties are Strings,
                         * including several that callers may treat as numbers or flags. Only
                         * latitude and longitude are Double. Four properties are nested beans and
                         * seven are lists. The bean has no behavior beyond getters and setters,
                         * and any property can be null.
                         */
                        public static class HotelsBean implements Serializable{

                            /**
                             * Even where a caller treats a value as a number, count or flag, the
                             * field is a String. Arithmetic or true/false tests need an explicit
                             * parse that copes with null and with text that does not parse, such
                             * as an empty string.
                             */
                            private String assistInfo;
                            private String bookedFull;
                            private String brand;
                            private String brandLogo;
                            private String businessPay;
                            private String cityCode;
                            private String commentLabelDesc;
                            private String commentSource;
                            private String companyAssist;
                            private String decorateTime;
                            private String dinamicInventoryDesc;
                            private String distanceStr;
                            /**
                             * Declared as a String, so whatever this key carries is kept as one
                             * string value. Reading structure out of it is left to the caller,
                             * which must also handle null.
                             */
                            private String extendJson;
                            private String firstStay;
                            private String hasRelationSrid;
                            /**
                             * hid, shid and the lowestPrice and lowestRate fields are separate
                             * Strings. Nothing here checks that they agree with one another or
                             * that any of them is set.
                             */
                            private String hid;
                            private String hiddenPrice;
                            private String highRateCount;
                            private String hotelLocationType;
                            private String hotelMapCardType;
                            private String inventoryDesc;
                            private String isAgreement;
                            private String isFavourite;
                            private String isSellOut;
                            /**
                             * Null when the hotel has no link section. Read getUrl and getParams
                             * only after checking this.
                             */
                            private JumpLinkBean jumpLink;
                            /**
                             * Boxed Double rather than primitive double, so a missing coordinate
                             * stays null instead of becoming 0.0. A caller can then tell an absent
                             * value from a real zero.
                             */
                            private Double latitude;
                            private String listingUrl;
                            /**
                             * Same boxing as latitude. The two fields are independent, so one can
                             * be null while the other has a value.
                             */
                            private Double longitude;
                            private String lowestPriceHid;
                            private String lowestPriceItemId;
                            private String lowestPriceRateId;
                            private String lowestPriceRateKey;
                            private String lowestPriceSellerId;
                            private String lowestRateDiscountDesc;
                            private String lowestRateRoomTypeName;
                            private String lowestRateSrid;
                            private String memberRightsTipsIcon;
                            private String memberRightsTipsText;
                            private String name;
                            private String newOnlineBookingBookedFull;
                            private String openingTime;
                            private String orderReceipt;
                            private String oriPrice;
                            private String oriYuanPrice;
                            private String originalPriceWithTax;
                            private String originalPriceWithTaxV2;
                            private String pay4Expensive;
                            private String picUrl;
                            /**
                             * price, oriPrice, yuanPrice, oriYuanPrice and the priceWithTax fields
                             * are all separate Strings. Nothing here derives one from another or
                             * keeps them consistent.
                             */
                            private String price;
                            /**
                             * Despite the name, this is a bean with a fixed set of fields, not a
                             * Map. Keys in the payload that have no matching property in
                             * PriceInfoMapBean are not kept.
                             */
                            private PriceInfoMapBean priceInfoMap;
                            private String priceTips;
                            private String priceTipsShort;
                            private String priceType;
                            private String priceWithTax;
                            private String rateCount;
                            private String rateNumber;
                            private String rateNumberWithoutUnit;
                            private String realAddress;
                            private String recommendBillion;
                            private String scoreDesc;
                            private String shareH5Url;
                            private String shareNtvUrl;
                            private String shid;
                            private String showDescIconFlag;
                            private String showPriceIconFlag;
                            private String star;
                            private String supportType;
                            private String tel;
                            /**
                             * Separate from the TrackArgs bean at entry level. A hotel's tracking
                             * string is read here, and an entry's tracking string through
                             * DataBean.getTrackArgs.
                             */
                            private TrackArgObjBean trackArgObj;
                            private String upgradedRoom;
                            private String version;
                            private String yuanPrice;
                            /**
                             * The leading underscore is kept in the field and in its accessors
                             * get_item_style and set_item_style. Renaming any of them can change
                             * which JSON key, if any, fills this value.
                             */
                            private String _item_style;
                            /**
                             * These List<?> fields fix no element type, so their contents come
                             * back as plain Objects. Callers must test the runtime type before
                             * casting. Java serialization of the hotel succeeds only if those
                             * elements are themselves serializable.
                             */
                            private List<?> descTags;
                            private List<?> hotelDinamicLabelDTOS;
                            private List<?> hotelDynamicLabel4Cards;
                            private List<?> hotelDynamicLabel4CardsV2;
                            /**
                             * Null when the payload has no such section; it holds a single string
                             * field.
                             */
                            private HotelListInfoVOExtendBean hotelListInfoVOExtend;
                            private List<?> hotelRightLabelDTOS;
                            /**
                             * Unlike the List<?> fields, labels and promotionTags name their
                             * element types, so each element is bound to LabelsBean or
                             * PromotionTagsBean and can be read without a cast.
                             */
                            private List<LabelsBean> labels;
                            private List<?> priceTypeLabels;
                            private List<PromotionTagsBean> promotionTags;

                            public String getAssistInfo() {
                                return assistInfo;
                            }

                            public String getBookedFull() {
                                return bookedFull;
                            }

                            public String getBrand() {
                                return brand;
                            }

                            public String getBrandLogo() {
                                return brandLogo;
                            }

                            public String getBusinessPay() {
                                return businessPay;
                            }

                            public String getCityCode() {
                                return cityCode;
                            }

                            public String getCommentLabelDesc() {
                                return commentLabelDesc;
                            }

                            public String getCommentSource() {
                                return commentSource;
                            }

                            public String getCompanyAssist() {
                                return companyAssist;
                            }

                            public String getDecorateTime() {
                                return decorateTime;
                            }

                            public String getDinamicInventoryDesc() {
                                return dinamicInventoryDesc;
                            }

                            public String getDistanceStr() {
                                return distanceStr;
                            }

                            public String getExtendJson() {
                                return extendJson;
                            }

                            public String getFirstStay() {
                                return firstStay;
                            }

                            public String getHasRelationSrid() {
                                return hasRelationSrid;
                            }

                            /**
                             * Returns the raw text. Comparing two hotels by hid needs equals, not
                             * ==, and a null check, because either side may be null.
                             */
                            public String getHid() {
                                return hid;
                            }

                            public String getHiddenPrice() {
                                return hiddenPrice;
                            }

                            public String getHighRateCount() {
                                return highRateCount;
                            }

                            public String getHotelLocationType() {
                                return hotelLocationType;
                            }

                            public String getHotelMapCardType() {
                                return hotelMapCardType;
                            }

                            public String getInventoryDesc() {
                                return inventoryDesc;
                            }

                            public String getIsAgreement() {
                                return isAgreement;
                            }

                            public String getIsFavourite() {
                                return isFavourite;
                            }

                            public String getIsSellOut() {
                                return isSellOut;
                            }

                            public JumpLinkBean getJumpLink() {
                                return jumpLink;
                            }

                            /**
                             * Returns the boxed value. Assigning it to a primitive double, as in
                             * double lat = h.getLatitude(), throws NullPointerException when the
                             * key was missing, so check for null first.
                             */
                            public Double getLatitude() {
                                return latitude;
                            }

                            public String getListingUrl() {
                                return listingUrl;
                            }

                            /**
                             * Same unboxing hazard as getLatitude; a null longitude does not imply
                             * a null latitude.
                             */
                            public Double getLongitude() {
                                return longitude;
                            }

                            public String getLowestPriceHid() {
                                return lowestPriceHid;
                            }

                            public String getLowestPriceItemId() {
                                return lowestPriceItemId;
                            }

                            public String getLowestPriceRateId() {
                                return lowestPriceRateId;
                            }

                            public String getLowestPriceRateKey() {
                                return lowestPriceRateKey;
                            }

                            public String getLowestPriceSellerId() {
                                return lowestPriceSellerId;
                            }

                            public String getLowestRateDiscountDesc() {
                                return lowestRateDiscountDesc;
                            }

                            public String getLowestRateRoomTypeName() {
                                return lowestRateRoomTypeName;
                            }

                            public String getLowestRateSrid() {
                                return lowestRateSrid;
                            }

                            public String getMemberRightsTipsIcon() {
                                return memberRightsTipsIcon;
                            }

                            public String getMemberRightsTipsText() {
                                return memberRightsTipsText;
                            }

                            public String getName() {
                                return name;
                            }

                            public String getNewOnlineBookingBookedFull() {
                                return newOnlineBookingBookedFull;
                            }

                            public String getOpeningTime() {
                                return openingTime;
                            }

                            public String getOrderReceipt() {
                                return orderReceipt;
                            }

                            public String getOriPrice() {
                                return oriPrice;
                            }

                            public String getOriYuanPrice() {
                                return oriYuanPrice;
                            }

                            public String getOriginalPriceWithTax() {
                                return originalPriceWithTax;
                            }

                            public String getOriginalPriceWithTaxV2() {
                                return originalPriceWithTaxV2;
                            }

                            public String getPay4Expensive() {
                                return pay4Expensive;
                            }

                            public String getPicUrl() {
                                return picUrl;
                            }

                            public String getPrice() {
                                return price;
                            }

                            /**
                             * May return null; reading, for example, getTotalPrice needs a null
                             * check on this result first.
                             */
                            public PriceInfoMapBean getPriceInfoMap() {
                                return priceInfoMap;
                            }

                            public String getPriceTips() {
                                return priceTips;
                            }

                            public String getPriceTipsShort() {
                                return priceTipsShort;
                            }

                            public String getPriceType() {
                                return priceType;
                            }

                            public String getPriceWithTax() {
                                return priceWithTax;
                            }

                            public String getRateCount() {
                                return rateCount;
                            }

                            public String getRateNumber() {
                                return rateNumber;
                            }

                            public String getRateNumberWithoutUnit() {
                                return rateNumberWithoutUnit;
                            }

                            public String getRealAddress() {
                                return realAddress;
                            }

                            public String getRecommendBillion() {
                                return recommendBillion;
                            }

                            public String getScoreDesc() {
                                return scoreDesc;
                            }

                            public String getShareH5Url() {
                                return shareH5Url;
                            }

                            public String getShareNtvUrl() {
                                return shareNtvUrl;
                            }

                            public String getShid() {
                                return shid;
                            }

                            public String getShowDescIconFlag() {
                                return showDescIconFlag;
                            }

                            public String getShowPriceIconFlag() {
                                return showPriceIconFlag;
                            }

                            public String getStar() {
                                return star;
                            }

                            public String getSupportType() {
                                return supportType;
                            }

                            public String getTel() {
                                return tel;
                            }

                            public TrackArgObjBean getTrackArgObj() {
                                return trackArgObj;
                            }

                            public String getUpgradedRoom() {
                                return upgradedRoom;
                            }

                            public String getVersion() {
                                return version;
                            }

                            public String getYuanPrice() {
                                return yuanPrice;
                            }

                            /**
                             * The name mirrors the underscored field. The value is returned as
                             * stored, null when the key is absent.
                             */
                            public String get_item_style() {
                                return _item_style;
                            }

                            /**
                             * Returned as List<?>, so callers can read elements only as Object and
                             * cannot add anything but null through this reference without an
                             * unchecked cast.
                             */
                            public List<?> getDescTags() {
                                return descTags;
                            }

                            public List<?> getHotelDinamicLabelDTOS() {
                                return hotelDinamicLabelDTOS;
                            }

                            public List<?> getHotelDynamicLabel4Cards() {
                                return hotelDynamicLabel4Cards;
                            }

                            public List<?> getHotelDynamicLabel4CardsV2() {
                                return hotelDynamicLabel4CardsV2;
                            }

                            public HotelListInfoVOExtendBean getHotelListInfoVOExtend() {
                                return hotelListInfoVOExtend;
                            }

                            public List<?> getHotelRightLabelDTOS() {
                                return hotelRightLabelDTOS;
                            }

                            /**
                             * Returns the held list, possibly null or empty. Each non-null element
                             * is a LabelsBean.
                             */
                            public List<LabelsBean> getLabels() {
                                return labels;
                            }

                            public List<?> getPriceTypeLabels() {
                                return priceTypeLabels;
                            }

                            /**
                             * Returns the held list, possibly null or empty. Each non-null element
                             * is a PromotionTagsBean.
                             */
                            public List<PromotionTagsBean> getPromotionTags() {
                                return promotionTags;
                            }

                            public void setAssistInfo(String assistInfo) {
                                this.assistInfo = assistInfo;
                            }

                            public void setBookedFull(String bookedFull) {
                                this.bookedFull = bookedFull;
                            }

                            public void setBrand(String brand) {
                                this.brand = brand;
                            }

                            public void setBrandLogo(String brandLogo) {
                                this.brandLogo = brandLogo;
                            }

                            public void setBusinessPay(String businessPay) {
                                this.businessPay = businessPay;
                            }

                            public void setCityCode(String cityCode) {
                                this.cityCode = cityCode;
                            }

                            public void setCommentLabelDesc(String commentLabelDesc) {
                                this.commentLabelDesc = commentLabelDesc;
                            }

                            public void setCommentSource(String commentSource) {
                                this.commentSource = commentSource;
                            }

                            public void setCompanyAssist(String companyAssist) {
                                this.companyAssist = companyAssist;
                            }

                            public void setDecorateTime(String decorateTime) {
                                this.decorateTime = decorateTime;
                            }

                            public void setDinamicInventoryDesc(String dinamicInventoryDesc) {
                                this.dinamicInventoryDesc = dinamicInventoryDesc;
                            }

                            public void setDistanceStr(String distanceStr) {
                                this.distanceStr = distanceStr;
                            }

                            public void setExtendJson(String extendJson) {
                                this.extendJson = extendJson;
                            }

                            public void setFirstStay(String firstStay) {
                                this.firstStay = firstStay;
                            }

                            public void setHasRelationSrid(String hasRelationSrid) {
                                this.hasRelationSrid = hasRelationSrid;
                            }

                            public void setHid(String hid) {
                                this.hid = hid;
                            }

                            public void setHiddenPrice(String hiddenPrice) {
                                this.hiddenPrice = hiddenPrice;
                            }

                            public void setHighRateCount(String highRateCount) {
                                this.highRateCount = highRateCount;
                            }

                            public void setHotelLocationType(String hotelLocationType) {
                                this.hotelLocationType = hotelLocationType;
                            }

                            public void setHotelMapCardType(String hotelMapCardType) {
                                this.hotelMapCardType = hotelMapCardType;
                            }

                            public void setInventoryDesc(String inventoryDesc) {
                                this.inventoryDesc = inventoryDesc;
                            }

                            public void setIsAgreement(String isAgreement) {
                                this.isAgreement = isAgreement;
                            }

                            public void setIsFavourite(String isFavourite) {
                                this.isFavourite = isFavourite;
                            }

                            public void setIsSellOut(String isSellOut) {
                                this.isSellOut = isSellOut;
                            }

                            public void setJumpLink(JumpLinkBean jumpLink) {
                                this.jumpLink = jumpLink;
                            }

                            /**
                             * Accepts null, which restores the missing-value state that
                             * getLatitude callers must guard against.
                             */
                            public void setLatitude(Double latitude) {
                                this.latitude = latitude;
                            }

                            public void setListingUrl(String listingUrl) {
                                this.listingUrl = listingUrl;
                            }

                            public void setLongitude(Double longitude) {
                                this.longitude = longitude;
                            }

                            public void setLowestPriceHid(String lowestPriceHid) {
                                this.lowestPriceHid = lowestPriceHid;
                            }

                            public void setLowestPriceItemId(String lowestPriceItemId) {
                                this.lowestPriceItemId = lowestPriceItemId;
                            }

                            public void setLowestPriceRateId(String lowestPriceRateId) {
                                this.lowestPriceRateId = lowestPriceRateId;
                            }

                            public void setLowestPriceRateKey(String lowestPriceRateKey) {
                                this.lowestPriceRateKey = lowestPriceRateKey;
                            }

                            public void setLowestPriceSellerId(String lowestPriceSellerId) {
                                this.lowestPriceSellerId = lowestPriceSellerId;
                            }

                            public void setLowestRateDiscountDesc(String lowestRateDiscountDesc) {
                                this.lowestRateDiscountDesc = lowestRateDiscountDesc;
                            }

                            public void setLowestRateRoomTypeName(String lowestRateRoomTypeName) {
                                this.lowestRateRoomTypeName = lowestRateRoomTypeName;
                            }

                            public void setLowestRateSrid(String lowestRateSrid) {
                                this.lowestRateSrid = lowestRateSrid;
                            }

                            public void setMemberRightsTipsIcon(String memberRightsTipsIcon) {
                                this.memberRightsTipsIcon = memberRightsTipsIcon;
                            }

                            public void setMemberRightsTipsText(String memberRightsTipsText) {
                                this.memberRightsTipsText = memberRightsTipsText;
                            }

                            public void setName(String name) {
                                this.name = name;
                            }

                            public void setNewOnlineBookingBookedFull(String newOnlineBookingBookedFull) {
                                this.newOnlineBookingBookedFull = newOnlineBookingBookedFull;
                            }

                            public void setOpeningTime(String openingTime) {
                                this.openingTime = openingTime;
                            }

                            public void setOrderReceipt(String orderReceipt) {
                                this.orderReceipt = orderReceipt;
                            }

                            public void setOriPrice(String oriPrice) {
                                this.oriPrice = oriPrice;
                            }

                            public void setOriYuanPrice(String oriYuanPrice) {
                                this.oriYuanPrice = oriYuanPrice;
                            }

                            public void setOriginalPriceWithTax(String originalPriceWithTax) {
                                this.originalPriceWithTax = originalPriceWithTax;
                            }

                            public void setOriginalPriceWithTaxV2(String originalPriceWithTaxV2) {
                                this.originalPriceWithTaxV2 = originalPriceWithTaxV2;
                            }

                            public void setPay4Expensive(String pay4Expensive) {
                                this.pay4Expensive = pay4Expensive;
                            }

                            public void setPicUrl(String picUrl) {
                                this.picUrl = picUrl;
                            }

                            public void setPrice(String price) {
                                this.price = price;
                            }

                            public void setPriceInfoMap(PriceInfoMapBean priceInfoMap) {
                                this.priceInfoMap = priceInfoMap;
                            }

                            public void setPriceTips(String priceTips) {
                                this.priceTips = priceTips;
                            }

                            public void setPriceTipsShort(String priceTipsShort) {
                                this.priceTipsShort = priceTipsShort;
                            }

                            public void setPriceType(String priceType) {
                                this.priceType = priceType;
                            }

                            public void setPriceWithTax(String priceWithTax) {
                                this.priceWithTax = priceWithTax;
                            }

                            public void setRateCount(String rateCount) {
                                this.rateCount = rateCount;
                            }

                            public void setRateNumber(String rateNumber) {
                                this.rateNumber = rateNumber;
                            }

                            public void setRateNumberWithoutUnit(String rateNumberWithoutUnit) {
                                this.rateNumberWithoutUnit = rateNumberWithoutUnit;
                            }

                            public void setRealAddress(String realAddress) {
                                this.realAddress = realAddress;
                            }

                            public void setRecommendBillion(String recommendBillion) {
                                this.recommendBillion = recommendBillion;
                            }

                            public void setScoreDesc(String scoreDesc) {
                                this.scoreDesc = scoreDesc;
                            }

                            public void setShareH5Url(String shareH5Url) {
                                this.shareH5Url = shareH5Url;
                            }

                            public void setShareNtvUrl(String shareNtvUrl) {
                                this.shareNtvUrl = shareNtvUrl;
                            }

                            public void setShid(String shid) {
                                this.shid = shid;
                            }

                            public void setShowDescIconFlag(String showDescIconFlag) {
                                this.showDescIconFlag = showDescIconFlag;
                            }

                            public void setShowPriceIconFlag(String showPriceIconFlag) {
                                this.showPriceIconFlag = showPriceIconFlag;
                            }

                            public void setStar(String star) {
                                this.star = star;
                            }

                            public void setSupportType(String supportType) {
                                this.supportType = supportType;
                            }

                            public void setTel(String tel) {
                                this.tel = tel;
                            }

                            public void setTrackArgObj(TrackArgObjBean trackArgObj) {
                                this.trackArgObj = trackArgObj;
                            }

                            public void setUpgradedRoom(String upgradedRoom) {
                                this.upgradedRoom = upgradedRoom;
                            }

                            public void setVersion(String version) {
                                this.version = version;
                            }

                            public void setYuanPrice(String yuanPrice) {
                                this.yuanPrice = yuanPrice;
                            }

                            /**
                             * Stores the value under the underscored field so that get_item_style
                             * returns the same reference.
                             */
                            public void set_item_style(String _item_style) {
                                this._item_style = _item_style;
                            }

                            /**
                             * Accepts a list of any element type, such as a List<String> or a
                             * List<Object>, with no check. Mixed element types pass straight
                             * through to readers of getDescTags.
                             */
                            public void setDescTags(List<?> descTags) {
                                this.descTags = descTags;
                            }

                            public void setHotelDinamicLabelDTOS(List<?> hotelDinamicLabelDTOS) {
                                this.hotelDinamicLabelDTOS = hotelDinamicLabelDTOS;
                            }

                            public void setHotelDynamicLabel4Cards(List<?> hotelDynamicLabel4Cards) {
                                this.hotelDynamicLabel4Cards = hotelDynamicLabel4Cards;
                            }

                            public void setHotelDynamicLabel4CardsV2(List<?> hotelDynamicLabel4CardsV2) {
                                this.hotelDynamicLabel4CardsV2 = hotelDynamicLabel4CardsV2;
                            }

                            public void setHotelListInfoVOExtend(HotelListInfoVOExtendBean hotelListInfoVOExtend) {
                                this.hotelListInfoVOExtend = hotelListInfoVOExtend;
                            }

                            public void setHotelRightLabelDTOS(List<?> hotelRightLabelDTOS) {
                                this.hotelRightLabelDTOS = hotelRightLabelDTOS;
                            }

                            /**
                             * Requires a List<LabelsBean> at compile time. Raw or unchecked lists
                             * could still slip in other objects, which would then fail with
                             * ClassCastException only when an element is read as LabelsBean.
                             */
                            public void setLabels(List<LabelsBean> labels) {
                                this.labels = labels;
                            }

                            public void setPriceTypeLabels(List<?> priceTypeLabels) {
                                this.priceTypeLabels = priceTypeLabels;
                            }

                            public void setPromotionTags(List<PromotionTagsBean> promotionTags) {
                                this.promotionTags = promotionTags;
                            }

                            /**
                             * Link data for one hotel. Both values are single Strings: params is
                             * kept whole and not split into key/value pairs, and nothing here
                             * combines it with url.
                             */
                            public static class JumpLinkBean implements Serializable{
                                private String params;
                                private String url;

                                public String getParams() {
                                    return params;
                                }

                                public String getUrl() {
                                    return url;
                                }

                                public void setParams(String params) {
                                    this.params = params;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }
                            }

                            /**
                             * Price figures for one hotel as eleven String fields. Names with and
                             * without the V2 suffix are distinct fields that are filled
                             * independently. A caller choosing between, say, avgPrice and
                             * avgPriceV2 must handle either being null while the other is set.
                             */
                            public static class PriceInfoMapBean implements Serializable{
                                private String avgPrice;
                                private String avgPriceV2;
                                private String avgSaleAmount;
                                /**
                                 * Kept as text, like the other flags in this tree. Whether to show
                                 * the original price is up to the caller's own comparison of this
                                 * string, including what null means.
                                 */
                                private String isShowOriginalPrice;
                                private String originalAvgPrice;
                                private String originalAvgPriceV2;
                                private String originalTotalPrice;
                                private String originalTotalPriceV2;
                                private String totalPrice;
                                private String totalPriceV2;
                                private String totalSaleAmount;

                                public String getAvgPrice() {
                                    return avgPrice;
                                }

                                public String getAvgPriceV2() {
                                    return avgPriceV2;
                                }

                                public String getAvgSaleAmount() {
                                    return avgSaleAmount;
                                }

                                public String getIsShowOriginalPrice() {
                                    return isShowOriginalPrice;
                                }

                                public String getOriginalAvgPrice() {
                                    return originalAvgPrice;
                                }

                                public String getOriginalAvgPriceV2() {
                                    return originalAvgPriceV2;
                                }

                                public String getOriginalTotalPrice() {
                                    return originalTotalPrice;
                                }

                                public String getOriginalTotalPriceV2() {
                                    return originalTotalPriceV2;
                                }

                                /**
                                 * Returns the stored text unchanged; any currency symbol,
                                 * separator or decimal format is whatever the payload sent.
                                 */
                                public String getTotalPrice() {
                                    return totalPrice;
                                }

                                public String getTotalPriceV2() {
                                    return totalPriceV2;
                                }

                                public String getTotalSaleAmount() {
                                    return totalSaleAmount;
                                }

                                public void setAvgPrice(String avgPrice) {
                                    this.avgPrice = avgPrice;
                                }

                                public void setAvgPriceV2(String avgPriceV2) {
                                    this.avgPriceV2 = avgPriceV2;
                                }

                                public void setAvgSaleAmount(String avgSaleAmount) {
                                    this.avgSaleAmount = avgSaleAmount;
                                }

                                public void setIsShowOriginalPrice(String isShowOriginalPrice) {
                                    this.isShowOriginalPrice = isShowOriginalPrice;
                                }

                                public void setOriginalAvgPrice(String originalAvgPrice) {
                                    this.originalAvgPrice = originalAvgPrice;
                                }

                                public void setOriginalAvgPriceV2(String originalAvgPriceV2) {
                                    this.originalAvgPriceV2 = originalAvgPriceV2;
                                }

                                public void setOriginalTotalPrice(String originalTotalPrice) {
                                    this.originalTotalPrice = originalTotalPrice;
                                }

                                public void setOriginalTotalPriceV2(String originalTotalPriceV2) {
                                    this.originalTotalPriceV2 = originalTotalPriceV2;
                                }

                                public void setTotalPrice(String totalPrice) {
                                    this.totalPrice = totalPrice;
                                }

                                public void setTotalPriceV2(String totalPriceV2) {
                                    this.totalPriceV2 = totalPriceV2;
                                }

                                public void setTotalSaleAmount(String totalSaleAmount) {
                                    this.totalSaleAmount = totalSaleAmount;
                                }
                            }

                            /**
                             * Holds one tracking string for a hotel. It mirrors TrackArgs in
                             * shape, but the two classes are unrelated types.
                             */
                            public static class TrackArgObjBean implements Serializable{
                                private String trackInfo;

                                public String getTrackInfo() {
                                    return trackInfo;
                                }

                                public void setTrackInfo(String trackInfo) {
                                    this.trackInfo = trackInfo;
                                }
                            }

                            /**
                             * Wraps a single String under the hotel's hotelListInfoVOExtend key;
                             * null when the payload omits it.
                             */
                            public static class HotelListInfoVOExtendBean implements Serializable{
                                private String obCheapChannelRate;

                                public String getObCheapChannelRate() {
                                    return obCheapChannelRate;
                                }

                                public void setObCheapChannelRate(String obCheapChannelRate) {
                                    this.obCheapChannelRate = obCheapChannelRate;
                                }
                            }

                            /**
                             * One label attached to a hotel, with ten String properties. show and
                             * normalHidden are text rather than booleans, so callers must decide
                             * how null or unexpected text counts.
                             */
                            public static class LabelsBean implements Serializable {
                                private String color;
                                private String debugInfo;
                                /**
                                 * id is a String, so label ids compare by text. Two labels with
                                 * the same id are kept as separate list entries; nothing here
                                 * removes duplicates.
                                 */
                                private String id;
                                private String memberRightLabel;
                                private String normalHidden;
                                private String otaNew;
                                /**
                                 * pos is kept as text. A caller that orders or places labels by it
                                 * must parse it and handle null.
                                 */
                                private String pos;
                                private String show;
                                private String text;
                                private String value;

                                public String getColor() {
                                    return color;
                                }

                                public String getDebugInfo() {
                                    return debugInfo;
                                }

                                public String getId() {
                                    return id;
                                }

                                public String getMemberRightLabel() {
                                    return memberRightLabel;
                                }

                                public String getNormalHidden() {
                                    return normalHidden;
                                }

                                public String getOtaNew() {
                                    return otaNew;
                                }

                                public String getPos() {
                                    return pos;
                                }

                                public String getShow() {
                                    return show;
                                }

                                public String getText() {
                                    return text;
                                }

                                public String getValue() {
                                    return value;
                                }

                                public void setColor(String color) {
                                    this.color = color;
                                }

                                public void setDebugInfo(String debugInfo) {
                                    this.debugInfo = debugInfo;
                                }

                                public void setId(String id) {
                                    this.id = id;
                                }

                                public void setMemberRightLabel(String memberRightLabel) {
                                    this.memberRightLabel = memberRightLabel;
                                }

                                public void setNormalHidden(String normalHidden) {
                                    this.normalHidden = normalHidden;
                                }

                                public void setOtaNew(String otaNew) {
                                    this.otaNew = otaNew;
                                }

                                public void setPos(String pos) {
                                    this.pos = pos;
                                }

                                public void setShow(String show) {
                                    this.show = show;
                                }

                                public void setText(String text) {
                                    this.text = text;
                                }

                                public void setValue(String value) {
                                    this.value = value;
                                }
                            }

                            /**
                             * Display attributes of one promotion tag: colors, a name and the
                             * bothUrlAndName string. Its name property is separate from
                             * HotelsBean.name even though the accessors share a name.
                             */
                            public static class PromotionTagsBean implements Serializable{
                                private String borderColor;
                                /**
                                 * Stored as a String like the other values; this class gives it no
                                 * boolean meaning and does not relate it to any url.
                                 */
                                private String bothUrlAndName;
                                private String leftColor;
                                /**
                                 * The tag's own name, independent of the hotel's name field; null
                                 * when the tag has no name key.
                                 */
                                private String name;
                                private String nameColor;
                                private String rightColor;

                                public String getBorderColor() {
                                    return borderColor;
                                }

                                public String getBothUrlAndName() {
                                    return bothUrlAndName;
                                }

                                public String getLeftColor() {
                                    return leftColor;
                                }

                                public String getName() {
                                    return name;
                                }

                                public String getNameColor() {
                                    return nameColor;
                                }

                                public String getRightColor() {
                                    return rightColor;
                                }

                                public void setBorderColor(String borderColor) {
                                    this.borderColor = borderColor;
                                }

                                public void setBothUrlAndName(String bothUrlAndName) {
                                    this.bothUrlAndName = bothUrlAndName;
                                }

                                public void setLeftColor(String leftColor) {
                                    this.leftColor = leftColor;
                                }

                                public void setName(String name) {
                                    this.name = name;
                                }

                                public void setNameColor(String nameColor) {
                                    this.nameColor = nameColor;
                                }

                                public void setRightColor(String rightColor) {
                                    this.rightColor = rightColor;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
