// Stand-in for com.taobao.tao.log.LogLevel (outside log SDK): the levels of TLog, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E
}
