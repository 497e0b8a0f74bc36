package com.taobao.trip.commonservice.badge.request;

import java.io.Serializable;

/**
 * One node as the badge query and mark requests return it.
 */
public class BadgeDTO implements Serializable {

    private String nodeId;
    private int count;
    private int style;
    private int elimination;
    private long version;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getElimination() {
        return elimination;
    }

    public void setElimination(int elimination) {
        this.elimination = elimination;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
