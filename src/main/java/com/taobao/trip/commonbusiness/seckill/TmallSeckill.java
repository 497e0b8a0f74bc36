/*
 * Seckill variant whose shared instance is a TmallSeckill and which lets callers set the sale
 * start time and flag.
 */
package com.taobao.trip.commonbusiness.seckill;

public class TmallSeckill extends Seckill {
    public static Seckill getInstance() {
        if(null == mSeckill) {
            mSeckill = new TmallSeckill();
        }
        return mSeckill;
    }
    public void setSeckill(boolean seckill) {
        isSeckill = seckill;
    }

    public void setStartTime(long start) {
        this.seckillstartTime=start;
    }

}
