/*
 * Reply payload of the goods query: a success flag and the item detail, read by the listener that
 * SeckillGoodsFacade calls after a finished request.
 */
package com.taobao.trip.commonbusiness.seckill.network;

public class SeckillGoodsQueryResponseData {
    private SecKillDetailDo secKillDetailDo;
    private boolean success;

    public SecKillDetailDo getSecKillDetailDo() {
        return secKillDetailDo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSecKillDetailDo(SecKillDetailDo secKillDetailDo) {
        this.secKillDetailDo = secKillDetailDo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
