package com.taobao.trip.commonbusiness.cityselect.data;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSCityListNet;

import java.io.Serializable;

/**
 * One tab of the city selector: its title, the list request the tab's page sends, and optionally
 * the fragment class that shows it (CityMultiListFragment when null).
 */
public class CSTabData implements Serializable {
    public String title;
    public CSCityListNet.CityListRequest request = new CSCityListNet.CityListRequest();
    public Class<?> fragmentClazz;
}
