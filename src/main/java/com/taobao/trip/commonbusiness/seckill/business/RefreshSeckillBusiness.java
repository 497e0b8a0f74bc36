package com.taobao.trip.commonbusiness.seckill.business;

public class RefreshSeckillBusiness {
	/**
	 * Package-visible so RefreshStockBusiness can build its own URL from these values.
	 */
	String id;
	String uid;
	String r;
	String cb;
	/**
	 * 得到秒杀刷新URL
	 * @param isDaily 是否日常环境
	 * @return 拼接的URL
	 */
	public String getUrl(boolean isDaily){
		StringBuilder s = new StringBuilder();
		if(isDaily){
			s.append("http://m.ajax.daily.mall.example/qst.htm?f=w");
		}else{
			s.append("http://ax.m.mall.example/qst.htm?f=w");
		}
		// Values are appended without URL encoding, and a null one appears as the text null.
		s.append("&id=").append(id).append("&uid=").append(uid).append("&r=").append(r).append("&cb=").append(cb);
		return s.toString();
	}
	/**
	 * 设置秒杀刷新URL的参数
	 * @param id 秒杀商品ID
	 * @param uid 用户ID
	 * @param r r值
	 * @param cb 回调函数
	 */
	public void setParameter(String id, String uid, String r, String cb){
		this.id = id;
		this.uid = uid;
		this.r = r;
		this.cb = cb;
	}
}
