package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One score row of the statistics: its text (a share such as "85%") and its star count.
 */
public class ScoreInfo implements Serializable {
    private String desc;
    private String score;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
