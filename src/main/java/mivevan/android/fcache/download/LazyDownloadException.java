package mivevan.android.fcache.download;

/**
 * A resource whose package is not downloaded yet: its download has been started, and the request
 * goes to the network meanwhile.
 */
public class LazyDownloadException extends Exception {
    public LazyDownloadException(String msg) {
        super(msg);
    }
}
