/*
 * Wraps a cloud recognition response. fromJson stores the given JSONObject in the public json
 * field, and the scan view later reads that field directly.
 */
package com.tmall.android.arscan.datatype;

import org.json.JSONObject;

/**
 * 用于表征AR云端返回结果的类型
 */
public class ARCloudResult {
  /**
   * 云端返回的原始JSON
   */
  public JSONObject json;
  
  /**
   * A null argument is stored first and then throws NullPointerException at the first opt call.
   */
  public static ARCloudResult fromJson(JSONObject json) {
    ARCloudResult result = new ARCloudResult();
    result.json = json;
    
    /** 业务类型 */
    json.optString("bizType");
    /** 动作调度指令 */
    json.optJSONObject("dispatchContent");
    /** 动作调度目标信息 */
    json.optJSONObject("targetInfo");
    /** 本次识别整体图片相似度 */
    json.optDouble("reliability", 1.0);
    /** 动画Icon的URL */
    json.optString("animationIconURL");
    /** 动画A3D资源的URL */
    json.optString("animationA3DURL");
    return result;
  }
}
