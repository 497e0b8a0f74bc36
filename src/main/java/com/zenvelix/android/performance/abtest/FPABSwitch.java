/*
 * Resolves named feature switches. A JSON white map in remote config group fp_ab_switch overrides
 * any key it contains, and other keys are answered by an A/B test variation through
 * EvoAbTestManager, with component and module read from config on each call.
 */
package com.zenvelix.android.performance.abtest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.uniapi.UniApi;

@Keep
public class FPABSwitch {

    private static final String TAG = "FPABSwitch";

    private static final String FPAB_COMPONENT = "component";
    private static final String FPAB_MODULE = "module";
    public static final String FPAB_GROUP_NAME = "fp_ab_switch";
    private static final String FPAB_WHITE_MAP = "whiteMap";

    @Keep
    public static FPABSwitch getInstance() {
        return FPABSwitchHolder.instance;
    }

    private String getOrangeKey(String key , String defaultValue){
        return UniApi.getConfigCenter().getString(FPAB_GROUP_NAME, key, defaultValue);
    }

    /**
     * Never returns null: a missing or unparsable whiteMap string yields an empty object, so
     * isOpen can query it directly.
     */
    private JSONObject getOrangeWhiteMap(){
        ConfigCenter configCenter = UniApi.getConfigCenter();
        JSONObject result = null;
        String orangeWhiteMapStr = configCenter.getString(FPAB_GROUP_NAME, FPAB_WHITE_MAP, null);
        try {
            result = JSON.parseObject(orangeWhiteMapStr);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(result == null){
            result = new JSONObject();
        }
        return result;
    }

    @Keep
    public boolean isOpen(String switchKey){
        JSONObject whiteMap = getOrangeWhiteMap();
        // For example, a whiteMap of {"x":false} makes isOpen("x") return false without consulting
        // the A/B test.
        if(whiteMap.containsKey(switchKey)){
            return whiteMap.getBoolean(switchKey);
        }
        String component = getOrangeKey(FPAB_COMPONENT , "performance");
        String module = getOrangeKey(FPAB_MODULE , "switchs_android");
        String result = EvoAbTestManager.getInstance().getStringValue(component, module, switchKey);
        // A null result, from the SDK being off or from a missing variation, counts as closed.
        return TextUtils.equals("true", result);
    }

    private FPABSwitch(){}

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and exactly once under JVM class-init locking.
     */
    private static class FPABSwitchHolder{
        final static FPABSwitch instance = new FPABSwitch();
    }

}
