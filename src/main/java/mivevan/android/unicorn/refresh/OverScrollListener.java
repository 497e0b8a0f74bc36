package mivevan.android.unicorn.refresh;

/**
 * Told when the content is scrolled past its edge.
 */
public interface OverScrollListener {
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY);
}
