package com.taobao.trip.commonbusiness.guesslike.data;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;

import java.util.List;

/**
 * One tab of the guess-you-like card: its title, kind, link, tracking, and the cards it lists.
 */
public class TabModel {
    public String id;
    public String title;
    public String titleType;
    public String type;
    public String clickUrl;
    public String trackInfo;
    public TrackArgs trackArgs;
    public List<GuessLikeListAdapter.BaseHolderData> dataList;
}
