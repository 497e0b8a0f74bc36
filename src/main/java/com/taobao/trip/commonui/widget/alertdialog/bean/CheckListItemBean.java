/*
 * A plain data holder for one check-list entry: an id, an integer status code and two strings.
 * Equality and hashing both cover all four fields, so equal items hash alike and behave as one key
 * in hash-based collections.
 */
package com.taobao.trip.commonui.widget.alertdialog.bean;

public class CheckListItemBean {

    /**
     * Status codes run from 1 to 4; the public status field is not restricted to these values.
     */
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_UNCHECKED = 2;
    public static final int STATUS_CHECKED_ENABLE = 3;
    public static final int STATUS_UNCHECKED_DISABLE =4;
    public int checkId;
    public int status;
    public String checkContent;
    public String textContent;


    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * Null strings match only null strings.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CheckListItemBean other = (CheckListItemBean) obj;
        if (checkContent == null) {
            if (other.checkContent != null)
                return false;
        } else if (!checkContent.equals(other.checkContent))
            return false;
        if (checkId != other.checkId)
            return false;
        if (status != other.status)
            return false;
        if (textContent == null) {
            if (other.textContent != null)
                return false;
        } else if (!textContent.equals(other.textContent))
            return false;
        return true;
    }


    /**
     * The hash is built field by field with multiplier 31, and null strings count as 0; for
     * example, null strings with checkId 5 and status 1 give 31, then 966, then 29947, then
     * 928357.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((checkContent == null) ? 0 : checkContent.hashCode());
        result = prime * result + checkId;
        result = prime * result + status;
        result = prime * result + ((textContent == null) ? 0 : textContent.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "CheckListItemBean [checkId=" + checkId + ", status=" + status + ", checkContent=" + checkContent
                + ", textContent=" + textContent + "]";
    }
}
