package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;

/**
 * One way of showing a real-time message.
 */
public interface RealtimeMessageStrategy {
    void execute(RealTimeMessageModel messageInfo);
}
