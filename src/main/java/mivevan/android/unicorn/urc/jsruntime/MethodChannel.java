package mivevan.android.unicorn.urc.jsruntime;

/**
 * Type under which JsRuntime is bound as the script's methodChannel. It declares no methods.
 */
public interface MethodChannel {
}
