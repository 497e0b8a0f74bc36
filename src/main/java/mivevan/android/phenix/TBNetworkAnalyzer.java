package mivevan.android.phenix;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

/**
 * The app's network analyzer, handed to the image loader's traffic monitor.
 */
public class TBNetworkAnalyzer implements NetworkAnalyzer {
}
