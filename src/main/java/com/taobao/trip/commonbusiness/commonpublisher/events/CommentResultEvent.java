/*
 * Carries the outcome of a comment action: a success flag fixed at construction, plus an optional
 * map of extra values that can be attached later and read back by key, with null returned when no
 * map is set.
 */
package com.taobao.trip.commonbusiness.commonpublisher.events;

import java.util.Map;

public class CommentResultEvent {
    private boolean success ;
    private Map<String,Object> extra ;
    public  CommentResultEvent(boolean success){
        this.success = success ;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Object getExtraValue(String key){
        if(extra != null){
            return extra.get(key) ;
        }
        return null ;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
