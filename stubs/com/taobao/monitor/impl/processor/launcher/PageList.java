// Stand-in for the page-performance monitor (com.taobao.monitor): a plain stand-in that records what the
// app sets; nothing is measured.
package com.taobao.monitor.impl.processor.launcher;

import java.util.HashSet;
import java.util.Set;

public class PageList {
    private static final Set<String> whitePages = new HashSet<>();

    public static void addWhitePage(String page) {
        whitePages.add(page);
    }

    public static boolean isWhiteListEmpty() {
        return whitePages.isEmpty();
    }
}
