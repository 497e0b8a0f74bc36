/*
 * Serializable holders for a recommendation response. The outer class carries status and
 * diagnostic strings, TabData groups a list of ItemData entries under a title, and ItemData holds
 * one entry's display strings. None of these classes validate or compute anything: each accessor
 * reads or writes one field, and fields start as null or false. The outer class has no field of
 * either nested type, so the three are linked only by nesting.
 */
package com.taobao.trip.commonbusiness.guesslike.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * Under JavaBeans naming, the two boolean accessor pairs expose properties named "success" and
 * "useTPPCache", while the fields are named isSuccess and isUseTPPCache. A mapper that reads
 * fields will therefore see different names from one that reads accessors.
 */
public class GuessLikeData implements Serializable {
    private boolean isSuccess;
    /**
     * Kept as one string; nothing in this class parses it into TabData or ItemData.
     */
    private String result;
    private String solutionHost;
    private String solutionid;
    private String message;
    private String debuginfo;
    private String version;
    private String pvid;
    private String scm;
    /**
     * The underscored names time_used and tpp_trace are kept in the accessors too, so getTime_used
     * maps to the bean property "time_used".
     */
    private String time_used;
    private boolean isUseTPPCache;
    private String tpp_trace;
    private String tppSpmc;
    private String solutionCluster;


    public String getDebuginfo() {
        return debuginfo;
    }

    public String getMessage() {
        return message;
    }

    public String getPvid() {
        return pvid;
    }

    public String getResult() {
        return result;
    }

    public String getScm() {
        return scm;
    }

    public String getSolutionCluster() {
        return solutionCluster;
    }

    public String getSolutionHost() {
        return solutionHost;
    }

    public String getSolutionid() {
        return solutionid;
    }

    public String getTime_used() {
        return time_used;
    }

    public String getTppSpmc() {
        return tppSpmc;
    }

    public String getTpp_trace() {
        return tpp_trace;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isUseTPPCache() {
        return isUseTPPCache;
    }

    public void setDebuginfo(String debuginfo) {
        this.debuginfo = debuginfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setSolutionCluster(String solutionCluster) {
        this.solutionCluster = solutionCluster;
    }

    public void setSolutionHost(String solutionHost) {
        this.solutionHost = solutionHost;
    }

    public void setSolutionid(String solutionid) {
        this.solutionid = solutionid;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTime_used(String time_used) {
        this.time_used = time_used;
    }

    public void setTppSpmc(String tppSpmc) {
        this.tppSpmc = tppSpmc;
    }

    public void setTpp_trace(String tpp_trace) {
        this.tpp_trace = tpp_trace;
    }

    public void setUseTPPCache(boolean useTPPCache) {
        isUseTPPCache = useTPPCache;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A static nested class, so its instances hold no reference to a GuessLikeData and are
     * serialized on their own.
     */
    public static class TabData implements Serializable {
        private String clickUrl;
        private String id;
        /**
         * A TabData serializes only if the List implementation stored here is itself serializable.
         */
        private List<ItemData> itemList;
        private String title;
        private String titleType;
        private String trackInfo;
        private String type;

        public String getClickUrl() {
            return clickUrl;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it show up in this
         * object.
         */
        public List<ItemData> getItemList() {
            return itemList;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleType() {
            return titleType;
        }

        public String getTrackInfo() {
            return trackInfo;
        }

        public String getType() {
            return type;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemList(List<ItemData> itemList) {
            this.itemList = itemList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleType(String titleType) {
            this.titleType = titleType;
        }

        public void setTrackInfo(String trackInfo) {
            this.trackInfo = trackInfo;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class ItemData implements Serializable {
        private String picUrl;
        /**
         * Price, along with grade, soldRecent and distance, is kept as a string; nothing here
         * parses or formats these values.
         */
        private String price;
        private String priceName;
        private String title;
        private String clickUrl;
        private String type;
        private String id;
        private String subTags;
        private String subTitle;
        private String grade;
        private String gradeDesc;
        private String soldRecent;
        private String distance;
        private String topicBackPic;
        private String sameTitle;
        private String sameUrl;
        /**
         * The only array field. getShowLabels and setShowLabels pass the same array through
         * without copying it, and it may be null.
         */
        private String[] showLabels;
        private String trackInfo;

        public String getClickUrl() {
            return clickUrl;
        }

        public String getDistance() {
            return distance;
        }

        public String getGrade() {
            return grade;
        }

        public String getGradeDesc() {
            return gradeDesc;
        }

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceName() {
            return priceName;
        }

        public String getSameTitle() {
            return sameTitle;
        }

        public String getSameUrl() {
            return sameUrl;
        }

        public String[] getShowLabels() {
            return showLabels;
        }

        public String getSoldRecent() {
            return soldRecent;
        }

        public String getSubTags() {
            return subTags;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicBackPic() {
            return topicBackPic;
        }

        public String getTrackInfo() {
            return trackInfo;
        }

        public String getType() {
            return type;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setGradeDesc(String gradeDesc) {
            this.gradeDesc = gradeDesc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceName(String priceName) {
            this.priceName = priceName;
        }

        public void setSameTitle(String sameTitle) {
            this.sameTitle = sameTitle;
        }

        public void setSameUrl(String sameUrl) {
            this.sameUrl = sameUrl;
        }

        public void setShowLabels(String[] showLabels) {
            this.showLabels = showLabels;
        }

        public void setSoldRecent(String soldRecent) {
            this.soldRecent = soldRecent;
        }

        public void setSubTags(String subTags) {
            this.subTags = subTags;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicBackPic(String topicBackPic) {
            this.topicBackPic = topicBackPic;
        }

        public void setTrackInfo(String trackInfo) {
            this.trackInfo = trackInfo;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
