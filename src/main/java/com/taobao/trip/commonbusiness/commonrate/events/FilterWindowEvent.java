package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when the filter panel opens (with the panel's top offset) or closes.
 */
public class FilterWindowEvent {
    public boolean isOpen;
    public int topOffset;

    public FilterWindowEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public FilterWindowEvent(boolean isOpen, int topOffset) {
        this.isOpen = isOpen;
        this.topOffset = topOffset;
    }
}
