package mivevan.android.jsbridge;

public interface JsEventCallback {
    void fireEvent(String event, String data);
}
