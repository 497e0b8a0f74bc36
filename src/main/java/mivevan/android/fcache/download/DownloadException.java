package mivevan.android.fcache.download;

/**
 * A download that failed. isFetchConfig marks a config file of the master config (name and its
 * version v say which one).
 */
public class DownloadException extends Exception {
    public final boolean isFetchConfig;
    public final String name;
    public final String v;

    public DownloadException(String msg) {
        this(msg, false, null, null);
    }

    public DownloadException(String msg, boolean isFetchConfig, String name, String v) {
        super(msg);
        this.isFetchConfig = isFetchConfig;
        this.name = name;
        this.v = v;
    }
}
