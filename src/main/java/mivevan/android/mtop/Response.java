package mivevan.android.mtop;

/**
 * A gateway response as the caller sees it: the parsed data object.
 */
public class Response<T> {

    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
