// Stand-in for com.taobao.phenix.compat.Alivfs4Phenix (outside image loader): would put the disk cache
// on the app's file system; the stand-in loader downloads nothing, so it keeps no disk cache.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
    }
}
