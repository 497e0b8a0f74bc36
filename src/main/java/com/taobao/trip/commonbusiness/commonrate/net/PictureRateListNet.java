/*
 * Request and response holders for the mixed picture rate list call. The request pairs its public
 * API name, version 4.1 and flags with private paging, tab and filter parameters behind getters
 * and setters. The response wraps a PictureRateListReview, the type
 * CommonRatePresenter.convertData consumes. TabFilter is a small serializable pair of code and
 * type.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PictureRateListNet {
    /**
     * Unlike the like and unlike requests, this one does not implement Serializable and keeps its
     * parameters private, reachable only through the accessors below.
     */
    public static class PictureRateListRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.rate.getmixratelist";
        public String VERSION = "4.1";
        /**
         * Needs a session, while both like requests set NEED_SESSION to false.
         */
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
        private String bizType;
        private String entranceType;
        /**
         * hideFold and onlyHideRate are independent flags; each stays false until its setter is
         * called.
         */
        private boolean hideFold;
        private String hotTabCode;
        private String itemId;
        /**
         * Numeric parameters stay 0 when never set, pageNo included, so a caller that skips
         * setPageNo leaves page 0 in the request.
         */
        private int limit;
        private int loadAttitude;
        private int loadReply;
        private int pageNo;
        private int pageSize;
        private String roomTabId;
        /**
         * tabFilter is held as a plain String here, separate from the TabFilter class below.
         */
        private String tabFilter;
        private String tabId;
        private boolean onlyHideRate;

        public String getBizType() {
            return this.bizType;
        }

        public String getEntranceType() {
            return this.entranceType;
        }

        public String getHotTabCode() {
            return this.hotTabCode;
        }

        public String getItemId() {
            return this.itemId;
        }

        public int getLimit() {
            return this.limit;
        }

        public int getLoadAttitude() {
            return this.loadAttitude;
        }

        public int getLoadReply() {
            return this.loadReply;
        }

        public int getPageNo() {
            return this.pageNo;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public String getRoomTabId() {
            return this.roomTabId;
        }

        public String getTabFilter() {
            return this.tabFilter;
        }

        public String getTabId() {
            return this.tabId;
        }

        public boolean isHideFold() {
            return this.hideFold;
        }

        public boolean isOnlyHideRate() {
            return this.onlyHideRate;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setEntranceType(String entranceType) {
            this.entranceType = entranceType;
        }

        public void setHideFold(boolean hideFold) {
            this.hideFold = hideFold;
        }

        public void setHotTabCode(String hotTabCode) {
            this.hotTabCode = hotTabCode;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setLoadAttitude(int loadAttitude) {
            this.loadAttitude = loadAttitude;
        }

        public void setLoadReply(int loadReply) {
            this.loadReply = loadReply;
        }

        public void setOnlyHideRate(boolean onlyHideRate) {
            this.onlyHideRate = onlyHideRate;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setRoomTabId(String roomTabId) {
            this.roomTabId = roomTabId;
        }

        public void setTabFilter(String tabFilter) {
            this.tabFilter = tabFilter;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }
    }

    /**
     * getData is overridden to return the typed review, so callers get a PictureRateListReview
     * without a cast.
     */
    public static class PictureRateListResponse extends BaseOutDo {
        private PictureRateListReview data;

        public void setData(PictureRateListReview data) {
            this.data = data;
        }

        @Override
        public PictureRateListReview getData() {
            return this.data;
        }
    }

    public static class TabFilter implements Serializable {
        /**
         * A fixed serialVersionUID keeps previously serialized TabFilter objects readable after
         * compatible field changes.
         */
        private static final long serialVersionUID = 2497485215445672198L;
        public String code;
        public String type;
    }
}
