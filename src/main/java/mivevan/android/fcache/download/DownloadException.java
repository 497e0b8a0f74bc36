package mivevan.android.fcache.download;

/**
 * A download that failed. isFetchConfig marks a config file of the master config (type and its
 * version say which one).
 */
public class DownloadException extends Exception {
    public final boolean isFetchConfig;
    public final String type;
    public final String version;

    public DownloadException(String msg) {
        this(msg, false, null, null);
    }

    public DownloadException(String msg, boolean isFetchConfig, String type, String version) {
        super(msg);
        this.isFetchConfig = isFetchConfig;
        this.type = type;
        this.version = version;
    }
}
