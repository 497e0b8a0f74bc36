/*
 * Stand-in for the security guard SDK's signature component (com.taobao.wireless.security.sdk):
 * the SDK's native signer can't be had, and SecurityGuardManager hands out no such component.
 */
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context);
}
