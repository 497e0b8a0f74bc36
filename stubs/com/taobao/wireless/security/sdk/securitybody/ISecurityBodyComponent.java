/* Stand-in for the security guard SDK: the security body component. */
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {
    boolean initSecurityBody(String appKey);
}
