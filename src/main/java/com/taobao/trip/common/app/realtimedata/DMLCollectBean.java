package com.taobao.trip.common.app.realtimedata;

import java.util.List;
import java.util.Map;

/**
 * Which taps and exposures are collected, by spm.
 */
public class DMLCollectBean {

    public Map<String, Map<String, List<String>>> tap;

    public Map<String, Map<String, List<String>>> expose;
}
