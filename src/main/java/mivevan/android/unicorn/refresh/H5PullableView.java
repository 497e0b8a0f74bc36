package mivevan.android.unicorn.refresh;

/**
 * Content of an H5PullContainer: a view that tells when it is scrolled past its top.
 */
public interface H5PullableView {
    void setOverScrollListener(OverScrollListener overScrollListener);

    void reload();
}
