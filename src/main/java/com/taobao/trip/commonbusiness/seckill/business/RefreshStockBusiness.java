package com.taobao.trip.commonbusiness.seckill.business;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RefreshStockBusiness extends RefreshSeckillBusiness{
	/**
	 * 地域
	 */
	private String an;
	/**
	 * 产品的skuId
	 */
	private String sku;
	/**
	 * 得到秒杀刷新库存信息的URL
	 * @param isDaily 是否日常环境
	 * @return 拼接的URL
	 */
	@Override
	public String getUrl(boolean isDaily){
		StringBuilder s = new StringBuilder();
		if(isDaily){
			s.append("http://m.ajax.daily.mall.example/stock2.htm?f=w");
		}else{
			s.append("http://ax.m.mall.example/stock2.htm?f=w");
		}
		s.append("&id=").append(id).append("&uid=").append(uid).append("&an=");
		// When an is null the an parameter is left empty. Otherwise it is encoded twice, e.g. a
		// space becomes + and then %2B.
		if(an != null){
			//地域编码两次
			try {
				s.append(URLEncoder.encode(URLEncoder.encode(an, "utf-8"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				Log.w("StackTrace", e);
				s.append(an);
			}
		}
		// A null sku gives an empty skuId. cb is stored but is not part of this URL.
		s.append("&skuId=").append(sku == null ? "" : sku).append("&r=").append(r);
		return s.toString();
	}
	/**
	 * 设置参数
	 * @param id 产品ID
	 * @param uid 用户ID
	 * @param an 地域
	 * @param sku skuID
	 * @param r r值
	 * @param cb 回调函数
	 */
	public void setParameter(String id, String uid, String an,String sku, String r, String cb){
		super.setParameter(id, uid, r, cb);
		this.an = an;
		this.sku = sku;
	}
}
