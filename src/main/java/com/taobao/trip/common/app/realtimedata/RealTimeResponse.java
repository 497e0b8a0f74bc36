package com.taobao.trip.common.app.realtimedata;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of a real-time request: its data as JSON text.
 */
public class RealTimeResponse extends BaseOutDo {

    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
