/*
 * Holds crash-reporting settings as public mutable fields grouped by concern: identity strings,
 * storage paths, count and size caps, timing values, feature switches, logging and upload
 * intervals. Defaults come from the field initializers, and the three constructors keep them,
 * override only appName, or copy another instance field by field. No method here validates or
 * reads these values, so any range or unit is enforced by the code that consumes the object. The
 * fields are neither final nor volatile, so this class gives no visibility guarantee when an
 * instance is shared across threads.
 */
package com.uc2.crashsdk.export;

public class CustomInfo {

    // ==================== 核心配置 ====================
    public String appName = "CrashSDK";
    /**
     * These identity strings stay null until the caller assigns them; nothing in this class fills
     * them in.
     */
    public String buildChannel = null;
    public String userId = null;
    public String sessionId = null;

    // ==================== 路径配置 ====================
    public String tagsDir = "crashsdk/tags";
    public String logsDir = "crashsdk/logs";
    public String uploadUrl = null;

    // ==================== 数量限制 ====================
    public int maxTagCount = 20;
    public int maxLogFiles = 10;
    public int maxCachedReports = 25;
    public int maxCustomLogs = 20;
    public int maxDumpCount = 6;
    public int maxRetryCount = 3;
    public int maxUploadBatch = 10;
    public int maxStackDepth = 50;
    public int maxRestartAttempts = 3;

    // ==================== 大小限制 ====================
    public int maxLogSize = 1024 * 1024;
    /**
     * 800 * 1024 evaluates to 819,200, a smaller cap than maxLogSize above, which is 1024 * 1024 =
     * 1,048,576.
     */
    public int maxDumpSize = 800 * 1024;
    /**
     * The product 1024 * 1024 * 3 is computed in int arithmetic as 3,145,728 and halved to
     * 1,572,864 before being widened to long, so the result stays exact.
     */
    public long maxTotalSize = 1024 * 1024 * 3 / 2;
    /**
     * maxDiskUsage is 3,145,728, twice maxTotalSize; both are longs while the per-file caps above
     * are ints.
     */
    public long maxDiskUsage = 1024 * 1024 * 3;
    public long reservedSize = 0;

    // ==================== 时间配置 ====================
    public int initDelayMs = 1500;
    /**
     * Timing values are plain ints with no range check here, and the copy constructor carries them
     * over unchanged.
     */
    public int uploadTimeoutMs = 3000;
    public int pollIntervalMs = 500;
    public int retryDelayMs = 1000;
    public int sessionTimeoutMs = 60000;

    // ==================== Payload配置 ====================
    public int maxPayloadBytes = 32000;

    // ==================== 调试配置 ====================
    public boolean debugMode = false;

    // ==================== 功能开关 ====================
    public boolean enableNativeCrash = true;
    public boolean enableJavaCrash = true;
    public boolean enableAnrMonitor = false;
    public boolean enableStatistics = false;
    public boolean enableLogUpload = true;
    public boolean enableDumpUpload = true;
    public boolean enableCompression = true;
    public boolean enableAutoRestart = false;
    public boolean enableSoDump = false;
    public boolean enableThreadDump = false;
    public boolean enableMemoryInfo = false;
    public boolean enableFdInfo = false;
    public boolean enableThreadInfo = true;
    public boolean enableProcessInfo = true;
    public boolean enableRootCheck = false;
    public boolean enableSigDump = false;
    public boolean enableDeepScan = true;
    public boolean enableSystemLog = false;
    public boolean enableHprof = false;
    public boolean enableTraceCapture = false;
    public boolean enableLogcat = true;

    // ==================== Native配置 ====================
    public long nativeBufferSize = 16384 + 2;

    // ==================== 日志配置 ====================
    public int logLevel = 2;
    public String customTag = null;
    public String compressSuffix = ".gz";
    public int logcatLines = 15;

    // ==================== 存储配置 ====================
    public int maxFileAge = -1;

    // ==================== 上传配置 ====================
    public int sessionIntervalSec = 15 * 60;
    /**
     * 15 * 60 evaluates to 900 and 5 * 60 to 300.
     */
    public int uploadIntervalSec = 5 * 60;

    /**
     * Leaves every field at its declared initializer.
     */
    public CustomInfo() {

    }

    /**
     * Only appName changes; a null argument is stored as is and replaces the default name.
     */
    public CustomInfo(String appName) {
        this.appName = appName;
    }

    /**
     * Copies fields one assignment at a time instead of cloning, so a field added to the class
     * keeps its declared default in the copy unless a line for it is added here. The assignment
     * order differs from the declaration order, so compare against the declarations when changing
     * it. A null src throws NullPointerException on the first read.
     */
    public CustomInfo(CustomInfo src) {
        this.appName = src.appName;
        this.buildChannel = src.buildChannel;
        this.userId = src.userId;
        this.sessionId = src.sessionId;
        this.tagsDir = src.tagsDir;
        this.logsDir = src.logsDir;
        this.uploadUrl = src.uploadUrl;
        this.maxTagCount = src.maxTagCount;
        this.maxLogFiles = src.maxLogFiles;
        this.initDelayMs = src.initDelayMs;
        this.uploadTimeoutMs = src.uploadTimeoutMs;
        this.pollIntervalMs = src.pollIntervalMs;
        this.retryDelayMs = src.retryDelayMs;
        this.sessionTimeoutMs = src.sessionTimeoutMs;
        this.maxPayloadBytes = src.maxPayloadBytes;
        this.debugMode = src.debugMode;
        this.enableNativeCrash = src.enableNativeCrash;
        this.enableJavaCrash = src.enableJavaCrash;
        this.enableAnrMonitor = src.enableAnrMonitor;
        this.enableStatistics = src.enableStatistics;
        this.enableLogUpload = src.enableLogUpload;
        this.enableDumpUpload = src.enableDumpUpload;
        this.enableCompression = src.enableCompression;
        this.compressSuffix = src.compressSuffix;
        this.maxLogSize = src.maxLogSize;
        this.maxDumpSize = src.maxDumpSize;
        this.maxTotalSize = src.maxTotalSize;
        this.maxRetryCount = src.maxRetryCount;
        this.maxCachedReports = src.maxCachedReports;
        this.maxCustomLogs = src.maxCustomLogs;
        this.maxDumpCount = src.maxDumpCount;
        this.maxFileAge = src.maxFileAge;
        this.enableLogcat = src.enableLogcat;
        this.enableAutoRestart = src.enableAutoRestart;
        this.enableSoDump = src.enableSoDump;
        this.enableThreadDump = src.enableThreadDump;
        this.maxStackDepth = src.maxStackDepth;
        this.maxRestartAttempts = src.maxRestartAttempts;
        this.logcatLines = src.logcatLines;
        this.maxUploadBatch = src.maxUploadBatch;
        this.sessionIntervalSec = src.sessionIntervalSec;
        this.uploadIntervalSec = src.uploadIntervalSec;
        this.maxDiskUsage = src.maxDiskUsage;
        this.reservedSize = src.reservedSize;
        this.nativeBufferSize = src.nativeBufferSize;
        this.enableMemoryInfo = src.enableMemoryInfo;
        this.enableFdInfo = src.enableFdInfo;
        this.enableThreadInfo = src.enableThreadInfo;
        this.enableProcessInfo = src.enableProcessInfo;
        this.logLevel = src.logLevel;
        this.enableRootCheck = src.enableRootCheck;
        this.enableSigDump = src.enableSigDump;
        this.enableDeepScan = src.enableDeepScan;
        this.enableSystemLog = src.enableSystemLog;
        this.enableHprof = src.enableHprof;
        this.enableTraceCapture = src.enableTraceCapture;
        // String references are shared between source and copy, which is harmless because String
        // is immutable.
        this.customTag = src.customTag;
    }
}
