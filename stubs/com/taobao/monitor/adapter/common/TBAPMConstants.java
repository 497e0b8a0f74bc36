// Stand-in for the page-performance monitor (com.taobao.monitor): a plain stand-in that records what the
// app sets; nothing is measured.
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {
    public static boolean needTBExecutor = true;
}
