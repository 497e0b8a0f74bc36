/*
 * Defines the request and response shapes for a reverse-geocoding call. The request carries
 * latitude and longitude as strings along with the API name and version. The response's data holds
 * the resolved city code, the city, district and province names, a point-of-interest name and a
 * full address. The response exposes that data through the BaseOutDo getData override, so the mtop
 * layer can hand it back typed.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelLocationNet {

  /**
   * Coordinates are plain strings, so callers format the numbers before filling them in. API_NAME
   * and VERSION are public instance fields that travel with the request object.
   */
  public static class CSHotelLocationRequest implements IMTOPDataObject {

    public String latitude;
    public String longitude;
    public String API_NAME = "mtop.trip.hotel.geoCode";
    public String VERSION = "1.0";
    public int sversion = 1;
  }

  public static class CSHotelLocationData implements Serializable {

    private String cityCode;
    private String cityName;
    private String districtName;
    private String fullAddress;
    private String poiName;
    private String provinceName;

    public String getCityCode() {
      return cityCode;
    }

    public String getCityName() {
      return cityName;
    }

    public String getDistrictName() {
      return districtName;
    }

    public String getFullAddress() {
      return fullAddress;
    }

    public String getPoiName() {
      return poiName;
    }

    public String getProvinceName() {
      return provinceName;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
      this.cityName = cityName;
    }

    public void setDistrictName(String districtName) {
      this.districtName = districtName;
    }

    public void setFullAddress(String fullAddress) {
      this.fullAddress = fullAddress;
    }

    public void setPoiName(String poiName) {
      this.poiName = poiName;
    }

    public void setProvinceName(String provinceName) {
      this.provinceName = provinceName;
    }
  }

  public static class CSHotelLocationResponse extends BaseOutDo {

    /**
     * This stays null until setData runs, and getData returns it as is, so callers must check for
     * null before reading any address field.
     */
    private CSHotelLocationData data;

    @Override
    public CSHotelLocationData getData() {
      return data;
    }

    public void setData(CSHotelLocationData data) {
      this.data = data;
    }
  }
}
