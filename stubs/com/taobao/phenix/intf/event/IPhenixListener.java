// Stand-in for com.taobao.phenix.intf.event.IPhenixListener (outside image loader): told the outcome of
// an image request.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
