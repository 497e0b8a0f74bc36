// Stand-in for the on-device behaviour SDK's store (com.taobao.android.behavix.node.NodeStoreHelper).
// The SDK is not part of this app, so its store is empty: no database, no nodes.
package com.taobao.android.behavix.node;

import com.tmall.android.dai.internal.database.SQLiteDatabase;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import java.util.ArrayList;
import java.util.Map;

public class NodeStoreHelper {

    public static String getTableNameByActionType(String actionType) {
        return "dc_userBehavior_" + actionType + "_node";
    }

    public static SQLiteDatabase getSqLiteDatabase() {
        return null;
    }

    public static BaseNode getUserActionNodeWithCursor(String tableName, Cursor cursor) {
        return new BaseNode();
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> conditions) {
        return new ArrayList<>();
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> conditions, int limit) {
        return new ArrayList<>();
    }
}
