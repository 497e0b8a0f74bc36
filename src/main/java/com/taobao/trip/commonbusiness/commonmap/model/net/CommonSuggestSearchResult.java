package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;

/**
 * One place found by the map search: its highlighted name, second line, type and whether it is
 * abroad.
 */
public class CommonSuggestSearchResult implements Serializable {

    public static class QueryData implements Serializable {
        public String id;
        public String hlName;
        public String subName;
        public String subType;
        public String isAbroad;
    }
}
