// Stand-in for the MMKV key-value library (com.tencent.mmkv), whose served package needs its native library
// (not loadable on the JVM): each store is a map kept in one file under the given folder, written on each change.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
