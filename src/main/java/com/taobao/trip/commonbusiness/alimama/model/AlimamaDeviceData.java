package com.taobao.trip.commonbusiness.alimama.model;

import java.io.Serializable;

/**
 * Device description sent with ad monitoring (filled by AlimamaDeviceGenerator).
 */
public class AlimamaDeviceData implements Serializable {
    public String brand;
    public String mac;
    public String macMd5;
    public String androidId;
    public String imei;
    public int screenWidth;
    public int screenHeight;
    public int pixelRatio;
    public int network;
    public int carrier;
    public long utcOffset;
}
