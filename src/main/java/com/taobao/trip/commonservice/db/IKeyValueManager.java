package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;
import java.util.List;

/**
 * The queries and updates of one table of the local database; KeyValueManager runs them.
 */
public interface IKeyValueManager {

    void release();

    void add(String key, String value);

    void del(String key);

    String get(String key);

    List<KeyValue> getAll();
}
