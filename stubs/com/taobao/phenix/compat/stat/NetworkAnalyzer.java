// Stand-in for the image loader's network analyzer type (outside image loader): the app's object that the
// traffic monitor is given (StatMonitor4Phenix.setupFlowMonitor).
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
}
