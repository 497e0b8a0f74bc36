package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * A hot tag of the statistics (carried, not shown by the list).
 */
public class HotTabInfo implements Serializable {
}
