package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripBrowseHistoryManager runs them.
 */
public interface ITripBrowseHistoryManager {

    void release();

    void addOrUpdateBrowseHistoryBean(BrowseHistoryBean bean);

    List<BrowseHistoryBean> getAllBrowseHistoryBean();

}
