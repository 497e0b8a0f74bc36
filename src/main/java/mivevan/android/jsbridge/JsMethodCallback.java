package mivevan.android.jsbridge;

public interface JsMethodCallback {
    void call2Js(String event, String data);
}
