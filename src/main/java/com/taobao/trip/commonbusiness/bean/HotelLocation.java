package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;

/**
 * A hotel city picked (or located): name, code, whether it is domestic, and the place's address
 * and coordinates.
 */
public class HotelLocation implements Serializable {
    public String cityName;
    public int cityCode;
    public boolean isDomestic;
    public String address;
    public double latitude;
    public double longitude;
}
