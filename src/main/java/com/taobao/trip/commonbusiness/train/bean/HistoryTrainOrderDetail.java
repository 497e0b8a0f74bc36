/*
 * Holds one train order as a tree of plain serializable value objects. The outer bean carries
 * order-level status codes, flags, texts and contact data. Its nested static classes carry the
 * train leg, the price breakdown, the agent, change and refund applications, passengers and
 * display blocks. No method computes or validates anything, and each accessor reads or writes
 * exactly one field, so values come back exactly as stored. A single leg sits in train and
 * subOrders, segmentSubOrders pairs sub-orders with a Train per segment, and
 * changeTicketApplyVOMap keys change applications by Long. Public fields and accessors share the
 * same state, so no call order matters beyond setting a value before reading it.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Declares no constructor, equals or hashCode of its own, so instances compare by identity: two
 * beans with identical data are different keys in a HashMap or HashSet. ObjectOutputStream also
 * writes every object reachable from the fields. Each non-null list, map, SubOrder and
 * cross-station item stored here must therefore be serializable itself, or writeObject throws
 * NotSerializableException.
 */
public class HistoryTrainOrderDetail implements Serializable {
    /**
     * Package-private rather than private, which Java serialization accepts because it only looks
     * for a static final long field with this name. Keeping the value unchanged lets streams
     * written with it read back. Changing it makes those streams fail with InvalidClassException.
     */
    static final long serialVersionUID = -7468177777139027294L;
    /**
     * Null until setActivity runs. The Activity strings start empty, but this reference has no
     * default, so callers must check it for null before calling getActId or getDiscountFee on it.
     */
    Activity activity;
    Agent agent;
    /**
     * Held as a String, not a boolean, so it carries whatever text was stored and is null until
     * set. Call equals on the expected literal rather than on this value, so that a null here
     * yields false instead of a NullPointerException.
     */
    public String biangengButtonDisabled;
    /**
     * Public with no getter or setter. The same holds for fastGrabDesc, grabStrideStationInfoVO,
     * moreSleeperChoose, multiTrip, officelineRefund, sleeperSeatType and paymentType. These
     * fields are reached only by direct field access, and a mapper that discovers properties
     * purely through accessors skips them.
     */
    public String blurGrab;
    /**
     * An int, so it reads 0 until setCanBookCancel stores another value; nothing in this class
     * restricts it to a particular set of values.
     */
    private int canBookCancel;
    private String canCancelAfterPayed;
    public String changeAndRefundNoticeUrl;
    /**
     * Public and null until assigned. Its amounts are longs, while ChangeTicketApplyVO keeps
     * payAmount and refundAmount as ints. Copying a value from here into one of those needs a
     * narrowing cast, which silently keeps only the low 32 bits of anything above
     * Integer.MAX_VALUE.
     */
    public ChangeApplyStatusVO changeApplyStatusVO;
    /**
     * Null until setChangeTicketApplyVOMap runs, because no map is created here. Keys are Long, so
     * a lookup with an Integer or a String finds nothing even when the number matches. For
     * example, get(7) autoboxes to Integer 7, which is not equal to Long 7L, so it returns null.
     */
    Map<Long, ChangeTicketApplyVO> changeTicketApplyVOMap;
    String collectTicketType;
    private ComponentDTO componentDTO;
    /**
     * Seconds are carried as a String, so any countdown must parse it first. Integer.parseInt
     * throws NumberFormatException for null, for an empty value and for text such as "12.5".
     */
    public String countdownSeconds;
    /**
     * Null until setCrossStationInfo runs. The item is stored by reference, so changes made to it
     * through another holder of the same object show up here too.
     */
    TrainCrossStationData.TrainCrossStationDataItem crossStationInfo;
    /**
     * A boxed Integer, so it is null when never set. Unboxing it into an int, for example int code
     * = getFailTicketCode(), throws NullPointerException in that case.
     */
    public Integer failTicketCode;
    public String fastGrabDesc;
    public String gaiQianButtonDisabled;
    private String grabHold2ActivePay;
    public String grabStrideStationInfoVO;
    public boolean hasChangeTicketToPay;
    private String hasReturnOffline;
    /**
     * Carries an is prefix, yet its accessors are isRefundOrder and setRefundOrder. Bean
     * introspection therefore reports a property named refundOrder, while field-based tools see
     * isRefundOrder. isRescheduleOrder on the next line follows the same pattern, so renaming the
     * field or its accessors changes which key a mapper reads or writes.
     */
    private boolean isRefundOrder;
    private boolean isRescheduleOrder;
    public String isShowGaiQianButton;
    /**
     * Despite the is prefix this is an int read through getIsShowUrgeButton, so bean introspection
     * names the property isShowUrgeButton. It starts at 0. The String isShowGaiQianButton above is
     * exposed the same way.
     */
    public int isShowUrgeButton;
    private int loadingRotationRate;
    public boolean moreSleeperChoose;
    public boolean multiTrip;
    public NewOrderStatusVo newOrderStatusVO;
    private String nightTime;
    private String nps;
    /**
     * Null until assigned. OffLineOrderDetail's own fields are public with no accessors, so the
     * object is filled and read only by direct access.
     */
    public OffLineOrderDetail offLineOrderDetail;
    public boolean officelineRefund;
    public OrderDetailText orderDetailText;
    public OrderQuestionInfo orderQuestionInfo;
    public int orderType;
    /**
     * Null until setPriceDetail runs. PriceDetail's empty-string defaults apply only once an
     * instance exists, not to this reference.
     */
    PriceDetail priceDetail;
    private QuestionModuleDTO questionModuleDTO;
    public boolean refundTicket;
    public boolean refundTicketOffline;
    private String rescheduleFailReason;
    private int rescheduleMode;
    private String rescheduleTicketEnd;
    private String rescheduleTicketStart;
    private String rescheduleTips;
    /**
     * Readable through both getReturnButtonDisabledV1 and isReturnButtonDisabledV1, which return
     * this same field. Bean introspection may therefore see two read methods for one property
     * named returnButtonDisabledV1.
     */
    private boolean returnButtonDisabledV1;
    ReturnTicket returnTicket;
    private String returnTicketFailReasonV1;
    /**
     * Public with no accessor, so it is set and read directly. It is null until assigned, unlike
     * subOrders below, which starts as an empty list; code iterating it needs a null check.
     */
    public ArrayList<SegmentSubOrder> segmentSubOrders;
    public int sendStatus;
    private String showMulitTrip;
    private String showMulitTripDepartTime;
    private int showNps;
    /**
     * An int flag with accessors that starts at 0; any meaning of particular values lives in the
     * code that sets and reads it.
     */
    public int showPayButton;
    public boolean showRCProcesssButton;
    private String showSpeedUrl;
    public int showStatus;
    public boolean sleeperSeatType;
    private String speedLevelLoadingText;
    /**
     * One of several independent status values. status, showStatus, sendStatus, orderStatus,
     * payStatus and newOrderStatusVO.orderStatus are stored separately, and nothing here derives
     * one from another, so updating one leaves the others as they were.
     */
    private int status;
    private String statusDesc;
    /**
     * Public, but TicketAmountVO's own fields are package-private, so code outside this package
     * must use its getters and setters to reach them.
     */
    public TicketAmountVO ticketAmountVO;
    private String ticketRefresh;
    private String ticketStandByJumpURL;
    public String ticketStatusChangeTime;
    /**
     * Null until setTrain runs. Each SegmentSubOrder holds its own Train, so an order can carry a
     * Train here and another per segment with no link kept between them.
     */
    Train train;
    /**
     * This run of Strings starts as the empty string instead of null. An instance built through
     * the no-arg constructor returns "" from their getters until a setter stores something else,
     * and passing null to a setter still stores null. Java deserialization does not run these
     * initializers for a Serializable class; the fields take whatever the stream carries.
     */
    public String orderId = "";
    public String alipayId = "";
    public String paymentType = "";
    public String orderStatus = "";
    public String payStatus = "";
    /**
     * Written by both setEOrderId and seteOrderId and read by both getEOrderId and geteOrderId.
     * All four accessors reach this one field. Introspection derives EOrderId from the first pair
     * and eOrderId from the second, so a mapper may emit the value under two keys.
     */
    String eOrderId = "";
    String payTimeLimt = "";
    String refundReason = "";
    String createTime = "";
    String contactName = "";
    String contactMobile = "";
    String address = "";
    String contactMobileForVVIP = "";
    /**
     * Separate from PriceDetail.insuranceCount. Setting one leaves the other unchanged, so the two
     * insurance counts can disagree unless both are written.
     */
    String insuranceCount = "";
    String insuranceTotalPrice = "";
    /**
     * Starts as an empty list, so getSubOrders can be iterated without a null check on a freshly
     * constructed instance. setSubOrders can still replace it with null.
     */
    ArrayList<SubOrder> subOrders = new ArrayList<>();

    /**
     * Pairs a segment's sub-orders with its own Train. The class has getters only, so its public
     * fields are the only way to fill it. Every field is null on construction, including
     * subOrders, unlike the outer bean's list, which starts empty.
     */
    public static class SegmentSubOrder implements Serializable {
        private static final long serialVersionUID = 887168154072944800L;
        public String segmentId;
        public String segmentIndex;
        public ArrayList<SubOrder> subOrders;
        public Train train;

        public String getSegmentId() {
            return this.segmentId;
        }

        public String getSegmentIndex() {
            return this.segmentIndex;
        }

        public ArrayList<SubOrder> getSubOrders() {
            return this.subOrders;
        }

        public Train getTrain() {
            return this.train;
        }
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class's shape. Adding,
     * removing or retyping a field changes that value and makes streams written with the earlier
     * shape fail to deserialize.
     */
    public static class TrainStationVO implements Serializable {
        /**
         * Coordinates are kept as Strings and are null until set. Arithmetic or distance code must
         * parse them first, and Double.parseDouble throws on null or non-numeric text.
         */
        public String latitude;
        public String longitude;
        public String stationAddress;
        public String stationName;
    }

    /**
     * One text entry in a ReturnTicketApplyVO's returnTicketTexts list. It has public fields only,
     * with no accessors.
     */
    public static class ReturnTicketText implements Serializable {
        private static final long serialVersionUID = 1608692337835882185L;
        public String content;
        public String markTime;
        public String step;
        public String title;
        /**
         * Both color fields start at 1 rather than the int default 0, so an entry whose filler
         * never touches them still carries 1. Deserialization does not re-run these initializers;
         * the values come from the stream.
         */
        public int colorLineType = 1;
        public int colorType = 1;
    }

    /**
     * Keeps the price breakdown as Strings and does no parsing or arithmetic. totalPrice is not
     * derived from ticketPrice, ticketCount or the insurance fields; it holds only what was set.
     * Six fields start as "". activityTips, discountFee, insuranceName and the three orderDiscount
     * fields start null, and discountCount starts at 0.
     */
    public static class PriceDetail implements Serializable {
        static final long serialVersionUID = -8169624116805084379L;
        /**
         * activityTips, insuranceName and the three orderDiscount fields have no accessors. They
         * are reached only by direct access, while discountFee and the empty-defaulted fields
         * below are reachable both ways.
         */
        public String activityTips;
        public int discountCount;
        public String discountFee;
        public String insuranceName;
        public String orderDiscountActivityId;
        public String orderDiscountActivityName;
        public String orderDiscountPrice;
        public String totalPrice = "";
        public String ticketPrice = "";
        public String ticketCount = "";
        public String insurancePrice = "";
        public String insuranceCount = "";
        public String refundDiff = "";

        public int getDiscountCount() {
            return this.discountCount;
        }

        public String getDiscountFee() {
            return this.discountFee;
        }

        public String getInsuranceCount() {
            return this.insuranceCount;
        }

        public String getInsurancePrice() {
            return this.insurancePrice;
        }

        public String getRefundDiff() {
            return this.refundDiff;
        }

        public String getTicketCount() {
            return this.ticketCount;
        }

        public String getTicketPrice() {
            return this.ticketPrice;
        }

        public String getTotalPrice() {
            return this.totalPrice;
        }

        public void setDiscountCount(final int discountCount) {
            this.discountCount = discountCount;
        }

        /**
         * Writes the same public field that callers may also assign directly, so whichever write
         * happens last wins.
         */
        public void setDiscountFee(final String discountFee) {
            this.discountFee = discountFee;
        }

        public void setInsuranceCount(final String insuranceCount) {
            this.insuranceCount = insuranceCount;
        }

        public void setInsurancePrice(final String insurancePrice) {
            this.insurancePrice = insurancePrice;
        }

        public void setRefundDiff(final String refundDiff) {
            this.refundDiff = refundDiff;
        }

        public void setTicketCount(final String ticketCount) {
            this.ticketCount = ticketCount;
        }

        public void setTicketPrice(final String ticketPrice) {
            this.ticketPrice = ticketPrice;
        }

        public void setTotalPrice(final String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * Everything except activityRuleDescUrl and rescheduleSwitch defaults to the empty string.
     * activityRuleDescUrl starts null, and rescheduleSwitch starts false, so a fresh Agent reports
     * the switch as off.
     */
    public static class Agent implements Serializable {
        private static final long serialVersionUID = -3693563069238840568L;
        private String activityRuleDescUrl;
        /**
         * Package-private boolean exposed as isRescheduleSwitch and setRescheduleSwitch, so bean
         * introspection names the property rescheduleSwitch.
         */
        boolean rescheduleSwitch;
        /**
         * These two public strings have no accessors. Unlike the package-private strings below
         * them, they are reachable only by direct field access.
         */
        public String rescheduleRemarkChangeRule = "";
        public String rescheduleRemarkChangeCost = "";
        String sellerId = "";
        String agentName = "";
        String mobile = "";
        String customTime = "";
        String remark = "";
        String refundRemark = "";
        String rescheduleRemark = "";

        public String getActivityRuleDescUrl() {
            return this.activityRuleDescUrl;
        }

        public String getAgentName() {
            return this.agentName;
        }

        public String getCustomTime() {
            return this.customTime;
        }

        public String getMobile() {
            return this.mobile;
        }

        public String getRefundRemark() {
            return this.refundRemark;
        }

        public String getRemark() {
            return this.remark;
        }

        public String getRescheduleRemark() {
            return this.rescheduleRemark;
        }

        public String getSellerId() {
            return this.sellerId;
        }

        public boolean isRescheduleSwitch() {
            return this.rescheduleSwitch;
        }

        public void setActivityRuleDescUrl(final String activityRuleDescUrl) {
            this.activityRuleDescUrl = activityRuleDescUrl;
        }

        public void setAgentName(final String agentName) {
            this.agentName = agentName;
        }

        public void setCustomTime(final String customTime) {
            this.customTime = customTime;
        }

        public void setMobile(final String mobile) {
            this.mobile = mobile;
        }

        public void setRefundRemark(final String refundRemark) {
            this.refundRemark = refundRemark;
        }

        public void setRemark(final String remark) {
            this.remark = remark;
        }

        public void setRescheduleRemark(final String rescheduleRemark) {
            this.rescheduleRemark = rescheduleRemark;
        }

        public void setRescheduleSwitch(final boolean rescheduleSwitch) {
            this.rescheduleSwitch = rescheduleSwitch;
        }

        public void setSellerId(final String sellerId) {
            this.sellerId = sellerId;
        }
    }

    /**
     * Used both as the outer bean's train and as each SegmentSubOrder's train. Eleven strings
     * start as "", while both station objects and the seven other strings start null. Every field
     * except multiTrip has a getter and setter as well as being public.
     */
    public static class Train implements Serializable {
        static final long serialVersionUID = -3611065966978916272L;
        public TrainStationVO arriveTrainStationVO;
        public String checkInplace;
        public String costTimeDesc;
        public TrainStationVO depTrainStationVO;
        public String grabCreateFromStation;
        public String grabCreateToStation;
        /**
         * A String, whereas the outer bean's multiTrip is a boolean. The two are unrelated fields,
         * and this one has no accessor.
         */
        public String multiTrip;
        public String trainType;
        public String trainTypeDesc;
        public String departStation = "";
        public String arriveStation = "";
        public String trainNo = "";
        /**
         * Times are plain Strings with no parsing or format checks here. Ordering or duration
         * logic must parse them with whatever format the filler used.
         */
        public String departTime = "";
        public String arriveTime = "";
        public String lineType = "";
        public String showBoardingGates = "";
        public String seatName = "";
        public String seatType = "";
        public String departCity = "";
        public String arriveCity = "";

        public String getArriveCity() {
            return this.arriveCity;
        }

        public String getArriveStation() {
            return this.arriveStation;
        }

        public String getArriveTime() {
            return this.arriveTime;
        }

        public TrainStationVO getArriveTrainStationVO() {
            return this.arriveTrainStationVO;
        }

        public String getCheckInplace() {
            return this.checkInplace;
        }

        public String getCostTimeDesc() {
            return this.costTimeDesc;
        }

        public TrainStationVO getDepTrainStationVO() {
            return this.depTrainStationVO;
        }

        public String getDepartCity() {
            return this.departCity;
        }

        public String getDepartStation() {
            return this.departStation;
        }

        public String getDepartTime() {
            return this.departTime;
        }

        public String getGrabCreateFromStation() {
            return this.grabCreateFromStation;
        }

        public String getGrabCreateToStation() {
            return this.grabCreateToStation;
        }

        public String getLineType() {
            return this.lineType;
        }

        public String getSeatName() {
            return this.seatName;
        }

        public String getSeatType() {
            return this.seatType;
        }

        public String getShowBoardingGates() {
            return this.showBoardingGates;
        }

        public String getTrainNo() {
            return this.trainNo;
        }

        public String getTrainType() {
            return this.trainType;
        }

        /**
         * Returns trainTypeDesc, the value passed to setTrainTypeDesc or written directly to the
         * field.
         */
        public String getTrainTypeDesc() {
            return this.trainTypeDesc;
        }

        public void setArriveCity(final String arriveCity) {
            this.arriveCity = arriveCity;
        }

        public void setArriveStation(final String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public void setArriveTime(final String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public void setArriveTrainStationVO(final TrainStationVO arriveTrainStationVO) {
            this.arriveTrainStationVO = arriveTrainStationVO;
        }

        public void setCheckInplace(final String checkInplace) {
            this.checkInplace = checkInplace;
        }

        public void setCostTimeDesc(final String costTimeDesc) {
            this.costTimeDesc = costTimeDesc;
        }

        public void setDepTrainStationVO(final TrainStationVO depTrainStationVO) {
            this.depTrainStationVO = depTrainStationVO;
        }

        public void setDepartCity(final String departCity) {
            this.departCity = departCity;
        }

        public void setDepartStation(final String departStation) {
            this.departStation = departStation;
        }

        public void setDepartTime(final String departTime) {
            this.departTime = departTime;
        }

        public void setGrabCreateFromStation(final String grabCreateFromStation) {
            this.grabCreateFromStation = grabCreateFromStation;
        }

        public void setGrabCreateToStation(final String grabCreateToStation) {
            this.grabCreateToStation = grabCreateToStation;
        }

        public void setLineType(final String lineType) {
            this.lineType = lineType;
        }

        public void setSeatName(final String seatName) {
            this.seatName = seatName;
        }

        public void setSeatType(final String seatType) {
            this.seatType = seatType;
        }

        public void setShowBoardingGates(final String showBoardingGates) {
            this.showBoardingGates = showBoardingGates;
        }

        public void setTrainNo(final String trainNo) {
            this.trainNo = trainNo;
        }

        public void setTrainType(final String trainType) {
            this.trainType = trainType;
        }

        public void setTrainTypeDesc(final String trainTypeDesc) {
            this.trainTypeDesc = trainTypeDesc;
        }
    }

    /**
     * A small holder whose three strings start as "" and are reached only through the accessors
     * from outside the package, since the fields are package-private.
     */
    public static class Activity implements Serializable {
        private static final long serialVersionUID = 8332046211124751813L;
        String actId = "";
        String actName = "";
        /**
         * Independent of PriceDetail.discountFee. Nothing here copies one into the other.
         */
        String discountFee = "";

        public String getActId() {
            return this.actId;
        }

        public String getActName() {
            return this.actName;
        }

        public String getDiscountFee() {
            return this.discountFee;
        }

        public void setActId(final String actId) {
            this.actId = actId;
        }

        public void setActName(final String actName) {
            this.actName = actName;
        }

        public void setDiscountFee(final String discountFee) {
            this.discountFee = discountFee;
        }
    }
    /**
     * Public strings starting as "" with no serialVersionUID or accessors. The class name ends in
     * Vo, while the outer field and its accessors spell it VO.
     */
    public static class NewOrderStatusVo implements Serializable {
        public String orderStatusText = "";
        public String orderStatus = "";
        public String orderStatusTip = "";
    }
    /**
     * orderQuestionVOs is null until assigned, so iterating it needs a null check. The list is
     * stored and exposed by reference.
     */
    public static class OrderQuestionInfo implements Serializable {
        private static final long serialVersionUID = 8787731182581292994L;
        public String msg;
        public List<OrderQuestionVO> orderQuestionVOs;
        public String title;
        public String url;
    }
    public static class OrderQuestionVO implements Serializable {
        private static final long serialVersionUID = 2158596400918392789L;
        public String name;
        public String url;
    }
    /**
     * All amounts are longs with no arithmetic here. mainTicketTotalPrice is not computed from the
     * other prices, and status starts at 0.
     */
    public static class ChangeApplyStatusVO implements Serializable {
        private static final long serialVersionUID = -2482975977998878629L;

        public String changeApplyId;
        public long changeHandingFee;
        public long changePayPrice;
        public String changeText;
        public long changeTicketPrice;
        public long mainTicketTotalPrice;
        public long refundPrice;
        public int status;
    }
    /**
     * The value type of the outer changeTicketApplyVOMap. Most fields are private behind
     * accessors; checkInplace and mainBizOrderId are also public. Boxed applyId, buyerId and
     * mainBizOrderId are null until set, and the ints start at 0.
     */
    public static class ChangeTicketApplyVO implements Serializable {
        private static final long serialVersionUID = -4329092446833505635L;
        /**
         * A boxed Long, so comparing two ids with == compares references. Use equals, because Long
         * caches only the values -128 to 127, and 200L == 200L on two boxed instances can be
         * false.
         */
        private Long applyId;
        private String arriveStation;
        private String arriveTime;
        private TrainStationVO arriveTrainStationVO;
        private Long buyerId;
        private String changeTicketFailReason;
        private int changeTicketStatus;
        private String changeTicketStatusDesc;
        public String checkInplace;
        private String costTime;
        private String depStation;
        private String depTime;
        private TrainStationVO depTrainStationVO;
        /**
         * Read by isBianGengApplyChange but written by setIsBianGengApplyChange. Bean
         * introspection derives bianGengApplyChange from the getter and isBianGengApplyChange from
         * the setter, so a mapper working through accessors treats them as two different property
         * names.
         */
        private boolean isBianGengApplyChange;
        private String latestPayTime;
        /**
         * A Long here but a String in ReturnTicketApplyVO. Matching the two needs a conversion,
         * because Long.valueOf(5).equals("5") is false.
         */
        public Long mainBizOrderId;
        /**
         * Both amounts are ints starting at 0; widening them to long when combining with
         * ChangeApplyStatusVO's longs loses nothing.
         */
        private int payAmount;
        private int refundAmount;
        private String segmentIndex;
        /**
         * Still read and written by its accessors. The deprecation marks the field only; the
         * getter and setter carry no such marker.
         */
        @Deprecated
        private String showBoardingGates;
        private String trainNumber;

        public Long getApplyId() {
            return this.applyId;
        }

        public String getArriveStation() {
            return this.arriveStation;
        }

        public String getArriveTime() {
            return this.arriveTime;
        }

        public TrainStationVO getArriveTrainStationVO() {
            return this.arriveTrainStationVO;
        }

        public Long getBuyerId() {
            return this.buyerId;
        }

        /**
         * Returns the list itself, so entries a caller adds or removes change this object's
         * passengers directly.
         */
        public List<ChangeTicketPassenger> getChanageTicketPassengerList() {
            return this.chanageTicketPassengerList;
        }

        public String getChangeTicketFailReason() {
            return this.changeTicketFailReason;
        }

        public int getChangeTicketStatus() {
            return this.changeTicketStatus;
        }

        public String getChangeTicketStatusDesc() {
            return this.changeTicketStatusDesc;
        }

        public String getCheckInplace() {
            return this.checkInplace;
        }

        public String getCostTime() {
            return this.costTime;
        }

        public String getDepStation() {
            return this.depStation;
        }

        public String getDepTime() {
            return this.depTime;
        }

        public TrainStationVO getDepTrainStationVO() {
            return this.depTrainStationVO;
        }

        public String getLatestPayTime() {
            return this.latestPayTime;
        }

        public Long getMainBizOrderId() {
            return this.mainBizOrderId;
        }

        public int getPayAmount() {
            return this.payAmount;
        }

        public int getRefundAmount() {
            return this.refundAmount;
        }

        public String getSegmentIndex() {
            return this.segmentIndex;
        }

        public String getShowBoardingGates() {
            return this.showBoardingGates;
        }

        public String getTrainNumber() {
            return this.trainNumber;
        }

        public boolean isBianGengApplyChange() {
            return this.isBianGengApplyChange;
        }

        public void setApplyId(final Long applyId) {
            this.applyId = applyId;
        }

        public void setArriveStation(final String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public void setArriveTime(final String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public void setArriveTrainStationVO(final TrainStationVO arriveTrainStationVO) {
            this.arriveTrainStationVO = arriveTrainStationVO;
        }

        public void setBuyerId(final Long buyerId) {
            this.buyerId = buyerId;
        }

        public void setChanageTicketPassengerList(final List<ChangeTicketPassenger> chanageTicketPassengerList) {
            this.chanageTicketPassengerList = chanageTicketPassengerList;
        }

        public void setChangeTicketFailReason(final String changeTicketFailReason) {
            this.changeTicketFailReason = changeTicketFailReason;
        }

        public void setChangeTicketStatus(final int changeTicketStatus) {
            this.changeTicketStatus = changeTicketStatus;
        }

        public void setChangeTicketStatusDesc(final String changeTicketStatusDesc) {
            this.changeTicketStatusDesc = changeTicketStatusDesc;
        }

        public void setCheckInplace(final String checkInplace) {
            this.checkInplace = checkInplace;
        }

        public void setCostTime(final String costTime) {
            this.costTime = costTime;
        }

        public void setDepStation(final String depStation) {
            this.depStation = depStation;
        }

        public void setDepTime(final String depTime) {
            this.depTime = depTime;
        }

        public void setDepTrainStationVO(final TrainStationVO depTrainStationVO) {
            this.depTrainStationVO = depTrainStationVO;
        }

        public void setIsBianGengApplyChange(final boolean isBianGengApplyChange) {
            this.isBianGengApplyChange = isBianGengApplyChange;
        }

        public void setLatestPayTime(final String latestPayTime) {
            this.latestPayTime = latestPayTime;
        }

        public void setMainBizOrderId(final Long mainBizOrderId) {
            this.mainBizOrderId = mainBizOrderId;
        }

        public void setPayAmount(final int payAmount) {
            this.payAmount = payAmount;
        }

        public void setRefundAmount(final int refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setSegmentIndex(final String segmentIndex) {
            this.segmentIndex = segmentIndex;
        }

        public void setShowBoardingGates(final String showBoardingGates) {
            this.showBoardingGates = showBoardingGates;
        }

        public void setTrainNumber(final String trainNumber) {
            this.trainNumber = trainNumber;
        }

        /**
         * Declared after the methods but still initialized to an empty list at construction,
         * because field initializers run before any constructor body whatever their position in
         * the class. The list stays non-null until setChanageTicketPassengerList stores null.
         */
        List<ChangeTicketPassenger> chanageTicketPassengerList = new ArrayList<>();

    }
    /**
     * One passenger inside a ChangeTicketApplyVO. Prices and fees are Strings with no arithmetic
     * here. discountFee, hasDiscount and refundDiscountFee are public as well as having accessors;
     * the other fields are private and all start null, false or 0.
     */
    public static class ChangeTicketPassenger implements Serializable {
        private static final long serialVersionUID = -2812822839619882294L;
        private String certificateNum;
        private String certificateType;

        private String coachAndSeat;

        public String discountFee;

        /**
         * hasDiscount is a String while hasInsusrance below is a boolean, so the two flags are
         * tested differently. The String is null until set, and the boolean is false by default.
         */
        public String hasDiscount;
        private boolean hasInsusrance;
        private String insusrancePrice;
        private String oldTicketPrice;
        private String passengerName;
        /**
         * Passenger type held as an int that starts at 0; no mapping of its values appears in this
         * class.
         */
        private int passengerTypeInt;

        public String refundDiscountFee;
        private String rescheduleChargeFee;
        private String reschedulePriceWithoutFee;
        private String seat;
        private String seatName;
        private String seatTag;
        private String seatType;
        private String subOrderId;
        /**
         * ticketPrice, oldTicketPrice, reschedulePriceWithoutFee and rescheduleChargeFee are
         * stored independently. None is calculated from the others here.
         */
        private String ticketPrice;

        public String getCertificateNum() {
            return this.certificateNum;
        }

        public String getCertificateType() {
            return this.certificateType;
        }

        public String getCoachAndSeat() {
            return this.coachAndSeat;
        }

        public String getDiscountFee() {
            return this.discountFee;
        }

        public String getHasDiscount() {
            return this.hasDiscount;
        }

        public String getInsusrancePrice() {
            return this.insusrancePrice;
        }

        public String getOldTicketPrice() {
            return this.oldTicketPrice;
        }

        public String getPassengerName() {
            return this.passengerName;
        }

        public int getPassengerTypeInt() {
            return this.passengerTypeInt;
        }

        public String getRefundDiscountFee() {
            return this.refundDiscountFee;
        }

        public String getRescheduleChargeFee() {
            return this.rescheduleChargeFee;
        }

        public String getReschedulePriceWithoutFee() {
            return this.reschedulePriceWithoutFee;
        }

        public String getSeat() {
            return this.seat;
        }

        public String getSeatName() {
            return this.seatName;
        }

        public String getSeatTag() {
            return this.seatTag;
        }

        public String getSeatType() {
            return this.seatType;
        }

        public String getSubOrderId() {
            return this.subOrderId;
        }

        public String getTicketPrice() {
            return this.ticketPrice;
        }

        public boolean isHasInsusrance() {
            return this.hasInsusrance;
        }

        public void setCertificateNum(final String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public void setCertificateType(final String certificateType) {
            this.certificateType = certificateType;
        }

        public void setCoachAndSeat(final String coachAndSeat) {
            this.coachAndSeat = coachAndSeat;
        }

        public void setDiscountFee(final String discountFee) {
            this.discountFee = discountFee;
        }

        public void setHasDiscount(final String hasDiscount) {
            this.hasDiscount = hasDiscount;
        }

        public void setHasInsusrance(final boolean hasInsusrance) {
            this.hasInsusrance = hasInsusrance;
        }

        public void setInsusrancePrice(final String insusrancePrice) {
            this.insusrancePrice = insusrancePrice;
        }

        public void setOldTicketPrice(final String oldTicketPrice) {
            this.oldTicketPrice = oldTicketPrice;
        }

        public void setPassengerName(final String passengerName) {
            this.passengerName = passengerName;
        }

        public void setPassengerTypeInt(final int passengerTypeInt) {
            this.passengerTypeInt = passengerTypeInt;
        }

        public void setRefundDiscountFee(final String refundDiscountFee) {
            this.refundDiscountFee = refundDiscountFee;
        }

        public void setRescheduleChargeFee(final String rescheduleChargeFee) {
            this.rescheduleChargeFee = rescheduleChargeFee;
        }

        public void setReschedulePriceWithoutFee(final String reschedulePriceWithoutFee) {
            this.reschedulePriceWithoutFee = reschedulePriceWithoutFee;
        }

        public void setSeat(final String seat) {
            this.seat = seat;
        }

        public void setSeatName(final String seatName) {
            this.seatName = seatName;
        }

        public void setSeatTag(final String seatTag) {
            this.seatTag = seatTag;
        }

        public void setSeatType(final String seatType) {
            this.seatType = seatType;
        }

        public void setSubOrderId(final String subOrderId) {
            this.subOrderId = subOrderId;
        }

        public void setTicketPrice(final String ticketPrice) {
            this.ticketPrice = ticketPrice;
        }
    }
    /**
     * Public fields with no accessors, filled and read only by direct access. Prices and counts
     * are longs or ints starting at 0, and the strings start null.
     */
    public static class OffLineOrderDetail implements Serializable {
        private static final long serialVersionUID = 768726807457661004L;
        public String expressId;
        public String gaodeid;
        public int paperBackup;
        public String paperBackupInfo;
        public int paperLowSeatCount;
        public int paperType;
        public String pickUpTicketTime;
        public String seatInfo;
        /**
         * servicePrice, ticketServicePrice and transportPrice are separate longs with no total
         * kept in this class. A caller summing them should use Math.addExact if overflow must be
         * detected, since plain long addition wraps silently.
         */
        public long servicePrice;
        public long ticketNum;
        public long ticketServicePrice;
        public String transportAddress;
        public String transportContent;
        public String transportName;
        public String transportPhone;
        public long transportPrice;
    }
    /**
     * Declares no serialVersionUID, so its stream version follows its field layout. componentItem
     * is a raw array, null until assigned.
     */
    public static class ComponentDTO implements Serializable {
        /**
         * An array exposed as a public field, so its elements can be replaced in place by any
         * holder of the reference; length checks must allow for null.
         */
        public ComponentItem[] componentItem;
    }
    public static class ComponentItem implements Serializable {
        public String description;
        public String link;
        public String name;
        public String serviceType;
        public String status;
    }
    /**
     * Like ComponentDTO, it has no serialVersionUID and exposes questionList as a public array
     * that is null until assigned.
     */
    public static class QuestionModuleDTO implements Serializable {
        public String head;
        public String moreLink;
        public QuestionList[] questionList;
    }
    public static class QuestionList implements Serializable {
        public String link;
        public String title;
    }
    /**
     * Public display strings with no accessors. Every string starts null, and progressLinePosition
     * starts at 0.
     */
    public static class OrderDetailText implements Serializable {
        private static final long serialVersionUID = 1170016598418611186L;
        public String bDepDates;
        public String bookdesc;
        public String bseats;
        public String btrains;
        public String canceltxt;
        public String eInvoiceEmail;
        public String grabEndingTime;
        public String grabEndingTimeText;
        public String grabFirstDateText;
        public String grabFirstTrainText;
        public String grabOptionDateText;
        public String grabWarmlyTipText;
        public String insOrderStatusText;
        public String insOrderStatusTextColor;
        public String insOrderTitle;
        public String insureText;
        public String insurelUrl;
        /**
         * An ArrayList that is null until assigned, unlike the outer bean's subOrders; loops over
         * it need a null check.
         */
        public ArrayList<String> kindlyReminder;
        public String offTicketInfoDesc;
        public String onlineBookSeat;
        public String onlineBookSeatTips;
        /**
         * An int position that starts at 0; nothing here bounds it against any length.
         */
        public int progressLinePosition;
        public String progressLineText;
        public String refundTipDefault;
        public String refundTipDeparted;
        public String refundTipNotGetMoney;
        public String refundTipTicketPickUp;
        public String refundYellowText;
        public String sentMarkInfo;
        public String ticketTipsText;
        public String titleText;
    }

    /**
     * Its fields are package-private with no defaults, so they start null and code outside this
     * package reaches them only through the accessors.
     */
    public static class TicketAmountVO implements Serializable {
        /**
         * Shares its value with ReturnTicket and StrideStationInfo. This does not clash, because a
         * serialization stream also records each class's name and matches the version per class.
         */
        static final long serialVersionUID = -7919740605851337282L;
        String endTime;
        String endTimeTitle;
        String middleTime;
        String middleTimeTitle;
        String showRedPoint;
        String startTime;
        String startTimeTitle;
        String subTitle;
        String title;

        public String getEndTime() {
            return this.endTime;
        }

        public String getEndTimeTitle() {
            return this.endTimeTitle;
        }

        public String getMiddleTime() {
            return this.middleTime;
        }

        public String getMiddleTimeTitle() {
            return this.middleTimeTitle;
        }

        public String getShowRedPoint() {
            return this.showRedPoint;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public String getStartTimeTitle() {
            return this.startTimeTitle;
        }

        public String getSubTitle() {
            return this.subTitle;
        }

        public String getTitle() {
            return this.title;
        }

        public void setEndTime(final String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeTitle(final String endTimeTitle) {
            this.endTimeTitle = endTimeTitle;
        }

        public void setMiddleTime(final String middleTime) {
            this.middleTime = middleTime;
        }

        public void setMiddleTimeTitle(final String middleTimeTitle) {
            this.middleTimeTitle = middleTimeTitle;
        }

        public void setShowRedPoint(final String showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

        public void setStartTime(final String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeTitle(final String startTimeTitle) {
            this.startTimeTitle = startTimeTitle;
        }

        public void setSubTitle(final String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(final String title) {
            this.title = title;
        }
    }

    /**
     * Its constructor sets the four strings to "". refundStartTime and refundEndTime stay at the
     * int default 0 until set.
     */
    public static class ReturnTicket implements Serializable {
        static final long serialVersionUID = -7919740605851337282L;
        String beforeTime;
        String beforeTrainDep;
        String handlingFeeRatio;
        /**
         * The refund window bounds are ints with no unit or ordering check here. Nothing stops
         * refundStartTime from being set above refundEndTime.
         */
        int refundEndTime;
        int refundStartTime;
        String timeStatus;

        /**
         * Deserialization does not call this constructor for a Serializable class. A deserialized
         * ReturnTicket therefore holds the streamed values, not these empty defaults.
         */
        public ReturnTicket() {
            this.timeStatus = "";
            this.beforeTrainDep = "";
            this.beforeTime = "";
            this.handlingFeeRatio = "";
        }

        public String getBeforeTime() {
            return this.beforeTime;
        }

        public String getBeforeTrainDep() {
            return this.beforeTrainDep;
        }

        public String getHandlingFeeRatio() {
            return this.handlingFeeRatio;
        }

        public int getRefundEndTime() {
            return this.refundEndTime;
        }

        public int getRefundStartTime() {
            return this.refundStartTime;
        }

        public String getTimeStatus() {
            return this.timeStatus;
        }

        public void setBeforeTime(final String beforeTime) {
            this.beforeTime = beforeTime;
        }

        public void setBeforeTrainDep(final String beforeTrainDep) {
            this.beforeTrainDep = beforeTrainDep;
        }

        public void setHandlingFeeRatio(final String handlingFeeRatio) {
            this.handlingFeeRatio = handlingFeeRatio;
        }

        public void setRefundEndTime(final int refundEndTime) {
            this.refundEndTime = refundEndTime;
        }

        public void setRefundStartTime(final int refundStartTime) {
            this.refundStartTime = refundStartTime;
        }

        public void setTimeStatus(final String timeStatus) {
            this.timeStatus = timeStatus;
        }
    }
    /**
     * Declares no serialVersionUID, so its computed stream version shifts with any field change.
     * All times are Strings, private behind accessors and null until set.
     */
    public static class RefundAlipayDetailVO implements Serializable {
        private String applyDealTime;
        private String applyTime;
        private String bankDealTime;
        private String bankIntoTime;
        /**
         * An int starting at 0; no mapping of its values is defined in this class.
         */
        private int payType;
        private String preBankErrorTime;
        private String preBankIntoTime;
        private String refundBankStatus;
        private String refundSuccTime;
        private String refundTime;
        private String refundToBankTime;

        public String getApplyDealTime() {
            return this.applyDealTime;
        }

        public String getApplyTime() {
            return this.applyTime;
        }

        public String getBankDealTime() {
            return this.bankDealTime;
        }

        public String getBankIntoTime() {
            return this.bankIntoTime;
        }

        public int getPayType() {
            return this.payType;
        }

        public String getPreBankErrorTime() {
            return this.preBankErrorTime;
        }

        public String getPreBankIntoTime() {
            return this.preBankIntoTime;
        }

        public String getRefundBankStatus() {
            return this.refundBankStatus;
        }

        public String getRefundSuccTime() {
            return this.refundSuccTime;
        }

        public String getRefundTime() {
            return this.refundTime;
        }

        public String getRefundToBankTime() {
            return this.refundToBankTime;
        }

        public void setApplyDealTime(final String applyDealTime) {
            this.applyDealTime = applyDealTime;
        }

        public void setApplyTime(final String applyTime) {
            this.applyTime = applyTime;
        }

        public void setBankDealTime(final String bankDealTime) {
            this.bankDealTime = bankDealTime;
        }

        public void setBankIntoTime(final String bankIntoTime) {
            this.bankIntoTime = bankIntoTime;
        }

        public void setPayType(final int payType) {
            this.payType = payType;
        }

        public void setPreBankErrorTime(final String preBankErrorTime) {
            this.preBankErrorTime = preBankErrorTime;
        }

        public void setPreBankIntoTime(final String preBankIntoTime) {
            this.preBankIntoTime = preBankIntoTime;
        }

        public void setRefundBankStatus(final String refundBankStatus) {
            this.refundBankStatus = refundBankStatus;
        }

        public void setRefundSuccTime(final String refundSuccTime) {
            this.refundSuccTime = refundSuccTime;
        }

        public void setRefundTime(final String refundTime) {
            this.refundTime = refundTime;
        }

        public void setRefundToBankTime(final String refundToBankTime) {
            this.refundToBankTime = refundToBankTime;
        }
    }
    /**
     * A refund application. Most fields are package-private with accessors, while discountFee,
     * hasDiscount and refundDiscountFee are also public. Nothing is initialized, so the strings,
     * boxed numbers, Date and list all start null.
     */
    public static class ReturnTicketApplyVO implements Serializable {
        private static final long serialVersionUID = 5181493154484078098L;
        String applyId;
        String arriveStation;
        String arriveTime;
        String certificateNum;
        String certificateType;
        String costTime;
        String depStation;
        String depTime;
        public String discountFee;
        public String hasDiscount;
        /**
         * id is a boxed Long while applyId is a String. The class keeps both without linking them,
         * so each must be set separately.
         */
        Long id;
        String mainBizOrderId;
        String passengerName;
        int passengerTypeInt;

        /**
         * Null until setRefundAlipayDetailVO runs, and stored by reference.
         */
        private RefundAlipayDetailVO refundAlipayDetailVO;
        String refundDesc;

        public String refundDiscountFee;
        String refundFactorge;
        /**
         * A boxed Long, so getRefundFee returns null when never set, and unboxing it into a long
         * throws NullPointerException.
         */
        Long refundFee;
        int refundStatus;
        String refuseReason;
        /**
         * A mutable java.util.Date stored and returned by reference. A caller that calls setTime
         * on the returned object changes this application's refuse time.
         */
        Date refuseTime;
        /**
         * Null until setReturnTicketTexts runs. The list is kept by reference, so later changes
         * through the caller's list appear here.
         */
        private List<ReturnTicketText> returnTicketTexts;
        String seat;
        private String ticketYellow;
        String trainNumber;

        public String getApplyId() {
            return this.applyId;
        }

        public String getArriveStation() {
            return this.arriveStation;
        }

        public String getArriveTime() {
            return this.arriveTime;
        }

        public String getCertificateNum() {
            return this.certificateNum;
        }

        public String getCertificateType() {
            return this.certificateType;
        }

        public String getCostTime() {
            return this.costTime;
        }

        public String getDepStation() {
            return this.depStation;
        }

        public String getDepTime() {
            return this.depTime;
        }

        public String getDiscountFee() {
            return this.discountFee;
        }

        public String getHasDiscount() {
            return this.hasDiscount;
        }

        public Long getId() {
            return this.id;
        }

        public String getMainBizOrderId() {
            return this.mainBizOrderId;
        }

        public String getPassengerName() {
            return this.passengerName;
        }

        public int getPassengerTypeInt() {
            return this.passengerTypeInt;
        }

        public RefundAlipayDetailVO getRefundAlipayDetailVO() {
            return this.refundAlipayDetailVO;
        }

        public String getRefundDesc() {
            return this.refundDesc;
        }

        public String getRefundDiscountFee() {
            return this.refundDiscountFee;
        }

        public String getRefundFactorge() {
            return this.refundFactorge;
        }

        public Long getRefundFee() {
            return this.refundFee;
        }

        public int getRefundStatus() {
            return this.refundStatus;
        }

        public String getRefuseReason() {
            return this.refuseReason;
        }

        /**
         * Returns the stored Date object itself, not a copy, so callers that need an independent
         * value should clone it.
         */
        public Date getRefuseTime() {
            return this.refuseTime;
        }

        public List<ReturnTicketText> getReturnTicketTexts() {
            return this.returnTicketTexts;
        }

        public String getSeat() {
            return this.seat;
        }

        public String getTicketYellow() {
            return this.ticketYellow;
        }

        public String getTrainNumber() {
            return this.trainNumber;
        }

        public void setApplyId(final String applyId) {
            this.applyId = applyId;
        }

        public void setArriveStation(final String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public void setArriveTime(final String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public void setCertificateNum(final String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public void setCertificateType(final String certificateType) {
            this.certificateType = certificateType;
        }

        public void setCostTime(final String costTime) {
            this.costTime = costTime;
        }

        public void setDepStation(final String depStation) {
            this.depStation = depStation;
        }

        public void setDepTime(final String depTime) {
            this.depTime = depTime;
        }

        public void setDiscountFee(final String discountFee) {
            this.discountFee = discountFee;
        }

        public void setHasDiscount(final String hasDiscount) {
            this.hasDiscount = hasDiscount;
        }

        public void setId(final Long id) {
            this.id = id;
        }

        public void setMainBizOrderId(final String mainBizOrderId) {
            this.mainBizOrderId = mainBizOrderId;
        }

        public void setPassengerName(final String passengerName) {
            this.passengerName = passengerName;
        }

        public void setPassengerTypeInt(final int passengerTypeInt) {
            this.passengerTypeInt = passengerTypeInt;
        }

        public void setRefundAlipayDetailVO(final RefundAlipayDetailVO refundAlipayDetailVO) {
            this.refundAlipayDetailVO = refundAlipayDetailVO;
        }

        public void setRefundDesc(final String refundDesc) {
            this.refundDesc = refundDesc;
        }

        public void setRefundDiscountFee(final String refundDiscountFee) {
            this.refundDiscountFee = refundDiscountFee;
        }

        public void setRefundFactorge(final String refundFactorge) {
            this.refundFactorge = refundFactorge;
        }

        public void setRefundFee(final Long refundFee) {
            this.refundFee = refundFee;
        }

        public void setRefundStatus(final int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public void setRefuseReason(final String refuseReason) {
            this.refuseReason = refuseReason;
        }

        public void setRefuseTime(final Date refuseTime) {
            this.refuseTime = refuseTime;
        }

        public void setReturnTicketTexts(final List<ReturnTicketText> returnTicketTexts) {
            this.returnTicketTexts = returnTicketTexts;
        }

        public void setSeat(final String seat) {
            this.seat = seat;
        }

        public void setTicketYellow(final String ticketYellow) {
            this.ticketYellow = ticketYellow;
        }

        public void setTrainNumber(final String trainNumber) {
            this.trainNumber = trainNumber;
        }
    }
    /**
     * Three package-private strings that start null and are reached from outside the package only
     * through the accessors.
     */
    public static class StrideStationInfo implements Serializable {
        static final long serialVersionUID = -7919740605851337282L;
        String arriveStation;
        String fromStation;
        String strideDesc;

        public String getArriveStation() {
            return this.arriveStation;
        }

        public String getFromStation() {
            return this.fromStation;
        }

        public String getStrideDesc() {
            return this.strideDesc;
        }

        public void setArriveStation(final String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public void setFromStation(final String fromStation) {
            this.fromStation = fromStation;
        }

        public void setStrideDesc(final String strideDesc) {
            this.strideDesc = strideDesc;
        }
    }

    public Activity getActivity() {
        return this.activity;
    }
    public String getAddress() {
        return this.address;
    }
    public Agent getAgent() {
        return this.agent;
    }
    public String getAlipayId() {
        return this.alipayId;
    }
    public String getBiangengButtonDisabled() {
        return this.biangengButtonDisabled;
    }
    public int getCanBookCancel() {
        return this.canBookCancel;
    }
    public String getCanCancelAfterPayed() {
        return this.canCancelAfterPayed;
    }
    public String getChangeAndRefundNoticeUrl() {
        return this.changeAndRefundNoticeUrl;
    }
    /**
     * Returns the stored map itself, which is null until set. Callers must check for null, and any
     * put or remove they make changes this bean.
     */
    public Map<Long, ChangeTicketApplyVO> getChangeTicketApplyVOMap() {
        return this.changeTicketApplyVOMap;
    }
    public String getCollectTicketType() {
        return this.collectTicketType;
    }
    public ComponentDTO getComponentDTO() {
        return this.componentDTO;
    }
    public String getContactMobile() {
        return this.contactMobile;
    }
    public String getContactMobileForVVIP() {
        return this.contactMobileForVVIP;
    }
    public String getContactName() {
        return this.contactName;
    }
    public String getCountdownSeconds() {
        return this.countdownSeconds;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public TrainCrossStationData.TrainCrossStationDataItem getCrossStationInfo() {
        return this.crossStationInfo;
    }
    /**
     * Reads the same field as geteOrderId below. Either spelling returns the value stored by
     * setEOrderId or seteOrderId.
     */
    public String getEOrderId() {
        return this.eOrderId;
    }
    /**
     * May return null, since the field is a boxed Integer with no default.
     */
    public Integer getFailTicketCode() {
        return this.failTicketCode;
    }
    public String getGaiQianButtonDisabled() {
        return this.gaiQianButtonDisabled;
    }
    public String getGrabHold2ActivePay() {
        return this.grabHold2ActivePay;
    }
    public String getHasReturnOffline() {
        return this.hasReturnOffline;
    }
    public String getInsuranceCount() {
        return this.insuranceCount;
    }
    public String getInsuranceTotalPrice() {
        return this.insuranceTotalPrice;
    }
    public String getIsShowGaiQianButton() {
        return this.isShowGaiQianButton;
    }
    public int getIsShowUrgeButton() {
        return this.isShowUrgeButton;
    }
    public int getLoadingRotationRate() {
        return this.loadingRotationRate;
    }
    public NewOrderStatusVo getNewOrderStatusVO() {
        return this.newOrderStatusVO;
    }
    public String getNightTime() {
        return this.nightTime;
    }
    public String getNps() {
        return this.nps;
    }
    public OffLineOrderDetail getOffLineOrderDetail() {
        return this.offLineOrderDetail;
    }
    public OrderDetailText getOrderDetailText() {
        return this.orderDetailText;
    }
    public String getOrderId() {
        return this.orderId;
    }
    public OrderQuestionInfo getOrderQuestionInfo() {
        return this.orderQuestionInfo;
    }
    public String getOrderStatus() {
        return this.orderStatus;
    }
    public int getOrderType() {
        return this.orderType;
    }
    public String getPayStatus() {
        return this.payStatus;
    }
    public String getPayTimeLimt() {
        return this.payTimeLimt;
    }
    public PriceDetail getPriceDetail() {
        return this.priceDetail;
    }
    public QuestionModuleDTO getQuestionModuleDTO() {
        return this.questionModuleDTO;
    }
    public String getRefundReason() {
        return this.refundReason;
    }
    public String getRescheduleFailReason() {
        return this.rescheduleFailReason;
    }
    public int getRescheduleMode() {
        return this.rescheduleMode;
    }
    public String getRescheduleTicketEnd() {
        return this.rescheduleTicketEnd;
    }
    public String getRescheduleTicketStart() {
        return this.rescheduleTicketStart;
    }
    public String getRescheduleTips() {
        return this.rescheduleTips;
    }
    /**
     * Returns the same field as isReturnButtonDisabledV1; both exist as read methods for one
     * boolean.
     */
    public boolean getReturnButtonDisabledV1() {
        return this.returnButtonDisabledV1;
    }
    public ReturnTicket getReturnTicket() {
        return this.returnTicket;
    }
    public String getReturnTicketFailReasonV1() {
        return this.returnTicketFailReasonV1;
    }
    public int getSendStatus() {
        return this.sendStatus;
    }
    public String getShowMulitTrip() {
        return this.showMulitTrip;
    }
    public String getShowMulitTripDepartTime() {
        return this.showMulitTripDepartTime;
    }
    public int getShowNps() {
        return this.showNps;
    }
    public int getShowPayButton() {
        return this.showPayButton;
    }
    public String getShowSpeedUrl() {
        return this.showSpeedUrl;
    }
    public int getShowStatus() {
        return this.showStatus;
    }
    public String getSpeedLevelLoadingText() {
        return this.speedLevelLoadingText;
    }
    public int getStatus() {
        return this.status;
    }
    public String getStatusDesc() {
        return this.statusDesc;
    }
    /**
     * Returns the live list, which starts empty, so adding to the result adds to this order's
     * sub-orders.
     */
    public ArrayList<SubOrder> getSubOrders() {
        return this.subOrders;
    }
    public TicketAmountVO getTicketAmountVO() {
        return this.ticketAmountVO;
    }
    public String getTicketRefresh() {
        return this.ticketRefresh;
    }
    public String getTicketStandByJumpURL() {
        return this.ticketStandByJumpURL;
    }
    public String getTicketStatusChangeTime() {
        return this.ticketStatusChangeTime;
    }
    public Train getTrain() {
        return this.train;
    }
    /**
     * Alternate spelling of getEOrderId over the same field. Introspection names this property
     * eOrderId rather than EOrderId.
     */
    public String geteOrderId() {
        return this.eOrderId;
    }
    public boolean isHasChangeTicketToPay() {
        return this.hasChangeTicketToPay;
    }
    /**
     * Reads the isRefundOrder field; paired with setRefundOrder, it exposes the property under the
     * name refundOrder.
     */
    public boolean isRefundOrder() {
        return this.isRefundOrder;
    }
    public boolean isRefundTicket() {
        return this.refundTicket;
    }
    public boolean isRefundTicketOffline() {
        return this.refundTicketOffline;
    }
    public boolean isRescheduleOrder() {
        return this.isRescheduleOrder;
    }
    public boolean isReturnButtonDisabledV1() {
        return this.returnButtonDisabledV1;
    }
    public boolean isShowRCProcesssButton() {
        return this.showRCProcesssButton;
    }
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }
    public void setAddress(final String address) {
        this.address = address;
    }
    public void setAgent(final Agent agent) {
        this.agent = agent;
    }
    public void setAlipayId(final String alipayId) {
        this.alipayId = alipayId;
    }
    public void setBiangengButtonDisabled(final String biangengButtonDisabled) {
        this.biangengButtonDisabled = biangengButtonDisabled;
    }
    public void setCanBookCancel(final int canBookCancel) {
        this.canBookCancel = canBookCancel;
    }
    public void setCanCancelAfterPayed(final String canCancelAfterPayed) {
        this.canCancelAfterPayed = canCancelAfterPayed;
    }
    public void setChangeAndRefundNoticeUrl(final String changeAndRefundNoticeUrl) {
        this.changeAndRefundNoticeUrl = changeAndRefundNoticeUrl;
    }
    /**
     * Stores the given map by reference without copying it, so later changes by the caller show
     * through getChangeTicketApplyVOMap. Passing null clears it.
     */
    public void setChangeTicketApplyVOMap(final Map<Long, ChangeTicketApplyVO> changeTicketApplyVOMap) {
        this.changeTicketApplyVOMap = changeTicketApplyVOMap;
    }
    public void setCollectTicketType(final String collectTicketType) {
        this.collectTicketType = collectTicketType;
    }
    public void setComponentDTO(final ComponentDTO componentDTO) {
        this.componentDTO = componentDTO;
    }
    public void setContactMobile(final String contactMobile) {
        this.contactMobile = contactMobile;
    }
    public void setContactMobileForVVIP(final String contactMobileForVVIP) {
        this.contactMobileForVVIP = contactMobileForVVIP;
    }
    public void setContactName(final String contactName) {
        this.contactName = contactName;
    }
    public void setCountdownSeconds(final String countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }
    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }
    public void setCrossStationInfo(final TrainCrossStationData.TrainCrossStationDataItem crossStationInfo) {
        this.crossStationInfo = crossStationInfo;
    }
    /**
     * Writes the same field as seteOrderId. Using either setter leaves both getters returning the
     * new value.
     */
    public void setEOrderId(final String eOrderId) {
        this.eOrderId = eOrderId;
    }
    /**
     * Accepts null, which getFailTicketCode then returns as is.
     */
    public void setFailTicketCode(final Integer failTicketCode) {
        this.failTicketCode = failTicketCode;
    }
    public void setGaiQianButtonDisabled(final String gaiQianButtonDisabled) {
        this.gaiQianButtonDisabled = gaiQianButtonDisabled;
    }
    public void setGrabHold2ActivePay(final String grabHold2ActivePay) {
        this.grabHold2ActivePay = grabHold2ActivePay;
    }
    public void setHasChangeTicketToPay(final boolean hasChangeTicketToPay) {
        this.hasChangeTicketToPay = hasChangeTicketToPay;
    }
    public void setHasReturnOffline(final String hasReturnOffline) {
        this.hasReturnOffline = hasReturnOffline;
    }
    public void setInsuranceCount(final String insuranceCount) {
        this.insuranceCount = insuranceCount;
    }
    public void setInsuranceTotalPrice(final String insuranceTotalPrice) {
        this.insuranceTotalPrice = insuranceTotalPrice;
    }
    public void setIsShowGaiQianButton(final String isShowGaiQianButton) {
        this.isShowGaiQianButton = isShowGaiQianButton;
    }
    public void setIsShowUrgeButton(final int isShowUrgeButton) {
        this.isShowUrgeButton = isShowUrgeButton;
    }
    public void setLoadingRotationRate(final int loadingRotationRate) {
        this.loadingRotationRate = loadingRotationRate;
    }
    public void setNewOrderStatusVO(final NewOrderStatusVo newOrderStatusVO) {
        this.newOrderStatusVO = newOrderStatusVO;
    }
    public void setNightTime(final String nightTime) {
        this.nightTime = nightTime;
    }
    public void setNps(final String nps) {
        this.nps = nps;
    }
    public void setOffLineOrderDetail(final OffLineOrderDetail offLineOrderDetail) {
        this.offLineOrderDetail = offLineOrderDetail;
    }
    public void setOrderDetailText(final OrderDetailText orderDetailText) {
        this.orderDetailText = orderDetailText;
    }
    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }
    public void setOrderQuestionInfo(final OrderQuestionInfo orderQuestionInfo) {
        this.orderQuestionInfo = orderQuestionInfo;
    }
    public void setOrderStatus(final String orderStatus) {
        this.orderStatus = orderStatus;
    }
    public void setOrderType(final int orderType) {
        this.orderType = orderType;
    }
    public void setPayStatus(final String payStatus) {
        this.payStatus = payStatus;
    }
    public void setPayTimeLimt(final String payTimeLimt) {
        this.payTimeLimt = payTimeLimt;
    }
    public void setPriceDetail(final PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
    }
    public void setQuestionModuleDTO(final QuestionModuleDTO questionModuleDTO) {
        this.questionModuleDTO = questionModuleDTO;
    }
    /**
     * Writes isRefundOrder. Together with isRefundOrder() it forms the bean property refundOrder.
     */
    public void setRefundOrder(final boolean isRefundOrder) {
        this.isRefundOrder = isRefundOrder;
    }
    public void setRefundReason(final String refundReason) {
        this.refundReason = refundReason;
    }
    public void setRefundTicket(final boolean refundTicket) {
        this.refundTicket = refundTicket;
    }
    public void setRefundTicketOffline(final boolean refundTicketOffline) {
        this.refundTicketOffline = refundTicketOffline;
    }
    public void setRescheduleFailReason(final String rescheduleFailReason) {
        this.rescheduleFailReason = rescheduleFailReason;
    }
    public void setRescheduleMode(final int rescheduleMode) {
        this.rescheduleMode = rescheduleMode;
    }
    public void setRescheduleOrder(final boolean isRescheduleOrder) {
        this.isRescheduleOrder = isRescheduleOrder;
    }
    public void setRescheduleTicketEnd(final String rescheduleTicketEnd) {
        this.rescheduleTicketEnd = rescheduleTicketEnd;
    }
    public void setRescheduleTicketStart(final String rescheduleTicketStart) {
        this.rescheduleTicketStart = rescheduleTicketStart;
    }
    public void setRescheduleTips(final String rescheduleTips) {
        this.rescheduleTips = rescheduleTips;
    }
    /**
     * The only setter for returnButtonDisabledV1; both of its getters then see the new value.
     */
    public void setReturnButtonDisabledV1(final boolean returnButtonDisabledV1) {
        this.returnButtonDisabledV1 = returnButtonDisabledV1;
    }
    public void setReturnTicket(final ReturnTicket returnTicket) {
        this.returnTicket = returnTicket;
    }
    public void setReturnTicketFailReasonV1(final String returnTicketFailReasonV1) {
        this.returnTicketFailReasonV1 = returnTicketFailReasonV1;
    }
    public void setSendStatus(final int sendStatus) {
        this.sendStatus = sendStatus;
    }
    public void setShowMulitTrip(final String showMulitTrip) {
        this.showMulitTrip = showMulitTrip;
    }
    public void setShowMulitTripDepartTime(final String showMulitTripDepartTime) {
        this.showMulitTripDepartTime = showMulitTripDepartTime;
    }
    public void setShowNps(final int showNps) {
        this.showNps = showNps;
    }
    public void setShowPayButton(final int showPayButton) {
        this.showPayButton = showPayButton;
    }
    public void setShowRCProcesssButton(final boolean showRCProcesssButton) {
        this.showRCProcesssButton = showRCProcesssButton;
    }
    public void setShowSpeedUrl(final String showSpeedUrl) {
        this.showSpeedUrl = showSpeedUrl;
    }
    public void setShowStatus(final int showStatus) {
        this.showStatus = showStatus;
    }
    public void setSpeedLevelLoadingText(final String speedLevelLoadingText) {
        this.speedLevelLoadingText = speedLevelLoadingText;
    }
    public void setStatus(final int status) {
        this.status = status;
    }
    public void setStatusDesc(final String statusDesc) {
        this.statusDesc = statusDesc;
    }
    /**
     * Replaces the list reference rather than copying elements. Passing null makes getSubOrders
     * return null, which the empty default otherwise avoids.
     */
    public void setSubOrders(final ArrayList<SubOrder> subOrders) {
        this.subOrders = subOrders;
    }
    public void setTicketAmountVO(final TicketAmountVO ticketAmountVO) {
        this.ticketAmountVO = ticketAmountVO;
    }
    public void setTicketRefresh(final String ticketRefresh) {
        this.ticketRefresh = ticketRefresh;
    }
    public void setTicketStandByJumpURL(final String ticketStandByJumpURL) {
        this.ticketStandByJumpURL = ticketStandByJumpURL;
    }
    public void setTicketStatusChangeTime(final String ticketStatusChangeTime) {
        this.ticketStatusChangeTime = ticketStatusChangeTime;
    }
    /**
     * Stores the reference only. Segment trains in segmentSubOrders are not updated to match.
     */
    public void setTrain(final Train train) {
        this.train = train;
    }
    /**
     * Alternate spelling of setEOrderId over the same field, so the last call to either one
     * decides the stored value.
     */
    public void seteOrderId(final String eOrderId) {
        this.eOrderId = eOrderId;
    }
}
