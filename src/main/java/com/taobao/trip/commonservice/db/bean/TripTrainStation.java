/*
 * Maps rows of trip_train_station_view through ORMLite, keyed by station code, and is
 * Serializable. Every column is a String, and the accessors neither convert nor check values.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_train_station_view")
public class TripTrainStation implements Serializable {

    private static final long serialVersionUID = 4397720850746905705L;

    /**
     * id = true makes stationCode the key for ORMLite's id-based calls such as queryForId, update
     * and deleteById; canBeNull = false declares that the key must always be present.
     */
    @DatabaseField(canBeNull = false, id = true, columnName = "station_code")
    private String stationCode;

    @DatabaseField(columnName = "station_pinyin")
    private String stationPinyin;

    @DatabaseField(columnName = "station_name")
    private String stationName;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    /**
     * hot and cityLevel are text, so a caller that treats them as numbers must parse them.
     */
    @DatabaseField(columnName = "hot")
    private String hot;

    /**
     * cityLevel, firstWord and nearStation use camelCase column names, unlike the snake_case ones
     * above, and each must match the view's column name exactly, since ORMLite selects columns by
     * name.
     */
    @DatabaseField(columnName = "cityLevel")
    private String cityLevel;

    @DatabaseField(columnName = "firstWord")
    private String firstWord;

    @DatabaseField(columnName = "nearStation")
    private String nearStation;

    public String getCityLevel() {
        return cityLevel;
    }

    public String getCitySynonym() {
        return citySynonym;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public String getHot() {
        return hot;
    }

    public String getNearStation() {
        return nearStation;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationPinyin() {
        return stationPinyin;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public void setCitySynonym(String citySynonym) {
        this.citySynonym = citySynonym;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setNearStation(String nearStation) {
        this.nearStation = nearStation;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationPinyin(String stationPinyin) {
        this.stationPinyin = stationPinyin;
    }

}
