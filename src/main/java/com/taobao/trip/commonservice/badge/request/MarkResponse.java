/*
 * Payload of a mark call: the badges the server returned, the node ids it failed to mark, and a
 * status flag. BadgeUpdator turns the badge list into node items and records failNodes as mark
 * errors.
 */
package com.taobao.trip.commonservice.badge.request;

import java.io.Serializable;
import java.util.List;

public class MarkResponse implements Serializable
{
    private List<BadgeDTO> badgeDTOList;

    /**
     * Passed to MarkErrorNodeManager.addErrorNodes after the returned badges are handled.
     */
    private List<String> failNodes;

    private boolean status;

    public List<BadgeDTO> getBadgeDTOList()
    {
        return badgeDTOList;
    }

    public List<String> getFailNodes()
    {
        return failNodes;
    }

    public boolean isStatus()
    {
        return status;
    }

    public void setBadgeDTOList( List<BadgeDTO> badgeDTOList )
    {
        this.badgeDTOList = badgeDTOList;
    }

    public void setFailNodes( List<String> failNodes )
    {
        this.failNodes = failNodes;
    }

    public void setStatus( boolean status )
    {
        this.status = status;
    }
}
