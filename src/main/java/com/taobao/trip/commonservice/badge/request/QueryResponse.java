package com.taobao.trip.commonservice.badge.request;

import java.io.Serializable;
import java.util.List;

/**
 * The badge query's data: the queried nodes.
 */
public class QueryResponse implements Serializable {

    private List<BadgeDTO> badgeDTOList;

    public List<BadgeDTO> getBadgeDTOList() {
        return badgeDTOList;
    }

    public void setBadgeDTOList(List<BadgeDTO> badgeDTOList) {
        this.badgeDTOList = badgeDTOList;
    }
}
