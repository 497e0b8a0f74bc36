/*
 * Holds the set of node ids whose mark request failed. Because the set is a CopyOnWriteArraySet,
 * adds, removes and copies can come from callback threads without external locking, and duplicate
 * ids collapse into one entry.
 */
package com.taobao.trip.commonservice.badge.update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MarkErrorNodeManager
{
    private Set<String> errorNodes = new CopyOnWriteArraySet<String>();

    public void addErrorNode(String nodeId)
    {
        if (nodeId != null) {
            errorNodes.add(nodeId);
        }
    }

    public void addErrorNodes(Collection<String> nodeList)
    {
        if (nodeList != null && nodeList.size() > 0) {
            errorNodes.addAll(nodeList);
        }
    }

    public void clear()
    {
        errorNodes.clear();
    }

    public List<String> getErrorNodes()
    {
        // Returns a copy, so callers can change it without touching the set.
        return new ArrayList<String>(errorNodes);
    }

    public List<String> getErrorNodesAndClear()
    {
        // An empty set gives an empty list, and the set is left empty afterwards.
        List<String> list = new ArrayList<String>(errorNodes);
        errorNodes.clear();

        return list;
    }

    public void removeErrorNode(String nodeId)
    {
        if (nodeId != null) {
            errorNodes.remove(nodeId);
        }
    }
}
