package com.taobao.trip.commonbusiness.seckill.network;

/**
 * Receives the flash-sale goods (null when the answer has none).
 */
public interface SeckillGoodsListener {
    void callbackQueryResult(SeckillGoodsQueryResponseData data);
}
