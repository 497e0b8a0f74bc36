/*
 * Holds the member fields decoded from the GetMemberData response: activation state, point
 * balance, name, pinyin names and the allowActiveUser value. MemberJoinCheckActor copies every
 * field into a map under the same names and treats isActive 0 as not yet joined and any other
 * value as joined.
 */
package com.taobao.trip.commonbusiness.member.modle;

import java.util.List;

public class MemberInfo {
    private int isActive;
    private long point;
    private String name;
    private List<String> pinYinNames;
    private int allowActiveUser;

    public int getAllowActiveUser() {
        return allowActiveUser;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public List<String> getPinYinNames() {
        return pinYinNames;
    }

    public long getPoint() {
        return point;
    }

    public void setAllowActiveUser(int allowActiveUser) {
        this.allowActiveUser = allowActiveUser;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinYinNames(List<String> pinYinNames) {
        this.pinYinNames = pinYinNames;
    }

    public void setPoint(long point) {
        this.point = point;
    }
}
