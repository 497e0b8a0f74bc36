package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import java.util.List;

/**
 * The queries and updates of one table of the local database; DivisionManager runs them.
 */
public interface IDBDisivionCodeManager {

    List<DivisionProvince> getAllProvinces();

    DivisionProvince getProvinceByCode(String provinceCode);

    List<DivisionCity> getCitiesWithProvinceCode(String provinceCode);

    DivisionCity getCityByCode(String cityCode);

    DivisionCity getCityByName(String cityName);

    List<DivisionArea> getAreasWithCityCode(String cityCode);

    DivisionArea getAreaByCode(String areaCode);

    void release();
}
