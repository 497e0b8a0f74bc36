/*
 * Carries the city and address data returned by the reverse-geocoding API; Converter copies its
 * fields into a LocationVO, so the field meanings here follow how that conversion uses them.
 */
package mivevan.android.location.internal;

import mivevan.android.location.LocationVO;

import java.io.Serializable;
import java.util.List;

public class MtopLocationInfoBean implements Serializable{
    /**
     * Fixed so serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 4561308448873775857L;
    /**
     * Copied into LocationVO as the provider.
     */
    private String source;
    /**
     * Becomes the LocationVO address; Converter replaces null with the city name.
     */
    private String detail;
    /**
     * Converter replaces null with an empty string before detail falls back to it.
     */
    private String cityName;
    private String fullCityName;
    private String cityCode;
    /**
     * latitude and longtitude are strings that Converter parses with Double.parseDouble, using 0
     * for values that fail to parse.
     */
    private String latitude;
    private String longtitude;
    private String iataCode;
    /**
     * Converter replaces null with an empty string.
     */
    private String country;
    private String province;
    private String district;
    /**
     * The aois and pois lists are handed to LocationVO's setters as they are.
     */
    private List<LocationVO.Aoi> aois;
    private List<LocationVO.Poi> pois;
    /**
     * Converter does not read trainStations, so it never reaches LocationVO.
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
