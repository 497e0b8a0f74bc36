// Stand-in for com.taobao.orange.OrangeConfigListener (outside config push client): told when the
// values of a namespace change.
package com.taobao.orange;

public interface OrangeConfigListener {
    void onConfigUpdate(String namespace);
}
