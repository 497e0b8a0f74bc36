/*
 * Holds one passenger's ticket within a train order: seat and price, the passenger's document,
 * refund and change flags with their tip texts, status, insurance and the trip data from before a
 * change. It can be passed between Android components as a Parcelable and stored with Java
 * serialization, and a fastjson annotation keeps seatTip out of JSON output. writeToParcel and the
 * Parcel constructor must match field for field in order and type. CREATOR is how Android reaches
 * that constructor.
 */
package com.taobao.trip.commonbusiness.train.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SubOrder implements Serializable, Parcelable {

    /**
     * Android looks up this public static field by name to rebuild SubOrder objects.
     * createFromParcel passes the parcel to the protected constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<SubOrder> CREATOR = new Creator<SubOrder>() {
        @Override
        public SubOrder createFromParcel(Parcel source) {
            return new SubOrder(source);
        }

        @Override
        public SubOrder[] newArray(int size) {
            return new SubOrder[size];
        }
    };
    /**
     * Fixed Java serialization id. Changing it breaks reading SubOrder objects serialized before
     * the change.
     */
    private static final long serialVersionUID = -5416364924748744825L;
    /**
     * The two show flags are ints and the four tip strings default to null, unlike most String
     * fields here, which start as "".
     */
    public int showCantRefundTip;
    public int showCantChangeTip;
    public String cantRefundTip1;
    public String cantRefundTip2;
    public String cantChangeTip1;
    public String cantChangeTip2;

    /**
     * 席位类型后面的标签
     */
    public String seatTag = "";

    /**
     * 是否是去程
     */
    public String isDepart = "";

    /**
     * 上次改签/退票申请类型
     */
    public int lastApplyType;
    /**
     * 子单ID
     */
    public String subOrderId = "";

    /**
     * 车厢及座位
     */
    public String coachAndSeat = "";

    /**
     * 票价
     */
    public String ticketPrice = "";

    /**
     * discountFee and hasDiscount are kept as Strings, not as a number and a boolean, default to
     * null, and are parcelled with writeString.
     */
    public String discountFee;
    public String hasDiscount;

    /**
     * 席位类型
     */
    public String seatType = "";

    /**
     * 乘车人姓名
     */
    public String passengerName = "";
    /**
     * 乘车人证件类型
     */
    public String certType = "";
    /**
     * 乘车人证件号码
     */
    public String certNum = "";
    /**
     * 乘车人坐席描述
     */
    public String seatDesc = "";
    /**
     * 乘车人退票状态
     */
    public String refundStatus = "";
    /**
     * 乘车人退票状态描述
     */
    public String refundDesc = "";
    /**
     * 乘客类型
     */
    public String passengerType = "";

    /**
     * 退票字段
     */
    public boolean canRefundV1;

    /**
     * canRefundV1 and canRefund are separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    public boolean isCanRefundV1() {
        return canRefundV1;
    }

    public void setCanRefundV1(boolean canRefundV1) {
        this.canRefundV1 = canRefundV1;
    }

    /**
     * 退票
     */
    public boolean canRefund;
     /**
     * 改签
     */
    public boolean canReschedule;

    public boolean isCanChangeArriveStation() {
		return canChangeArriveStation;
	}

	public void setCanChangeArriveStation(boolean canChangeArriveStation) {
		this.canChangeArriveStation = canChangeArriveStation;
	}

	/**
    * 变更到站
    */
    public boolean canChangeArriveStation;

    /**
     * 订单状态
     */
    public int status;
    /**
     * 订单状态描述
     */
    public String statusDesc;
    /**
     * 退票信息
     */
    public HistoryTrainOrderDetail.ReturnTicketApplyVO returnTicketApplyVO;

    /**
     * 保险
     */
    public boolean hasInsurance;
    /**
     * 改前出发站
     */
    public String changeDepartStation;
    /**
     * 改前到达站
     */
    public String changeArriveStation;
    /**
     * 改签前车次
     */
    public String changeTrainNo;
    /**
     * 改签前到达时间
     */
    public String changeArriveTime;
    /**
     * segmentIndex, segmentId and passengerId have no accessors. segmentIndex starts at 0 and the
     * two strings at null.
     */
    public int segmentIndex;
    public String segmentId;
    public String passengerId;

    public String getSeatTip() {
        return seatTip;
    }

    public void setSeatTip(String seatTip) {
        this.seatTip = seatTip;
    }

    /**
     * fastjson leaves seatTip out when it writes a SubOrder as JSON, but the field still goes into
     * the parcel, as the last entry, and into Java serialization.
     */
    @JSONField(serialize = false)
    public String seatTip; //席别提示

    public String rescheduleApplyId; //改签申请单号

    public String getRescheduleApplyId() {
        return rescheduleApplyId;
    }

    public void setRescheduleApplyId(String rescheduleApplyId) {
        this.rescheduleApplyId = rescheduleApplyId;
    }

    public String getCantChangeTip1() {
        return cantChangeTip1;
    }

    public void setCantChangeTip1(String cantChangeTip1) {
        this.cantChangeTip1 = cantChangeTip1;
    }

    public String getCantChangeTip2() {
        return cantChangeTip2;
    }

    public void setCantChangeTip2(String cantChangeTip2) {
        this.cantChangeTip2 = cantChangeTip2;
    }

    public String getCantRefundTip1() {
        return cantRefundTip1;
    }

    public void setCantRefundTip1(String cantRefundTip1) {
        this.cantRefundTip1 = cantRefundTip1;
    }

    public String getCantRefundTip2() {
        return cantRefundTip2;
    }

    public void setCantRefundTip2(String cantRefundTip2) {
        this.cantRefundTip2 = cantRefundTip2;
    }

    public int getShowCantChangeTip() {
        return showCantChangeTip;
    }

    public void setShowCantChangeTip(int showCantChangeTip) {
        this.showCantChangeTip = showCantChangeTip;
    }

    public int getShowCantRefundTip() {
        return showCantRefundTip;
    }

    public void setShowCantRefundTip(int showCantRefundTip) {
        this.showCantRefundTip = showCantRefundTip;
    }

    public String getSeatTag() {
        return seatTag;
    }

    public void setSeatTag(String seatTag) {
        this.seatTag = seatTag;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(String hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this one
     * keeps new SubOrder() available. Objects made this way start with the field defaults, for
     * example "" for subOrderId and 0 for status.
     */
    public SubOrder() {
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getCoachAndSeat() {
        return coachAndSeat;
    }

    public void setCoachAndSeat(String coachAndSeat) {
        this.coachAndSeat = coachAndSeat;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getSeatDesc() {
        return seatDesc;
    }

    public void setSeatDesc(String seatDesc) {
        this.seatDesc = seatDesc;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public boolean isCanReschedule() {
        return canReschedule;
    }

    public void setCanReschedule(boolean canReschedule) {
        this.canReschedule = canReschedule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public HistoryTrainOrderDetail.ReturnTicketApplyVO getReturnTicketApplyVO() {
        return returnTicketApplyVO;
    }

    public void setReturnTicketApplyVO(HistoryTrainOrderDetail.ReturnTicketApplyVO returnTicketApplyVO) {
        this.returnTicketApplyVO = returnTicketApplyVO;
    }

    public boolean isHasInsurance() {
        return hasInsurance;
    }

    public void setHasInsurance(boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    /**
     * Writes all 39 instance fields in a fixed sequence that the Parcel constructor reads back.
     * The parcel stores no field names, so adding, removing or moving a write without the same
     * change in the constructor shifts every later value. Example: writing hasInsurance before
     * rescheduleApplyId would load wrong values into rescheduleApplyId and each field read after
     * it. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showCantRefundTip);
        dest.writeInt(this.showCantChangeTip);
        dest.writeString(this.cantRefundTip1);
        dest.writeString(this.cantRefundTip2);
        dest.writeString(this.cantChangeTip1);
        dest.writeString(this.cantChangeTip2);
        dest.writeString(this.seatTag);
        dest.writeInt(this.lastApplyType);
        dest.writeString(this.isDepart);
        dest.writeString(this.discountFee);
        dest.writeString(this.hasDiscount);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.canRefundV1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canReschedule ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canChangeArriveStation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        // Written with Java serialization inside the parcel, so the ReturnTicketApplyVO and
        // everything it references must be Serializable. A null is written and read back as null.
        dest.writeSerializable(this.returnTicketApplyVO);
        dest.writeString(this.subOrderId);
        dest.writeString(this.coachAndSeat);
        dest.writeString(this.ticketPrice);
        dest.writeString(this.seatType);
        dest.writeString(this.passengerName);
        dest.writeString(this.certType);
        dest.writeString(this.certNum);
        dest.writeString(this.seatDesc);
        dest.writeString(this.refundStatus);
        dest.writeString(this.refundDesc);
        dest.writeString(this.passengerType);
        // rescheduleApplyId sits between passengerType and hasInsurance here, not where it is
        // declared, and the constructor reads it at the same point.
        dest.writeString(this.rescheduleApplyId);
        dest.writeByte(this.hasInsurance ? (byte) 1 : (byte) 0);
        dest.writeString(this.changeDepartStation);
        dest.writeString(this.changeArriveStation);
        dest.writeString(this.changeTrainNo);
        dest.writeString(this.changeArriveTime);
        dest.writeInt(this.segmentIndex);
        dest.writeString(this.segmentId);
        dest.writeString(this.passengerId);
        // seatTip is written last and must also be read last.
        dest.writeString(this.seatTip);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Field
     * initializers such as seatTag = "" run first and are then overwritten, so a seatTag that was
     * null when written comes back null, not "".
     */
    protected SubOrder(Parcel in) {
        this.showCantRefundTip = in.readInt();
        this.showCantChangeTip = in.readInt();
        this.cantRefundTip1 = in.readString();
        this.cantRefundTip2 = in.readString();
        this.cantChangeTip1 = in.readString();
        this.cantChangeTip2 = in.readString();
        this.seatTag = in.readString();
        this.lastApplyType = in.readInt();
        this.isDepart = in.readString();
        this.discountFee = in.readString();
        this.hasDiscount = in.readString();
        // Reverses the byte encoding of the four flags, in the same order they were written.
        this.canRefundV1 = in.readByte() != 0;
        this.canRefund = in.readByte() != 0;
        this.canReschedule = in.readByte() != 0;
        this.canChangeArriveStation = in.readByte() != 0;
        this.status = in.readInt();
        this.statusDesc = in.readString();
        // readSerializable returns a Serializable, and the cast matches the object writeToParcel
        // wrote at this position.
        this.returnTicketApplyVO = (HistoryTrainOrderDetail.ReturnTicketApplyVO) in.readSerializable();
        this.subOrderId = in.readString();
        this.coachAndSeat = in.readString();
        this.ticketPrice = in.readString();
        this.seatType = in.readString();
        this.passengerName = in.readString();
        this.certType = in.readString();
        this.certNum = in.readString();
        this.seatDesc = in.readString();
        this.refundStatus = in.readString();
        this.refundDesc = in.readString();
        this.passengerType = in.readString();
        this.rescheduleApplyId = in.readString();
        this.hasInsurance = in.readByte() != 0;
        this.changeDepartStation = in.readString();
        this.changeArriveStation = in.readString();
        this.changeTrainNo = in.readString();
        this.changeArriveTime = in.readString();
        this.segmentIndex = in.readInt();
        this.segmentId = in.readString();
        this.passengerId = in.readString();
        this.seatTip = in.readString();
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
