/*
 * Keeps node badge state in step with the server and pushes changes to listeners. queryNode and
 * markNode send requests through BadgeMtopRequestHelper, and the responses are parsed into
 * NodeItems. Each item is notified and written to BadgeCache only when the cache's checkNotify
 * accepts it, and a node that comes back in a response is dropped from the mark-error set.
 * notifyNodeChanged sends a clone through WangMonitor for nodes it relates to and through the
 * listener manager otherwise. Queried ids are remembered so that a login re-queries them; a logout
 * zeroes the known nodes and clears the cache and the error set.
 */
package com.taobao.trip.commonservice.badge.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.Config;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.badge.cache.BadgeCache;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;
import com.taobao.trip.commonservice.badge.request.BadgeMtopRequestHelper;
import com.taobao.trip.commonservice.badge.request.MarkResponse;
import com.taobao.trip.commonservice.badge.request.MtopCallback;
import com.taobao.trip.commonservice.badge.request.QueryResponse;
import com.taobao.trip.commonservice.badge.utils.CollectionsUtil;
import com.taobao.trip.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BadgeUpdator implements LoginMonitor.LoginCallback
{
    /**
     * Pseudo node id for the message-box count; queryNode removes it from the badge query and
     * fetches it through the message-count call instead.
     */
    public static final String MESSAGE_NODE_ID = "Message_*";
     
    private BadgeMtopRequestHelper requestHelper = new BadgeMtopRequestHelper();
    /**
     * Ids whose last mark failed; a later query or mark response for the same id removes it.
     */
    private MarkErrorNodeManager markErrorNodeManager = new MarkErrorNodeManager();
    private BadgeListenerManager listenerManager;

    /**
     * Every item seen in a query response or a message count, keyed by node id; only resetAllNodes
     * reads it, to zero the counts on logout.
     */
    private Map<String, NodeItem> nodeItemMap = new HashMap<String, NodeItem>();

    /**
     * Every id ever passed to queryNode, kept without duplicates and never pruned, and re-queried
     * on each login.
     */
    private List<String> queriedNodeIds = new ArrayList<String>();

    private BadgeCache badgeCache = new BadgeCache();

    /**
     * Created in the constructor because it needs the shared cache and listener manager.
     */
    private WangMonitor wangMonitor;

    public BadgeUpdator( BadgeListenerManager listenerManager )
    {
        this.listenerManager = listenerManager;
        wangMonitor = new WangMonitor( badgeCache, listenerManager );
    }


    /**
     * Unlike updateNodeItem, this does not record mark results in nodeItemMap, so logout sends no
     * zero notifications for them.
     */
    private void handleMarkResponse( MarkResponse response )
    {
        List<NodeItem> nodeItemList = ObjectParserUtils.parseBadgeMarkResponseToNodeItem(response);

        for (NodeItem item : nodeItemList) {
            if (item == null || item.getNodeId() == null)
                continue;

            markErrorNodeManager.removeErrorNode(item.getNodeId());

            // An item the cache rejects is neither notified nor stored; an accepted item goes to
            // the listeners first and is then written to the cache.
            if (badgeCache.checkNotify(item)) {
                notifyNodeChanged(item);
                badgeCache.udpateCache(item);
            }
        }
    }

    private void handleQueryResponse( QueryResponse response )
    {
        List<NodeItem> nodeItemList = ObjectParserUtils.parseBadgeQueryResponseToNodeItem( response );

        for( NodeItem item : nodeItemList )
        {
            updateNodeItem( item );
        }
    }


    /**
     * Sets each stored item's count to zero in place and notifies it, then empties the cache;
     * nodeItemMap keeps its entries.
     */
    private void resetAllNodes() {
        Collection<NodeItem> nodeList = nodeItemMap.values();
        for (NodeItem item : nodeList) {
            item.setCount(0);
            notifyNodeChanged(item);
        }
        if(badgeCache != null)
            badgeCache.clear();
    }


    private void notifyNodeChanged( NodeItem newItem  )
    {
        if( newItem == null  )
            return;

        // Listeners get a copy; a null clone ends the call without a notification.
        NodeItem newCloneItem = (NodeItem) newItem.clone();
        if( newCloneItem == null )
            return;

        // Nodes that WangMonitor reports as related go to it instead of the listener manager, with
        // null as the second argument.
        if( wangMonitor.isRelNode( newItem.getNodeId() ))
        {
            wangMonitor.notifyWangRelativeNode( newCloneItem, null );
        } else {
            listenerManager.notifyListener(newCloneItem.getNodeId(), newCloneItem);
       }
    }


    /**
     * Changes the caller's list, removing entries through the iterator to avoid a
     * ConcurrentModificationException. Example: a cached A with count 0, a cached B with count 3
     * and elimination 0, and an uncached C. A is dropped; B's count-0 clone with version plus one
     * is notified and cached; C stays in the list unchanged.
     */
    private void resetEliminatedNodes( ArrayList<String> markList )
    {
        if( markList == null )
            return ;

        for( Iterator<String> iter = markList.iterator(); iter.hasNext(); )
        {
            String nodeId = iter.next();
            NodeItem originNodeItem = badgeCache.getNodeItem( nodeId );
            if( originNodeItem == null )
                continue;

            if( originNodeItem.getCount() == 0 )
            {
                iter.remove();
                continue;
            }

            if( originNodeItem.getElimination() == 0 )
            {
                NodeItem nodeItem = (NodeItem) originNodeItem.clone();
                if( nodeItem == null )
                    continue;

                nodeItem.setCount( 0 );
                // The zeroed copy carries a newer version than the cached original it replaces.
                nodeItem.setVersion( nodeItem.getVersion() + 1 );
                notifyNodeChanged( nodeItem );
                badgeCache.udpateCache( nodeItem );
            }
        }
    }

    /**
     * Used by query responses and by the message count. Unlike handleMarkResponse, this stores the
     * item in nodeItemMap before the cache check, so logout resets even an item the cache
     * rejected.
     */
    private void updateNodeItem( NodeItem item )
    {
        if (item == null || item.getNodeId() == null)
            return;

        nodeItemMap.put(item.getNodeId(), item);

        markErrorNodeManager.removeErrorNode(item.getNodeId());

        if (badgeCache.checkNotify(item)) {
            notifyNodeChanged(item);
            badgeCache.udpateCache(item);
        }
    }


    /**
     * The cast selects the ArrayList overload instead of this varargs one.
     */
    public void markNode(String... nodeIds)
    {
        if( nodeIds == null || nodeIds.length == 0 )
            return;

        List<String> nodeList = CollectionsUtil.asArrayList( nodeIds );

        markNode((ArrayList<String>) nodeList);
    }

    /**
     * resetEliminatedNodes changes nodeList in place; whatever remains is sent to the server, and
     * on failure it is recorded as failed.
     */
    public void markNode( final ArrayList<String> nodeList )
    {
        if( nodeList == null || nodeList.size() == 0 )
            return;

        // drops nodes already at zero and clears cached badges whose elimination is 0
        resetEliminatedNodes( nodeList );

        // Every node was already at zero, so no request is sent.
        if( nodeList.size() == 0 )
            return;

        requestHelper.mark(JSON.toJSONString( nodeList ), new MtopCallback() {
            @Override
            public void success(Object instance) {

                MarkResponse response = (MarkResponse) instance;
                if( response == null )
                    return;

                handleMarkResponse(response);
                // Failed nodes are added after handleMarkResponse has removed the successful ones
                // from the error set.
                markErrorNodeManager.addErrorNodes(response.getFailNodes());
            }

            @Override
            public void failed(Object instance) {
                // On failure, the whole remaining list counts as failed.
                markErrorNodeManager.addErrorNodes(nodeList);
            }
        });
    }

    public void notifyNode(List<String> nodeIds, BadgeListener listener)
    {
        if (nodeIds == null || listener == null) return;
        for (String nodeId : nodeIds) {
            notifyNode(nodeId, listener);
        }
    }

    /**
     * Sends the node's current state to this one listener only. Wang-related ids go to
     * WangMonitor; other ids are answered from the cache, and nothing is sent for a node that was
     * never cached.
     */
    public void notifyNode( String nodeId, BadgeListener listener )
    {
        if( nodeId == null || listener == null )
            return;

        if( wangMonitor.isWang( nodeId ) || wangMonitor.isRelNode( nodeId ))
        {
            wangMonitor.notifyWangElseRelNode( nodeId, listener );
        }
        else
        {
            NodeItem nodeItem = badgeCache.getNodeItem( nodeId );
            if( nodeItem == null )
                return;

            nodeItem = (NodeItem) nodeItem.clone();
            if( nodeItem == null )
                return;

            listener.badgeChanged( nodeItem.getNodeId(), nodeItem );
        }
    }

    @Override
    public void onLoginSuccess()
    {
        // Sends one query per remembered id rather than a single batched call.
        if( queriedNodeIds != null && queriedNodeIds.size() > 0 )
        {
            for( Iterator<String> iter = queriedNodeIds.iterator(); iter.hasNext(); )
            {
                queryNode( iter.next() );
            }
        }
    }

    @Override
    public void onLogoutSuccess()
    {
        Config.getUserId();
        // resetAllNodes zeroes and notifies every node before it clears the cache.
        resetAllNodes();

        if( markErrorNodeManager != null )
            markErrorNodeManager.clear();
    }

    public BadgeCache getBadgeCache()
    {
        return badgeCache;
    }

    /**
     * Returns nodeIds without the message pseudo id and starts one message-count request if that
     * id appeared at least once. Example: ["A","Message_*","B"] gives ["A","B"] and one count
     * query, sent from the caller's thread.
     */
    private List<String> extractMessageNodes( List<String> nodeIds )
    {
        List<String> list = new ArrayList<String>();
        String node = "";
        int size = nodeIds.size();
        for (int i = 0; i < size; i++) {
            if (MESSAGE_NODE_ID.equals(nodeIds.get(i)))
                node = MESSAGE_NODE_ID;
            else {
                list.add(nodeIds.get(i));
            }
        }

        if( MESSAGE_NODE_ID.equals( node ))
            queryMessageCount();

        return list;
    }

    private void queryMessageCount() {

        requestHelper.queryMessage(new MtopCallback() {
            @Override
            public void success(Object instance) {
                if (instance instanceof JSONObject) {
                    JSONObject object = (JSONObject) instance;
                    JSONObject result = object.getJSONObject("result");
                    int redCount = result.getInteger("redCount");
                    int unreadCount = result.getInteger("unreadCount");
                    int activeUnreadCount = result.getInteger("activeUnreadCount");
                    int activeRedCount = result.getInteger("activeRedCount");

                    NodeItem nodeItem = new NodeItem();
                    nodeItem.setNodeId(MESSAGE_NODE_ID);

                    // The red count takes precedence: redCount 4 gives count 4 with style 0. With
                    // redCount 0, unreadCount 3 and activeRedCount 2, the count is 5 with style 1.
                    // When redCount is 0 and both other counts are negative, neither count nor
                    // style is set here.
                    if (redCount > 0) {
                        nodeItem.setStyle(0);
                        nodeItem.setCount(redCount);
                    } else if (unreadCount >= 0 || activeRedCount >= 0) {
                        nodeItem.setCount(unreadCount + activeRedCount);
                        nodeItem.setStyle(1);
                    }

                    nodeItem.setActiveCount(activeRedCount);
                    nodeItem.setUnDisturbActiveCount(activeUnreadCount);

                    // The current time is used as the version, so each fresh count is stamped
                    // newer than an earlier one.
                    nodeItem.setVersion(System.currentTimeMillis());

                    updateNodeItem(nodeItem);

                }
            }

            @Override
            public void failed(Object instance) {

            }
        });
    }


    /**
     * Records the ids for re-query on login even while logged out, then returns before sending
     * anything. When logged in, the message pseudo id is split off and the remaining ids go out in
     * one batched query. A null or non-QueryResponse result, and any failure, are ignored.
     */
    public void queryNode(final String... nodeIds)
    {
        if( nodeIds == null || nodeIds.length == 0 )
            return;

        List<String> queryList = Arrays.asList( nodeIds );
        for( int i = 0, size = queryList.size(); i < size; i++ )
        {
            if( !queriedNodeIds.contains( queryList.get( i )))
                queriedNodeIds.add( queryList.get( i ));
        }

        if( !LoginManager.getInstance().hasLogin() )
            return;

        List<String> nodeList = extractMessageNodes( queryList );
        // When only the message id was given, the list is empty, and "[]" is still sent as the
        // query string.
        requestHelper.query(JSON.toJSONString( nodeList ), new MtopCallback() {
            @Override
            public void success(Object instance) {
                if( instance == null || !(instance instanceof QueryResponse) )
                    return;

                handleQueryResponse((QueryResponse) instance);
            }

            @Override
            public void failed(Object instance) {

            }
        });
    }
}
