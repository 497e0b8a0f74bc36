/*
 * Serializable holder for the city-lookup result: address parts, city and airport codes,
 * coordinates, LocationVO.Aoi and LocationVO.Poi lists, and train stations. It has only plain
 * getters and setters with no checks, so any field may be null until it is filled. Lists and the
 * array are stored and returned as the same instances, not copied.
 */
package mivevan.android.location;

import mivevan.android.location.internal.TrainStations;

import java.io.Serializable;
import java.util.List;

public class MtopLocationInfoBean implements Serializable {

    /**
     * A fixed serial version keeps earlier serialized forms readable while the fields stay
     * compatible. Changing it makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = 4561308448873775857L;
    /**
     * getAois returns this same list instance, so a caller that edits it changes the bean.
     */
    private List<LocationVO.Aoi> aois;

    private String cityCode;                    // 城市编码
    private String cityName;                    // 城市名称
    private String country;                     // 国家
    private String detail;                      // 省市区街道详细信息
    private String district;                    // 区划
    private String divisionId;                  // 所在城市id

    private String fullCityName;                // 完整城市名称
    private String iataCode;                    // 该地址的flightIataCode
    private String latitude;                    // 纬度
    /**
     * The property is spelled longtitude in the field and in both accessors. Callers, and any
     * mapping by bean property name, must use that spelling.
     */
    private String longtitude;                  // 经度
    private List<LocationVO.Poi> pois;
    private String province;
    private String source;
    /**
     * The array is stored and returned as the same instance, so element changes made through
     * getTrainStations show in the bean.
     */
    private TrainStations[] trainStations;


    public List<LocationVO.Aoi> getAois() {
        return aois;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountry() {
        return country;
    }

    public String getDetail() {
        return detail;
    }

    public String getDistrict() {
        return district;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public String getFullCityName() {
        return fullCityName;
    }

    public String getIataCode() {
        return iataCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<LocationVO.Poi> getPois() {
        return pois;
    }

    public String getProvince() {
        return province;
    }

    public String getSource() {
        return source;
    }

    public TrainStations[] getTrainStations() {
        return trainStations;
    }

    public void setAois(List<LocationVO.Aoi> aois) {
        this.aois = aois;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setFullCityName(String fullCityName) {
        this.fullCityName = fullCityName;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public void setPois(List<LocationVO.Poi> pois) {
        this.pois = pois;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrainStations(TrainStations[] trainStations) {
        this.trainStations = trainStations;
    }

}
