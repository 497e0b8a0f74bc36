package mivevan.android.unicorn.urc.jsruntime;

/**
 * Type under which JsRuntime is bound as the script's methodChannel.
 */
public interface MethodChannel {
    /** The worker script's bridge call, bridge://action?params=JSON (its bootstrap's pushBack). */
    void call(String url);
}
