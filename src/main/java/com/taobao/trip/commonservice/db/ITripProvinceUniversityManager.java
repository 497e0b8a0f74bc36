package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;
import java.util.List;

/**
 * The queries and updates of one table of the local database; TripProvinceUniversityManager runs them.
 */
public interface ITripProvinceUniversityManager {

    boolean batchInsertUniversityList(List<TripProvinceUniversity> universities);

    void release();

    List<DivisionProvince> selectAllProvinceList();

    List<DivisionProvince> selectProvinceListBySearchKey(String searchKey);

    List<TripProvinceUniversity> selectUniversityListByProvince(String province);

    List<TripProvinceUniversity> selectUniversityListBySearchKey(String searchKey, String province);

}
