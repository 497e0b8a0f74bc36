package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripMessage;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripMessageManager runs them.
 */
public interface ITripMessageManager {

    void addMessage(TripMessage message);

    void delMessage(int messageId);

    List<TripMessage> getNoReadMessageByType(String messageType);

    void readMessage(int messageId);

    void release();
}
