// Stand-in for com.taobao.orange.OConfigListener (outside config push client): told when the values of
// a namespace change.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
