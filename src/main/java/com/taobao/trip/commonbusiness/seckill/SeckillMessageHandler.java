package com.taobao.trip.commonbusiness.seckill;

/**
 * Receives the flash sale's state messages (Seckill's REFRESH_STOCK, ANSWER_QST, errors...).
 */
public interface SeckillMessageHandler {
    void handleMessage(int what);
}
