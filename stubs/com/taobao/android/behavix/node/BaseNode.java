// Stand-in for the on-device behaviour SDK's com.taobao.android.behavix.node.BaseNode: one stored user
// action.
package com.taobao.android.behavix.node;

import java.util.HashMap;
import java.util.Map;

public class BaseNode {
    public String actionType;
    public String actionName;
    public String actionArgs;
    public String scene;
    public long seqId;
    public String bizId;
    public String bizArgs;
    public Map<String, String> bizArgKVS;
    public Map<String, String> bizArgSqlFieldsMap;
    public long createTime;
    public long updateTime;
    public long actionDuration;
    public String sessionId;
    public String periodSessionId;
    public String fromScene;
    public String toScene;
    public boolean isFirstEnter;

    public HashMap<String, String> getSpecialData() {
        return null;
    }
}
