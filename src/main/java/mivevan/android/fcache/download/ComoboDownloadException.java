/*
 * Download failure type for combo downloads, carrying only a message.
 */
package mivevan.android.fcache.download;

public class ComoboDownloadException extends LazyDownloadException {

    public ComoboDownloadException(String msg) {
        super(msg);
    }
}
