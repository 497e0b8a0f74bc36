/*
 * Builds GET URLs for the dynamic and static item-detail cache endpoints of one item. isDaily
 * picks between two hosts, and the query carries a URL-encoded JSON object holding item_num_id.
 * The no-arg constructor is private, so itemId is always given through the public one, though it
 * may be null.
 */
package com.taobao.trip.commonbusiness.seckill.business;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DetailSeckillBusiness {
	private String itemId;
	private DetailSeckillBusiness(){}
	/**
	 * 根据itemId组成动态数据请求的url，data为utf-8编码的json，例如：
	 *  <ul> 
	 *  <li>{"item_num_id":"12404341059"}
	 *  </ul>
	 * @param isDaily 是否为日常。true：日常地址；false：正式地址
	 * @return 返回拼接的url
	 * @throws UnsupportedEncodingException 不支持编码的异常，utf-8
	 */
	public String getDynamicUrl(boolean isDaily) throws UnsupportedEncodingException{
		StringBuilder builder = new StringBuilder();
		if(isDaily){
			builder.append("http://10.125.16.172/cache/mtop.wdetail.getItemDetailDyn/4.1/?data=");
		}else{
			builder.append("http://ms.m.mall.example/cache/mtop.wdetail.getItemDetailDyn/4.1/?data=");
		}
		// The JSON is built by concatenation, so a null itemId turns into the text null inside
		// quotes. URLEncoder then escapes braces, quotes and colons, so {"item_num_id":"1"}
		// becomes %7B%22item_num_id%22%3A%221%22%7D.
		builder.append(URLEncoder.encode("{\"item_num_id\":\"" + itemId + "\"}", "utf-8"));
		return builder.toString();
	}
	/**
	 * 根据itemId组成静态数据请求的url，data为utf-8编码的json，例如：
	 * <ul> 
	 *  <li>{"item_num_id":"12404341059"}
	 *  </ul>
	 * @param isDaily 是否为日常。true：日常地址；false：正式地址
	 * @return 返回拼接的url
	 * @throws UnsupportedEncodingException 不支持编码的异常，utf-8
	 */
	public String getStaticUrl(boolean isDaily) throws UnsupportedEncodingException{
		StringBuilder builder = new StringBuilder();
		if(isDaily){
			builder.append("http://10.125.16.172/cache/mtop.wdetail.getItemDetailStatic/4.1/?data=");
		}else{
			builder.append("http://ms.m.mall.example/cache/mtop.wdetail.getItemDetailStatic/4.1/?data=");
		}
		// Encodes the same way as getDynamicUrl; only the API segment of the path differs.
		builder.append(URLEncoder.encode("{\"item_num_id\":\"" + itemId + "\"}", "utf-8"));
		return builder.toString();
	}
	/**
	 * 赋值产品的id
	 * @param itemId itemId
	 */
	public DetailSeckillBusiness(String itemId){
		this.itemId = itemId;
	}
}
