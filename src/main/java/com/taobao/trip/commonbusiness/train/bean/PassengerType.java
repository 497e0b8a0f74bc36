package com.taobao.trip.commonbusiness.train.bean;

/**
 * The ticket type of a train passenger.
 */
public enum PassengerType {
    TYPE_ADULT,
    TYPE_CHILD,
    TYPE_STUDENT
}
