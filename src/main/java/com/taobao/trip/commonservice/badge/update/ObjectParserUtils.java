package com.taobao.trip.commonservice.badge.update;

import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.badge.request.BadgeDTO;
import com.taobao.trip.commonservice.badge.request.MarkResponse;
import com.taobao.trip.commonservice.badge.request.QueryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the nodes of a badge response into NodeItems (an empty list for a response without any).
 */
class ObjectParserUtils {

    static List<NodeItem> parseBadgeMarkResponseToNodeItem(MarkResponse response) {
        return toNodeItems(response == null ? null : response.getBadgeDTOList());
    }

    static List<NodeItem> parseBadgeQueryResponseToNodeItem(QueryResponse response) {
        return toNodeItems(response == null ? null : response.getBadgeDTOList());
    }

    private static List<NodeItem> toNodeItems(List<BadgeDTO> list) {
        List<NodeItem> items = new ArrayList<>();
        if (list != null) {
            for (BadgeDTO dto : list) {
                if (dto == null) {
                    continue;
                }
                NodeItem item = new NodeItem();
                item.setNodeId(dto.getNodeId());
                item.setCount(dto.getCount());
                item.setStyle(dto.getStyle());
                item.setElimination(dto.getElimination());
                item.setVersion(dto.getVersion());
                items.add(item);
            }
        }
        return items;
    }
}
