/* Stand-in for the security guard SDK: the device-bound data cipher. */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicDecrypt(String data);
}
