package mivevan.android.mtop;

/**
 * Told of the outcome of a gateway request: the parsed response, or the failed one.
 */
public interface Callback<T> {

    void onResponse(Response<T> response);

    void onFailure(Response<T> response);
}
