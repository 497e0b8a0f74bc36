// Stand-in for the MMKV key-value library (com.tencent.mmkv), whose served package needs its native library
// (not loadable on the JVM): each store is a map kept in one file under the given folder, written on each change.
// onMMKVCRCCheckFail: what to do when a store's file fails its check; onMMKVFileLengthError: when its length is wrong.
package com.tencent.mmkv;

public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
