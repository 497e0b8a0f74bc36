// Stand-in for com.taobao.phenix.compat.Alivfs4Phenix (outside image loader): puts the loader's disk cache
// on the app's file system (the file-cache SDK's folders, see PhenixCreator); before it is set up the
// loader keeps nothing on disk.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
    private static volatile boolean diskCache;

    public static void setupDiskCache() {
        diskCache = true;
    }

    /** Whether the disk cache is set up. */
    public static boolean isSetUp() {
        return diskCache;
    }
}
