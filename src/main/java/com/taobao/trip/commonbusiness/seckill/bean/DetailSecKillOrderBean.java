/*
 * Plain data holder for an order result with payment details: ten private fields, each with a
 * getter and setter and no logic. It is marked with the MTOP SDK's IMTOPDataObject interface.
 */
package com.taobao.trip.commonbusiness.seckill.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailSecKillOrderBean implements IMTOPDataObject {
	private String alipayOrderId;
	private String backUrl;
	private String bizOrderId;
	/**
	 * The boxed Long, Integer and Boolean fields stay null until set, while simplePay is a
	 * primitive that starts false.
	 */
	private Long buyerNumId;
	private String nextUrl;
	private String payPhaseId;
	private Integer resultType;
	private Boolean secrityPay;
	private String signStr;
	private boolean simplePay;
	public String getAlipayOrderId() {
		return alipayOrderId;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public String getBizOrderId() {
		return bizOrderId;
	}
	public Long getBuyerNumId() {
		return buyerNumId;
	}
	public String getNextUrl() {
		return nextUrl;
	}
	public String getPayPhaseId() {
		return payPhaseId;
	}
	public Integer getResultType() {
		return resultType;
	}
	/**
	 * May return null, so unboxing the result straight into a boolean throws NullPointerException.
	 */
	public Boolean getSecrityPay() {
		return secrityPay;
	}
	public String getSignStr() {
		return signStr;
	}
	/**
	 * Returns false unless setSimplePay(true) was called, since the primitive cannot be null.
	 */
	public boolean isSimplePay() {
		return simplePay;
	}
	public void setAlipayOrderId(String alipayOrderId) {
		this.alipayOrderId = alipayOrderId;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}
	public void setBuyerNumId(Long buyerNumId) {
		this.buyerNumId = buyerNumId;
	}
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	public void setPayPhaseId(String payPhaseId) {
		this.payPhaseId = payPhaseId;
	}
	public void setResultType(Integer resultType) {
		this.resultType = resultType;
	}
	public void setSecrityPay(Boolean secrityPay) {
		this.secrityPay = secrityPay;
	}
	public void setSignStr(String signStr) {
		this.signStr = signStr;
	}
	public void setSimplePay(boolean simplePay) {
		this.simplePay = simplePay;
	}
}
