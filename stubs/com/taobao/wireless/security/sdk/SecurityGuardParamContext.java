/*
 * Stand-in for the security guard SDK's signing parameters (com.taobao.wireless.security.sdk).
 */
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<>();
}
