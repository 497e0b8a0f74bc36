package mivevan.android.logger;

/**
 * Result of Logger.uploadLogs.
 */
public interface LogUploadListener {
    void onError(String fileName, String code, String msg);

    void onSucessed(String fileName, String url);
}
