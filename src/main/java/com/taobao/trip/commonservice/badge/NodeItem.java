package com.taobao.trip.commonservice.badge;

import java.io.Serializable;

/**
 * The state of one badge node: its count, its style (0 a number, else a dot), whether a mark
 * clears it (elimination 0) and the version that orders updates.
 */
public class NodeItem implements Serializable, Cloneable {

    private String nodeId;
    private int count;
    private int style;
    private int elimination;
    private long version;
    private int activeCount;
    private int unDisturbActiveCount;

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

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getUnDisturbActiveCount() {
        return unDisturbActiveCount;
    }

    public void setUnDisturbActiveCount(int unDisturbActiveCount) {
        this.unDisturbActiveCount = unDisturbActiveCount;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
