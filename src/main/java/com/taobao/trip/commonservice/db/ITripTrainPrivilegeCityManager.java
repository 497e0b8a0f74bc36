package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripTrainPrivilegeCityManager runs them.
 */
public interface ITripTrainPrivilegeCityManager {

    void release();

    List<TripTrainPrivilegeCity> selectAllTrainPrivilegeCityList();

    List<TripTrainPrivilegeCity> selectTrainPrivilegeCityListBySearchKey(String searchKey);

}
