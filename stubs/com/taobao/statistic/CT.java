// Stand-in for the tracking SDK's com.taobao.statistic.CT: the kind of control a click is on.
package com.taobao.statistic;

public enum CT {
    Button
}
