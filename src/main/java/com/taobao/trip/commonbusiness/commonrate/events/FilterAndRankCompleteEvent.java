package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when the filter and rank panel is confirmed; resetHotWord asks for the list without its
 * tag tab.
 */
public class FilterAndRankCompleteEvent {
    public boolean resetHotWord;

    public FilterAndRankCompleteEvent(boolean resetHotWord) {
        this.resetHotWord = resetHotWord;
    }
}
