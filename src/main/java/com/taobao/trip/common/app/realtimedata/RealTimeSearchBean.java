/*
 * Holds the filter for a search over recorded user actions: a scene and bizId, optional action
 * type and name lists, backward step settings, result limits and an optional time window. Callers
 * usually create it through builder(), which gathers values in SearchBeanBuilder and hands them
 * all to the private constructor in build(). The public setters still allow later changes, which
 * RealTimeStrategyBean uses to retarget an existing bean. Getters turn unset optional values into
 * -1 and empty lists into null arrays, so readers see one uniform "not set" form.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.List;

public class RealTimeSearchBean {
    private String scene;
    private String bizId;
    private List<String> actionTypes;
    private List<String> actionNames;
    private int backwardSteps;
    private String backwardScene;
    private String backwardBizId;
    private int limitCount;
    /**
     * These three are boxed so that "never set" (null) differs from any real value; their getters
     * report null as -1.
     */
    private Long startTimestamp;
    private Long endTimestamp;
    private Integer actionLimitCount;

    public static SearchBeanBuilder builder(){
        return new SearchBeanBuilder();
    }

    /**
     * Unset means -1, so a caller cannot tell "no limit given" from an explicit -1; zero stays
     * zero.
     */
    public int getActionLimitCount() {
        return actionLimitCount!=null?actionLimitCount:-1;
    }

    public List<String> getActionNames() {
        return actionNames;
    }

    /**
     * Returns null for both a null list and an empty one, never a zero-length array, so a consumer
     * needs only a single null check to skip the name filter.
     */
    public String[] getActionNamesArray() {
        if(actionNames!=null&&actionNames.size()>0){
            return actionNames.toArray(new String[]{});
        }
        return null;
    }

    public List<String> getActionTypes() {
        return actionTypes;
    }

    /**
     * Same null-for-empty rule as the names array: an empty type list yields null.
     */
    public String[] getActionTypesArray() {
        if(actionTypes!=null&&actionTypes.size()>0){
            return actionTypes.toArray(new String[]{});
        }
        return null;
    }

    public String getBackwardBizId() {
        return backwardBizId;
    }

    public String getBackwardScene() {
        return backwardScene;
    }

    public int getBackwardSteps() {
        return backwardSteps;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * The conditional mixes Long and int, so the value is unboxed to long and boxed again; a
     * missing end time comes back as -1L, not null, so callers never get null here.
     */
    public Long getEndTimestamp() {
        return endTimestamp != null?endTimestamp:-1;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Same rule as the end time: an unset start time reads as -1L.
     */
    public Long getStartTimestamp() {
        return startTimestamp != null? startTimestamp:-1;
    }

    public void setActionLimitCount(Integer actionLimitCount) {
        this.actionLimitCount = actionLimitCount;
    }

    public void setActionNames(List<String> actionNames) {
        this.actionNames = actionNames;
    }

    public void setActionTypes(List<String> actionTypes) {
        this.actionTypes = actionTypes;
    }

    public void setBackwardBizId(String backwardBizId) {
        this.backwardBizId = backwardBizId;
    }

    public void setBackwardScene(String backwardScene) {
        this.backwardScene = backwardScene;
    }

    public void setBackwardSteps(int backwardSteps) {
        this.backwardSteps = backwardSteps;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * Private, so outside code can only get an instance through builder().build(); every field is
     * copied exactly as given, with no defaults or checks.
     */
    private RealTimeSearchBean(String scene, String bizId,
                               List<String> actionTypes, List<String> actionNames, int backwardSteps,
                               String backwardScene, String backwardBizId, int limitCount,
                               Long startTimestamp, Long endTimestamp,Integer actionLimitCount) {
        this.scene = scene;
        this.bizId = bizId;
        this.actionTypes = actionTypes;
        this.actionNames = actionNames;
        this.backwardSteps = backwardSteps;
        this.backwardScene = backwardScene;
        this.backwardBizId = backwardBizId;
        this.limitCount = limitCount;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.actionLimitCount = actionLimitCount;
    }

    /**
     * Fields start as null or 0, so a bean built without limitCount or backwardSteps gets 0 for
     * those, while the boxed fields stay null until set.
     */
    public static class SearchBeanBuilder {
        private String scene;
        private String bizId;
        private int limitCount;
        private int backwardSteps;
        private Integer actionLimitCount;
        private String backwardScene;
        private String backwardBizId;
        private List<String> actionTypes;
        private List<String> actionNames;
        private Long startTimestamp;
        private Long endTimestamp;

        /**
         * Takes a primitive int, so once this is called the bean's actionLimitCount can no longer
         * be null and its getter stops returning -1.
         */
        public SearchBeanBuilder actionLimitCount(int actionLimitCount) {
            this.actionLimitCount = actionLimitCount;
            return this;
        }

        public SearchBeanBuilder actionNames(List<String> actionNames) {
            this.actionNames = actionNames;
            return this;
        }

        public SearchBeanBuilder actionTypes(List<String> actionTypes) {
            this.actionTypes = actionTypes;
            return this;
        }

        public SearchBeanBuilder backwardBizId(String backwardBizId) {
            this.backwardBizId = backwardBizId;
            return this;
        }

        public SearchBeanBuilder backwardScene(String backwardScene) {
            this.backwardScene = backwardScene;
            return this;
        }

        public SearchBeanBuilder backwardSteps(int backwardSteps) {
            this.backwardSteps = backwardSteps;
            return this;
        }

        public SearchBeanBuilder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /**
         * Each call makes a new bean from the current builder state; the two lists are passed as
         * references, so later changes to a list passed in also show in every bean built from it.
         */
        public RealTimeSearchBean build() {
            return new RealTimeSearchBean(scene, bizId, actionTypes, actionNames, backwardSteps, backwardScene, backwardBizId, limitCount, startTimestamp, endTimestamp,actionLimitCount);
        }

        public SearchBeanBuilder endTimestamp(Long endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public SearchBeanBuilder limitCount(int limitCount) {
            this.limitCount = limitCount;
            return this;
        }

        public SearchBeanBuilder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public SearchBeanBuilder startTimestamp(Long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }
    }
}
