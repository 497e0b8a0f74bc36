// Stand-in for com.taobao.orange.OrangeConfigListenerV1 (outside config push client): told when the
// values of a namespace change.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
