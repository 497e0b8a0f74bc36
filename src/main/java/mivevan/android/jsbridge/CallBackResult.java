/*
 * Builds the JSON reply sent to a bridge callback. Values go into one JSONObject, and status
 * decides the ret key when the reply is serialized: 1 forces "success", 0 (nothing set) forces
 * "faile", and -1 keeps whatever setRet stored. Example: new CallBackResult("no_method")
 * serializes with ret "no_method", while new CallBackResult() serializes with ret "faile".
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class CallBackResult {
    private int status = 0;//0: faile -1 faile 1 success

    /**
     * One instance is shared by every replySuccess call, so anything put into it appears in later
     * success replies too.
     */
    public static final CallBackResult SUCCESS = new CallBackResult("success");

    static {
        new CallBackResult("faile");
        new CallBackResult("param_error");
        new CallBackResult("no_method");
        new CallBackResult("no_permission");
    }

    public CallBackResult(){
        this.result = new JSONObject();
    }

    private JSONObject result;

    public CallBackResult(String result){
        this.result = new JSONObject();
        setRet(result);
    }

    /**
     * A null key or value is skipped silently, as in put and putString.
     */
    public void putArray(String key, JSONArray value){
        if(key!=null&&value!=null){
            try {
                this.result.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void put(String key, Object value){
        if(key!=null&&value!=null){
            try {
                this.result.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void putString(String key, String value){
        if(key!=null&&value!=null){
            try {
                this.result.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole object, dropping earlier puts and any ret; a null argument keeps the
     * current object.
     */
    public void setResult(JSONObject result){
        if(result!= null){
            this.result = result;
        }
    }

    /**
     * Any ret other than "success" marks the result failed, so toJsonString keeps that ret instead
     * of overwriting it.
     */
    public void setRet(String ret){
        try {
            this.result.put("ret",ret);
            if("success".equals(ret)){
                this.status = 1;
            }else{
                this.status = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void markSuccess(){
        this.status = 1;
    }
    
    /**
     * Writes ret into the same object each time, so calling it changes the result as well as
     * returning its text.
     */
    public String toJsonString(){
        if(status==1){
            try {
                result.put("ret","success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(status == 0){
            try {
                result.put("ret","faile");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    // The same under the names the plugins call them.
    public void addData(String key, Object value) { put(key, value); }
    public void putValue(String key, Object value) { put(key, value); }
    public void addArrayData(String key, JSONArray value) { putArray(key, value); }
}
