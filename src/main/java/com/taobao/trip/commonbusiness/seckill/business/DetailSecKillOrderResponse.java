package com.taobao.trip.commonbusiness.seckill.business;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the flash-sale order request: the created order.
 */
public class DetailSecKillOrderResponse extends BaseOutDo {
    private DetailSecKillOrderBean data;

    public void setData(DetailSecKillOrderBean data) {
        this.data = data;
    }

    @Override
    public DetailSecKillOrderBean getData() {
        return data;
    }
}
