package com.taobao.trip.commonbusiness.mendel;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One bucket of a Mendel group's answer; extInfo carries the experiment's settings.
 */
public class MendelBeanData implements Serializable {
    public JSONObject extInfo;
}
