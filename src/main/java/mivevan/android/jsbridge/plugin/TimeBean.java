package mivevan.android.jsbridge.plugin;

/**
 * The time answered to the page: milliseconds since the epoch and the formatted date.
 */
public class TimeBean {
    private String timestamp;
    private String date;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
