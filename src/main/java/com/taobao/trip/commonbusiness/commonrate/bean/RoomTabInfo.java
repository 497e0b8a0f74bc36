package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * A room-type tag of the statistics (carried, not shown by the list).
 */
public class RoomTabInfo implements Serializable {
}
