/*
 * Holds the request, response and payload types used to poll a train order's status, and converts
 * a polled payload into a HistoryTrainOrderDetail. A caller builds one of the two request classes,
 * which share an API name and differ only in VERSION, and sets the orderId. The reply is unpacked
 * into TrainOccupySeatPollingResponse, whose data is a TrainOccupySeatPollingBean. That bean nests
 * the dialog, button, student, price and leg types declared below. changeTypeOrderDetail reads a
 * subset of the bean's fields into a new HistoryTrainOrderDetail; nothing else here holds state
 * between calls.
 */
package com.taobao.trip.commonbusiness.train.net;

import com.taobao.trip.commonbusiness.train.bean.HistoryTrainOrderDetail;
import com.taobao.trip.commonbusiness.train.bean.SubOrder;
import com.taobao.trip.commonbusiness.train.bean.TrainAgentInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainOccupySeatPollingNet {

    /**
     * Main status codes run from -1 to 2, and each name fixes its meaning; a code's number should
     * change only together with every place that compares against it.
     */
    public static final  int MAIN_HOLDSEAT_FAIL = -1;
    public static final  int MAIN_CREATE = 0;
    public static final  int MAIN_HOLDSEAT_SUCC = 1;
    public static final  int MAIN_HOLDSEAT_OPEN_DETAIL = 2;


    /**
     * Request for the order-status API at version 1.0. API_NAME, VERSION, NEED_SESSION and
     * NEED_ECODE are plain public instance fields set on each object, and orderId is the only
     * business parameter.
     */
    public static class TrainOccupySeatPollingRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.train.orderstatus";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = true;

        private String orderId;

        public boolean NEED_ECODE = true;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Carries the same API name, flags and orderId as the 1.0 request and differs only in VERSION,
     * so the class a caller builds decides which API version is asked for.
     */
    public static class TrainOccupySeatPollingRequestV2 implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.train.orderstatus";

        public String VERSION = "2.0";

        public boolean NEED_SESSION = true;

        private String orderId;

        public boolean NEED_ECODE = true;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }


    /**
     * Wraps the decoded payload. getData overrides BaseOutDo's accessor with a narrower return
     * type, so callers get a TrainOccupySeatPollingBean without a cast; it returns null until
     * setData has run.
     */
    public static class TrainOccupySeatPollingResponse extends BaseOutDo {


        private TrainOccupySeatPollingBean data;

        public void setData(TrainOccupySeatPollingBean data) {
            this.data = data; }

        @Override
        public TrainOccupySeatPollingBean getData() {
            return this.data;
        }
    }

    /**
     * 占座轮询返回bean
     */
    public static class TrainOccupySeatPollingBean implements Serializable {

        /**
         * Most members are public fields that are filled in directly. Primitive int and boolean
         * fields read as 0 or false when never set, so a 0 here cannot be told apart from a
         * missing value.
         */
        public String alipayId;
        public String ticketNo;
        public HistoryTrainOrderDetail.NewOrderStatusVo newOrderStatusVO;

        /**
         * countdownSeconds is kept as a String and is handed unchanged to HistoryTrainOrderDetail
         * by changeTypeOrderDetail.
         */
        public String countdownSeconds;
        public HistoryTrainOrderDetail.Train train;
        public String discountFee;
        public ArrayList<SubOrder> subOrders;
        public String tip;
        public String tipDesc;
        public String onlineBookSeatTips;

        public int errorCode;
        public String errorMsg;
        public String payUrl;
        public int changeType;
        public String oldTicketPrice;

        /**
         * allTicketPrice is an int, while the other fee fields are Strings. changeTypeOrderDetail
         * turns it into the total price text.
         */
        public int allTicketPrice;
        public String insurancePrice;
        public String refundfee;
        public int status;
        public int applyTotalPayPrice;
        public String applyId;
        public String outOrderId;
        public String handfee;
        public ArrayList<StudentInfo> studentInfo;
        public OccupyDialog dialog;
        /***
         * 占位弹窗
         */
        public PopDialogue popDialogue;
        /**
         * 返回内部票按钮
         */
        public ButtonBean button;

        /***
         * 出票反查所使用字段
         */
        public int percent;
        public int intervals;

        public List<PriceInfo> priceInfos;
        public String payPriceDesc;

        public boolean multiple;


        public String packagePrice;
        public String packageName;

        public String holdSeatTitle;

        /**
         * 提价提示相关信息
         */
        public String holdingStatus;
        public String instranceTitle;
        public HashMap<String, String> seatTipMap;
        public String seatDescription;
        public String paySuccessUrl;

        /**
         * 跳转URL
         */
        public String jumpUrl;

        /**锁票状态*/
        public String orderType;
        /**购买交通工具 订单类型 1 表示购买交通工具*/
        public int transferCode;
        public String trainHotelAlertText;
        public boolean fullDirectConnectOrder;

        public TrainOrderStatusDialog alterDialogBeforeSubmit;

        /**
         * There are two order-id strings. changeTypeOrderDetail reads only orderIdStr, so
         * orderIdString never reaches the converted detail.
         */
        public String orderIdString;
        public String orderIdStr;
        public String payInfo4Link;

        public TrainAgentInfoData checkAgentResult;


        /**
         * 基础订单信息列表
         */
        public List<TrainBaseInfoVOListBean> getTrainBaseInfoVOList() {
            return trainBaseInfoVOList;
        }

        public void setTrainBaseInfoVOList(List<TrainBaseInfoVOListBean> trainBaseInfoVOList) {
            this.trainBaseInfoVOList = trainBaseInfoVOList;
        }

        /**
         * This is the only private field in the bean, reached through the getter and setter above.
         * It stays null until set.
         */
        private List<TrainBaseInfoVOListBean> trainBaseInfoVOList;
    }

    /**
     * Describes one leg of the order through private fields behind getters and setters. multiTrip,
     * seatType and trainType are ints, and every other field, including the times, is text.
     */
    public static class TrainBaseInfoVOListBean implements Serializable {

        public String getArriveStation() {
            return arriveStation;
        }

        public void setArriveStation(String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public String getDepartStation() {
            return departStation;
        }

        public void setDepartStation(String departStation) {
            this.departStation = departStation;
        }

        public String getDepartTime() {
            return departTime;
        }

        public void setDepartTime(String departTime) {
            this.departTime = departTime;
        }

        public String getLineType() {
            return lineType;
        }

        public void setLineType(String lineType) {
            this.lineType = lineType;
        }

        public int getMultiTrip() {
            return multiTrip;
        }

        public void setMultiTrip(int multiTrip) {
            this.multiTrip = multiTrip;
        }

        public String getSeatName() {
            return seatName;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public int getSeatType() {
            return seatType;
        }

        public void setSeatType(int seatType) {
            this.seatType = seatType;
        }

        public String getTrainNo() {
            return trainNo;
        }

        public void setTrainNo(String trainNo) {
            this.trainNo = trainNo;
        }

        public int getTrainType() {
            return trainType;
        }

        public void setTrainType(int trainType) {
            this.trainType = trainType;
        }

        public String getTrainTypeDesc() {
            return trainTypeDesc;
        }

        public void setTrainTypeDesc(String trainTypeDesc) {
            this.trainTypeDesc = trainTypeDesc;
        }

        private String arriveStation;
        private String arriveTime ;
        private String departStation;
        private String departTime ;
        private String lineType ;
        private int multiTrip;
        private String seatName ;
        private int seatType ;
        private String trainNo ;
        private int trainType ;
        private String trainTypeDesc ;

        /**
         * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
         * the fields.
         */
        private static final long serialVersionUID = 9088267315457503192L;

    }

    /**
     * Dialog model built from a title, a description, an optional background image, a progress
     * strip and a list of buttons.
     */
    public static class TrainOrderStatusDialog implements Serializable{
        /**
         * tips :
         * buttonList : [{"color":"#fbd349","text":"确认无误,订票","action":""},{"color":"#fafafa","text":"我再看看","textColor":"#ffffff"}]
         * progressModule : {"progressList":[{"name":"车票已锁定","selected":false},{"name":"验证身份","selected":false},{"name":"冻结车票","selected":false},{"name":"确认出票","selected":false}]}
         * title : 订单正在处理
         * desc : 您填写的乘车人与所选儿童不符,请您确认订单信息后再提交订单。
         */

        public  ProgressModuleDTO progressModule;
        public  String title;
        public  String desc;
        public  String backgroundImg;
        public  List<ButtonListDTO> buttonList;

        public static class ProgressModuleDTO implements Serializable{
            /**
             * progressList : [{"name":"车票已锁定","selected":false},{"name":"验证身份","selected":false},{"name":"冻结车票","selected":false},{"name":"确认出票","selected":false}]
             */

            public List<ProgressListDTO> progressList;
            public  String tips;


            public static class ProgressListDTO implements Serializable{
                /**
                 * name : 车票已锁定
                 * selected : false
                 */

                public  String name;

                /**
                 * selected is a boxed Boolean, so it can be null. Unboxing it into a boolean
                 * without a null check throws NullPointerException.
                 */
                public Boolean selected;
            }
        }

        public static class ButtonListDTO implements Serializable{
            /**
             * color : #fbd349
             * text : 确认无误,订票
             * action :
             * textColor : #ffffff
             */

            public  String color;
            public  String text;
            public  String action;

            public String textColor;
        }
    }

    public static class StudentInfo implements Serializable {

        public String fromCity;
        public String toCity;
        public String card;
        public String schoolName;
        public String schoolProvince;
        public String departMent;
        public String eductionalSystem;
        public String entranceYear;
        public String classes;
    }

    /**
     * Holds a title, a message and a list of OccupyButton. buttonList stays null when nothing sets
     * it.
     */
    public static class OccupyDialog implements Serializable {
        public String title;
        public String message;
        public ArrayList<OccupyButton> buttonList;
    }

    public static class OccupyButton implements Serializable {
        public String href;
        public String color;
        public String text;
        public String data;
        public String action;
        public String bizAction;
        public String payload;
        public String subServerType;
        public String key;
        public String value;
        /**
         * once and needAsync read false when not set.
         */
        public boolean once;
        public boolean needAsync;


    }

    public static class ButtonBean implements Serializable {

        public String text;
        public String href;

        public String action;
        public String tipMsg;
    }

    /**
     * This dialog shape is separate from OccupyDialog: its body text is in content, and its
     * buttons are ButtonListItem, which has fewer fields than OccupyButton.
     */
    public static class PopDialogue implements Serializable {
        public List<ButtonListItem> buttonList;
        public String title;
        public String content;

    }

    public static class ButtonListItem implements Serializable {
        public String href;
        public String color;
        public String action;
        public String text;
    }


    /**
     * Builds a new HistoryTrainOrderDetail from the polled bean. It maps orderIdStr to the order
     * id and ticketNo to the E order id, and passes train, subOrders, newOrderStatusVO and
     * countdownSeconds straight to the setters. Fields such as payUrl, tip and the dialogs are not
     * carried over. A null bean throws NullPointerException at the first field read.
     */
    public static HistoryTrainOrderDetail changeTypeOrderDetail(TrainOccupySeatPollingBean bean) {

        HistoryTrainOrderDetail historyTrainOrderDetail = new HistoryTrainOrderDetail();
        historyTrainOrderDetail.setOrderId(bean.orderIdStr);
        historyTrainOrderDetail.setEOrderId(bean.ticketNo);
        historyTrainOrderDetail.setTrain(bean.train);
        historyTrainOrderDetail.setSubOrders(bean.subOrders);
        historyTrainOrderDetail.setNewOrderStatusVO(bean.newOrderStatusVO);
        historyTrainOrderDetail.setCountdownSeconds(bean.countdownSeconds);
        // The order type is always 4 for details built here, whatever the bean's orderType string
        // holds.
        historyTrainOrderDetail.setOrderType(4);
        HistoryTrainOrderDetail.PriceDetail price = new HistoryTrainOrderDetail.PriceDetail();
        // The total price is the int written as decimal text, with no unit change; for example,
        // allTicketPrice 12800 becomes "12800". The other PriceDetail fields are left unset.
        price.totalPrice = String.valueOf(bean.allTicketPrice);
        historyTrainOrderDetail.setPriceDetail(price);

        return historyTrainOrderDetail;
    }

    /**
     * A labelled price line: desc paired with a Money. Both are null until set.
     */
    public static class PriceInfo implements Serializable {

        private String desc;
        private Money money;

        public String getDesc() {
            return desc;
        }

        public Money getMoney() {
            return money;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMoney(Money money) {
            this.money = money;
        }
    }

    /**
     * amount and symbol are Strings stored as given, and plus is false unless set.
     */
    public static class Money implements Serializable {

        private String amount;
        private boolean plus;

        public String getAmount() {
            return amount;
        }

        public String getSymbol() {
            return symbol;
        }

        public boolean isPlus() {
            return plus;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPlus(boolean plus) {
            this.plus = plus;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        private String symbol;

    }
}
