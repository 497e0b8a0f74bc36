/*
 * Holds thirteen string values: a cross description and type, plus the name, date and time of a
 * start, a through and an end station, with a day value for the through and end stations only.
 * Each field has a plain getter and setter with no parsing or checks, so a value stays null until
 * it is set. The class is Serializable with a fixed serialVersionUID.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;

public class CrossStationModel implements Serializable {
    /**
     * A fixed id lets serialized instances be read back while the field set stays compatible.
     */
    private static final long serialVersionUID = 2187822592589733144L;

    private String crossDesc;

    private String crossType;

    private String endStation;

    /**
     * The date, day and time are kept as separate raw strings and are never combined or parsed
     * here.
     */
    private String endStationDate;

    private String endStationDay;

    private String endStationTime;

    /**
     * The start station has a date and a time but no day field, unlike the through and end
     * stations.
     */
    private String startStation;

    private String startStationDate;

    private String startStationTime;

    private String throughStation;

    private String throughStationDate;

    private String throughStationDay;

    private String throughStationTime;

    /**
     * Getters return the stored strings unchanged, null included.
     */
    public String getCrossDesc() {
        return crossDesc;
    }

    public String getCrossType() {
        return crossType;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getEndStationDate() {
        return endStationDate;
    }

    public String getEndStationDay() {
        return endStationDay;
    }

    public String getEndStationTime() {
        return endStationTime;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getStartStationDate() {
        return startStationDate;
    }

    public String getStartStationTime() {
        return startStationTime;
    }

    public String getThroughStation() {
        return throughStation;
    }

    public String getThroughStationDate() {
        return throughStationDate;
    }

    public String getThroughStationDay() {
        return throughStationDay;
    }

    public String getThroughStationTime() {
        return throughStationTime;
    }

    /**
     * Setters store values as given, so empty or malformed strings pass through to readers.
     */
    public void setCrossDesc(String crossDesc) {
        this.crossDesc = crossDesc;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setEndStationDate(String endStationDate) {
        this.endStationDate = endStationDate;
    }

    public void setEndStationDay(String endStationDay) {
        this.endStationDay = endStationDay;
    }

    public void setEndStationTime(String endStationTime) {
        this.endStationTime = endStationTime;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setStartStationDate(String startStationDate) {
        this.startStationDate = startStationDate;
    }

    public void setStartStationTime(String startStationTime) {
        this.startStationTime = startStationTime;
    }

    public void setThroughStation(String throughStation) {
        this.throughStation = throughStation;
    }

    public void setThroughStationDate(String throughStationDate) {
        this.throughStationDate = throughStationDate;
    }

    public void setThroughStationDay(String throughStationDay) {
        this.throughStationDay = throughStationDay;
    }

    public void setThroughStationTime(String throughStationTime) {
        this.throughStationTime = throughStationTime;
    }
}
