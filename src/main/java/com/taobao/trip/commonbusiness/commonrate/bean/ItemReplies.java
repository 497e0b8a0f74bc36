/*
 * Serializable holder for one reply to a review: its text, author nickname, creation time, head
 * note and media text. It also carries an expanded flag for show-more display, which starts false
 * and changes only through setExpanded. Fields are set and read only through the plain accessors.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class ItemReplies implements Serializable {
    /**
     * Kept fixed so that copies serialized earlier still read back after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 8769128115734591566L;

    private String content;
    private String gmtCreate;
    private String headNote;
    private String mediaInfo;
    /**
     * A boxed Long, so a missing parent id stays null, unlike replyType, which defaults to 0.
     */
    private Long parentId;
    private String replyId;
    private int replyType;
    private String userNick;
    private boolean expanded = false;//expand for show more


    public String getContent() {
        return content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getHeadNote() {
        return headNote;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public int getReplyType() {
        return replyType;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * Returns only this reply's flag, which is separate from the expanded flag on the review that
     * holds it.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setHeadNote(String headNote) {
        this.headNote = headNote;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
