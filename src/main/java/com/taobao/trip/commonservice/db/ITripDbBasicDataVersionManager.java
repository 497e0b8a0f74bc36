package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripDbBasicDataVersionManager runs them.
 */
public interface ITripDbBasicDataVersionManager {

    List<BasicDataVersion> selectAllBizType();

    String selectDbVersion();
}
