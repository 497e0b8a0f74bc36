/*
 * Holds one scored dimension of a review: its numeric id and name, a float score, free text
 * content and a tag id string, as a serializable bean whose accessors only read or write fields.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class ScoreItem implements Serializable {
    private static final long serialVersionUID = -2634602047747256027L;
    private String content;
    private int dimensionId;
    private String dimensionName;
    /**
     * A float with no range check; the setter stores any value as given.
     */
    private float score;
    /**
     * One string rather than a list; nothing here splits it into separate ids.
     */
    private String tagIds;

    public String getContent() {
        return this.content;
    }

    public int getDimensionId() {
        return this.dimensionId;
    }

    public String getDimensionName() {
        return this.dimensionName;
    }

    public float getScore() {
        return this.score;
    }

    public String getTagIds() {
        return this.tagIds;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDimensionId(int dimensionId) {
        this.dimensionId = dimensionId;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }
}
