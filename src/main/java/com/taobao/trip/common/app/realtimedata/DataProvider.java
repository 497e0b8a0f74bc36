/*
 * Reads stored user-behavior nodes from the local database and hands them to callers as fastjson
 * structures through asynchronous callbacks. Both public entry points first check the user-track
 * switch, answering null at once when it is off, and otherwise post their work through
 * BehaviXStoreHelper.postRunnable. getLastAction reads the newest nodes of one action type
 * directly, while getUserPageViewActions finds a first-entry pv node and then, through
 * buildPageViewJson and queryNodes, collects that session's actions per type. nodesToJson is the
 * shared step that turns node lists into objects grouped by actionName, with pv and leave nodes
 * under a "list" key.
 */
package com.taobao.trip.common.app.realtimedata;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class DataProvider {

    /**
     * Receives the result of getLastAction; the array is null when tracking is off, no node was
     * found or an exception was caught.
     */
    public interface ActionsCallBack {
        void onDataCallBack(JSONArray array);
    }

    /**
     * Returns null for a null or empty list, otherwise one object of arrays. Each node becomes a
     * flat object: common fields first, then special data and SQL-field maps merged over them,
     * then type-specific fields, so on a shared key the later put wins.
     */
    private static JSONObject nodesToJson(List<BaseNode> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        JSONObject object = new JSONObject();
        for (BaseNode node : list) {
            JSONObject jObject = new JSONObject();
            jObject.put("actionType", node.actionType);
            jObject.put("scene", node.scene);
            jObject.put("seqId", node.seqId);
            jObject.put("bizId", node.bizId);
            jObject.put("bizArgs", node.bizArgs);
            jObject.put("createTime", node.createTime);
            jObject.put("updateTime", node.updateTime);
            jObject.put("actionDuration", node.actionDuration);
            jObject.put("periodSessionId", node.periodSessionId);
            jObject.put("bizArgKVS", node.bizArgKVS);
            HashMap<String, String> specialBizArgs = node.getSpecialData();
            if (specialBizArgs != null) {
                jObject.putAll(specialBizArgs);
            }
            if (node.bizArgSqlFieldsMap != null && node.bizArgSqlFieldsMap.size() > 0) {
                jObject.putAll(node.bizArgSqlFieldsMap);
            }
            // pv nodes carry navigation fields in place of actionArgs and actionName.
            if (TextUtils.equals(node.actionType, "pv")) {
                jObject.put("sessionId", node.sessionId);
                jObject.put("fromScene", node.fromScene);
                jObject.put("toScene", node.toScene);
                jObject.put("isFirstEnter", node.isFirstEnter);
            } else {
                jObject.put("actionArgs", node.actionArgs);
                jObject.put("actionName", node.actionName);
            }
            // An empty array is created under every non-empty actionName, pv and leave nodes
            // included, so such a node with actionName "x" leaves an empty "x" key beside its
            // entry in "list".
            if (!TextUtils.isEmpty(node.actionName) && object.get(node.actionName) == null) {
                object.put(node.actionName, new JSONArray());
            }
            // pv and leave nodes share the "list" array; every other node goes into the array
            // keyed by its own actionName, created just above.
            if (TextUtils.equals(node.actionType, "pv") || TextUtils.equals(node.actionType,
                    "leave")) {
                if (object.getJSONArray("list") == null) {
                    object.put("list", new JSONArray());
                }
                object.getJSONArray("list").add(jObject);
            } else {
                object.getJSONArray(node.actionName).add(jObject);
            }
        }
        return object;
    }

    /**
     * Returns the stored nodes matching all four values, newest seqId first, or null when the
     * database is unavailable or nothing matches. The table is chosen by NodeStoreHelper from the
     * action type. Example: limit 5 gives "... order by seqId DESC limit 0,5", keeping the five
     * newest rows; a limit of 0 or less returns every match.
     */
    private static List<BaseNode> queryNodes(String actionType, String bizId, String sessionId, String scene,
                                             int limit) {
        String tableName = NodeStoreHelper.getTableNameByActionType(actionType);
        StringBuilder sb = new StringBuilder();
        sb.append("select * from ");
        sb.append(tableName);
        sb.append(" where ");
        sb.append("scene");
        sb.append("=");
        sb.append("?");
        sb.append(" and ");
        sb.append("sessionId");
        sb.append("=");
        sb.append("?");
        sb.append(" and ");
        sb.append("bizId");
        sb.append("=");
        sb.append("?");
        sb.append(" and ");
        sb.append("actionType");
        sb.append("=");
        sb.append("?");
        if (limit > 0) {
            sb.append(" order by seqId DESC limit 0,");
            sb.append(limit);
        } else {
            sb.append(" order by seqId DESC");
        }
        String sql = sb.toString();
        SQLiteDatabase sqLiteDatabase = NodeStoreHelper.getSqLiteDatabase();
        if (sqLiteDatabase == null) {
            UniApi.getLogger().e("BehaviorDataProvider", "getNodeByTypeAndName sqLiteDatabase null");
            return null;
        }
        // values are bound as arguments; String.valueOf keeps a null value as the text "null"
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(scene),
                String.valueOf(sessionId), String.valueOf(bizId), String.valueOf(actionType)});
        // No rows gives null rather than an empty list, which nodesToJson also reads as no data.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        // Rows are read in query order, so the list stays newest-first; the cursor is closed on
        // both return paths.
        ArrayList<BaseNode> nodes = new ArrayList<>();
        while (cursor.moveToNext()) {
            nodes.add(NodeStoreHelper.getUserActionNodeWithCursor(tableName, cursor));
        }
        cursor.close();
        return nodes;
    }


    /**
     * Returns null unless a pv node exists for the session. Otherwise returns an object holding
     * the actions of each type under its actionType key, or an empty object when none match.
     */
    private static JSONObject buildPageViewJson(String sessionId, String scene, String bizId, String[] actionTypes,
                                                int limit) {
        // The pv lookup only gates the result and its nodes are not added; its bizId entry is
        // filled from scene, while the action queries below use the bizId argument.
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put("scene", scene);
        conditionMap.put("bizId", scene);
        conditionMap.put("actionType", "pv");
        conditionMap.put("sessionId", sessionId);
        ArrayList<BaseNode> limitNodes = NodeStoreHelper.getLatestNodes("dc_userBehavior_pv_node",
                conditionMap);
        if (limitNodes == null || limitNodes.size() <= 0) {
            return null;
        }
        JSONObject result = new JSONObject();
        // A type whose query finds nothing is left out, and a type repeated in actionTypes keeps
        // its first result because its key is already set.
        for (String actionType : actionTypes) {
            JSONObject actionsJson = nodesToJson(queryNodes(actionType, bizId, sessionId, scene, limit));
            if (result.getJSONObject(actionType) == null && actionsJson != null) {
                result.put(actionType, actionsJson);
            }
        }
        return result;
    }

    // a scene counts as valid when it consists of four dot-separated parts
    private static boolean isValidScene(String scene) {
        // For example "a.b.c.d" passes and "a.b.c" fails; "a.b.c.d." also passes, since split
        // drops trailing empty parts.
        return !TextUtils.isEmpty(scene) && scene.split("\\.").length == 4;
    }

    /**
     * Answers with an array holding one grouped object built from the newest node of actionType
     * whose scene is valid. When tracking is off the callback runs at once on the calling thread
     * with null; otherwise it runs later from the posted runnable.
     */
    public static void getLastAction(final String actionType, final ActionsCallBack actionsCallback) {
        if (!BehaviXSwitch.isEnableUserTrack()) {
            actionsCallback.onDataCallBack(null);
            return;
        }
        BehaviXStoreHelper.postRunnable(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> conditionMap = new HashMap<>();
                    conditionMap.put("actionType", actionType);
                    JSONArray array = new JSONArray();
                    // Only the two newest nodes are requested, so at most two scenes are checked.
                    ArrayList<BaseNode> limitNodes = NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType(actionType), conditionMap, 2);
                    if (limitNodes != null && limitNodes.size() > 0) {
                        ArrayList<BaseNode> validNodes = new ArrayList<BaseNode>(3);
                        int i = 0;
                        // The loop stops at the first node with a valid scene, so validNodes holds
                        // at most one node. If neither is valid, nodesToJson gets an empty list
                        // and returns null, and the callback receives an array whose single
                        // element is null.
                        while (i < 2 && i < limitNodes.size()) {
                            if (isValidScene(limitNodes.get(i).scene)) {
                                validNodes.add(limitNodes.get(i));
                                break;
                            }
                            i++;
                        }
                        array.add(nodesToJson(validNodes));
                        actionsCallback.onDataCallBack(array);
                        return;
                    }
                    // No stored node of this type gives null instead of an array.
                    actionsCallback.onDataCallBack(null);
                } catch (Exception e) {
                    // An exception is answered with null before the failure is recorded, so the
                    // callback still runs once.
                    actionsCallback.onDataCallBack(null);
                    BehaviXStoreHelper.recordFailureAction(e, "", "getLastActions",
                            "getLastActions", new String[0]);
                } catch (Throwable e) {
                    // A Throwable that is not an Exception is only logged, and the callback is not
                    // called in that case.
                    UniApi.getLogger().e("DataProvider", "getLastAction error," + "Throwable e" + e.toString());
                }
            }
        }, "", "getLastActions", "getLastActions", new String[0]);
    }


    /**
     * Finds the latest first-entry pv node for the scene, then collects actions of each of the
     * actionTypes from that node's session, up to actionLimitCount per type.
     */
    public static void getUserPageViewActions(final String scene, final String bizId, final String[] actionTypes,
                                              final int actionLimitCount,
                                              final GetActionsCallback actionsCallback) {
        // With the switch off the callback gets null at once on the calling thread, as in
        // getLastAction.
        if (!BehaviXSwitch.isEnableUserTrack()) {
            actionsCallback.onDataBack(null);
            return;
        }
        BehaviXStoreHelper.postRunnable(new Runnable() {
            public void run() {
                try {
                    // The pv condition sets bizId to the scene value and requires isFirstEnter
                    // "1"; the bizId argument is only used later for the per-type action queries.
                    HashMap<String, String> conditionMap = new HashMap<String, String>();
                    conditionMap.put("scene", scene);
                    conditionMap.put("bizId", scene);
                    conditionMap.put("actionType", "pv");
                    conditionMap.put("isFirstEnter", "1");
                    JSONArray array = new JSONArray();
                    // Only the newest matching pv node is requested; its sessionId scopes every
                    // action query in buildPageViewJson.
                    ArrayList<BaseNode> limitNodes = NodeStoreHelper.getLatestNodes("dc_userBehavior_pv_node", conditionMap, 1);
                    if (limitNodes != null && limitNodes.size() > 0) {
                        Iterator<BaseNode> it = limitNodes.iterator();
                        while (it.hasNext()) {
                            JSONObject pageViewJson = buildPageViewJson(it.next().sessionId,
                                    scene, bizId, actionTypes, actionLimitCount);
                            // Sessions with no pv match or no actions are skipped, so the callback
                            // may get an empty array, while null is kept for no pv node or an
                            // exception.
                            if (pageViewJson != null && pageViewJson.size() > 0) {
                                array.add(pageViewJson);
                            }
                        }
                        actionsCallback.onDataBack(array);
                        return;
                    }
                    actionsCallback.onDataBack(null);
                } catch (Exception e) {
                    actionsCallback.onDataBack(null);
                    BehaviXStoreHelper.recordFailureAction(e, scene, "getUserPageViewActions", "getUserPageViewActions", new String[0]);
                }
            }
        }, scene, "getUserPageViewActions", "getUserPageViewActions", new String[0]);
    }
}
