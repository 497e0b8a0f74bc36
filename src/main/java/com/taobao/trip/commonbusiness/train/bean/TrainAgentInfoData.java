/*
 * Carries the data for a train order's agent check: the agent's details in AgentInfoVO, a check
 * result code with its title and message, the order type, the passengers, the user's phone and a
 * list of action buttons. It is a plain Serializable bean with no logic beyond accessors and
 * toString, so the whole object can be passed between components. The passengers list reuses
 * TrainCertVerificateDataNet.Passengers, the same type the certificate verification response
 * holds.
 */
package com.taobao.trip.commonbusiness.train.bean;

import com.taobao.trip.commonbusiness.train.net.TrainCertVerificateDataNet;

import java.io.Serializable;
import java.util.List;

public class TrainAgentInfoData implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable as long as the fields remain
     * compatible; changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2943892722376410700L;

    /**
     * Label and target of one button. Both fields are public and set directly. There is no
     * explicit serialVersionUID here, so the JVM derives one from the class shape.
     */
    public static class Button implements Serializable {
        public String text;
        public String link;
    }

    private AgentInfoVO agentInfoVO;
    /**
     * Boxed Integer, so an absent result stays null; callers comparing it with an int must check
     * for null before unboxing.
     */
    private Integer checkResult;
    private String checkResultMsg;
    private String checkResultTitle;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int orderType;
    /**
     * Entries are the same Passengers type that the certificate verification response returns, so
     * that list can be stored here as is.
     */
    private List<TrainCertVerificateDataNet.Passengers> passengers;
    private String userTel;
    private List<Button> buttons;


    public AgentInfoVO getAgentInfoVO() {
        return agentInfoVO;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public Integer getCheckResult() {
        return checkResult;
    }

    public String getCheckResultMsg() {
        return checkResultMsg;
    }

    public String getCheckResultTitle() {
        return checkResultTitle;
    }

    public int getOrderType() {
        return orderType;
    }

    public List<TrainCertVerificateDataNet.Passengers> getPassengers() {
        return passengers;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setAgentInfoVO(AgentInfoVO agentInfoVO) {
        this.agentInfoVO = agentInfoVO;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public void setCheckResult(Integer checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckResultMsg(String checkResultMsg) {
        this.checkResultMsg = checkResultMsg;
    }

    public void setCheckResultTitle(String checkResultTitle) {
        this.checkResultTitle = checkResultTitle;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPassengers(List<TrainCertVerificateDataNet.Passengers> passengers) {
        this.passengers = passengers;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    /**
     * Details of the agent, nested and Serializable so they travel with the enclosing object.
     * Every field is a String except sellerId.
     */
    public static class AgentInfoVO implements Serializable {
        private static final long serialVersionUID = 3929794009404288844L;
        private String activityRuleDescUrl;
        private String customTime;
        private String gentName;
        private String mobile;
        private String refundRemark;
        private String remark;
        private String rescheduleRemark;
        private String rescheduleRemarkChangeCost;
        private String rescheduleRemarkChangeRule;
        /**
         * Boxed Long, null when the value was never set.
         */
        private Long sellerId;

        public String getActivityRuleDescUrl() {
            return activityRuleDescUrl;
        }

        public String getCustomTime() {
            return customTime;
        }

        public String getGentName() {
            return gentName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRefundRemark() {
            return refundRemark;
        }

        public String getRemark() {
            return remark;
        }

        public String getRescheduleRemark() {
            return rescheduleRemark;
        }

        public String getRescheduleRemarkChangeCost() {
            return rescheduleRemarkChangeCost;
        }
        public String getRescheduleRemarkChangeRule() {
            return rescheduleRemarkChangeRule;
        }

        public Long getSellerId() {
            return sellerId;
        }

        public void setActivityRuleDescUrl(String activityRuleDescUrl) {
            this.activityRuleDescUrl = activityRuleDescUrl;
        }

        public void setCustomTime(String customTime) {
            this.customTime = customTime;
        }

        public void setGentName(String gentName) {
            this.gentName = gentName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRefundRemark(String refundRemark) {
            this.refundRemark = refundRemark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRescheduleRemark(String rescheduleRemark) {
            this.rescheduleRemark = rescheduleRemark;
        }

        public void setRescheduleRemarkChangeCost(String rescheduleRemarkChangeCost) {
            this.rescheduleRemarkChangeCost = rescheduleRemarkChangeCost;
        }

        public void setRescheduleRemarkChangeRule(String rescheduleRemarkChangeRule) {
            this.rescheduleRemarkChangeRule = rescheduleRemarkChangeRule;
        }

        public void setSellerId(Long sellerId) {
            this.sellerId = sellerId;
        }

        /**
         * Prints every agent field, showing unset ones as "null".
         */
        @Override
        public String toString() {
            return "AgentInfoVO{" +
                    "activityRuleDescUrl='" + activityRuleDescUrl + '\'' +
                    ", gentName='" + gentName + '\'' +
                    ", customTime='" + customTime + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", refundRemark='" + refundRemark + '\'' +
                    ", remark='" + remark + '\'' +
                    ", rescheduleRemark='" + rescheduleRemark + '\'' +
                    ", rescheduleRemarkChangeCost='" + rescheduleRemarkChangeCost + '\'' +
                    ", rescheduleRemarkChangeRule='" + rescheduleRemarkChangeRule + '\'' +
                    ", sellerId=" + sellerId +
                    '}';
        }
    }

    /**
     * Prints agentInfoVO through its own toString, along with checkResult, passengers and userTel.
     * checkResultMsg, checkResultTitle, orderType and buttons do not appear in the output.
     */
    @Override
    public String toString() {
        return "TrainAgentInfoData{" +
                "agentInfoVO=" + agentInfoVO +
                ", checkResult=" + checkResult +
                ", passengers=" + passengers +
                ", userTel='" + userTel + '\'' +
                '}';
    }
}
