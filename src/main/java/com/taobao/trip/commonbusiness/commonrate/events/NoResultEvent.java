package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when a page of the list has neither reviews nor a folded-reviews entrance.
 */
public class NoResultEvent {
}
