package com.taobao.trip.commonbusiness.seckill.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 秒杀请求接口
 */
public class DetailSecKillOrderRequest implements IMTOPDataObject
{
	
	/**
	 * Unlike the detail requests, the API name, version and both flags here are constants shared
	 * by every instance.
	 */
	public static final String API_NAME = "mtop.trade.createSeckillOrder";
    public static final String VERSION = "1.0";
	public static final boolean NEED_SESSION = true;
	public static final boolean NEED_ECODE = true;
    
	/**
	 * 题目的答案
	 */
	private String answer;
	/**
	 * Both stay null unless set.
	 */
	private String detailValidKeyName;
	private String detailValidKeyValue;
	/**
	 * 加密数据，默认为空
	 */
	private String encryptStr = "";
	/**
	 * fakeCart，默认为true
	 */
	private boolean fakeCart = true;
	/**
	 * 当前产品的itemId
	 */
	private String itemId;
	
	/**
	 * 购买数量，默认为1
	 */
	private int quantity = 1;
	/**
	 * sid and skuId stay null unless set. supportAsync starts false, while fakeCart starts true
	 * and quantity starts at 1.
	 */
	private String sid;
	private String skuId;
	private boolean supportAsync = false;
	/**
	 * 获取answer
	 * 题目的答案
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * 获取detailValidKeyName
	 * 
	 * @return the detailValidKeyName
	 */
	public String getDetailValidKeyName() {
		return detailValidKeyName;
	}
	/**
	 * 获取detailValidKeyValue
	 * 
	 * @return the detailValidKeyValue
	 */
	public String getDetailValidKeyValue() {
		return detailValidKeyValue;
	}
	/**
	 * 获取encryptStr
	 * 加密数据，默认为空
	 * @return the encryptStr
	 */
	public String getEncryptStr() {
		return encryptStr;
	}
	/**
	 * 获取itemId
	 * 当前产品的itemId
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}
	/**
	 * 获取quantity
	 * 当前产品的购买数量，默认为1
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}
	/**
	 * 获取sid
	 * 
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}
	/**
	 * 获取skuId
	 * 
	 * @return the skuId
	 */
	public String getSkuId() {
		return skuId;
	}
	/**
	 * 获取fakeCart
	 * 默认为true
	 * @return the fakeCart
	 */
	public boolean isFakeCart() {
		return fakeCart;
	}
	/**
	 * 获取supportAsync
	 * 
	 * @return the supportAsync
	 */
	public boolean isSupportAsync() {
		return supportAsync;
	}
	/**
	 * 设置answer
	 * 题目的答案
	 * @param answer the answer to set
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	/**
	 * 设置detailValidKeyName
	 * 
	 * @param detailValidKeyName the detailValidKeyName to set
	 */
	public void setDetailValidKeyName(String detailValidKeyName) {
		this.detailValidKeyName = detailValidKeyName;
	}
	/**
	 * 设置detailValidKeyValue
	 * 
	 * @param detailValidKeyValue the detailValidKeyValue to set
	 */
	public void setDetailValidKeyValue(String detailValidKeyValue) {
		this.detailValidKeyValue = detailValidKeyValue;
	}
	/**
	 * 设置encryptStr
	 * 加密数据
	 * @param encryptStr the encryptStr to set
	 */
	public void setEncryptStr(String encryptStr) {
		// Accepts null, which replaces the empty-string default.
		this.encryptStr = encryptStr;
	}
	/**
	 * 设置fakeCart
	 * 
	 * @param fakeCart the fakeCart to set
	 */
	public void setFakeCart(boolean fakeCart) {
		this.fakeCart = fakeCart;
	}
	/**
	 * 设置itemId
	 * 当前产品的itemId
	 * @param itemId the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	/**
	 * 设置quantity
	 * 当前产品的购买数量
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		// No range check, so zero or negative quantities are stored as given.
		this.quantity = quantity;
	}
	/**
	 * 设置sid
	 * 
	 * @param sid the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	/**
	 * 设置skuId
	 * 
	 * @param skuId the skuId to set
	 */
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	/**
	 * 设置supportAsync
	 * 
	 * @param supportAsync the supportAsync to set
	 */
	public void setSupportAsync(boolean supportAsync) {
		this.supportAsync = supportAsync;
	}

}
