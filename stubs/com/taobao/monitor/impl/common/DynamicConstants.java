// Stand-in for the page-performance monitor (com.taobao.monitor): a plain stand-in that records what the
// app sets; nothing is measured.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needFragment;
    public static boolean needFragmentPop;
}
