package mivevan.android.unicorn.refresh;

/**
 * Pull-to-refresh of a web page: off until the page turns it on; a pull reloads the page.
 */
public class H5PullAdapterImpl implements H5PullContainer.PullAdapter, OverScrollListener {
    private final H5PullableView pullableView;
    private final H5PullContainer container;
    private boolean pullEnabled = false;

    public H5PullAdapterImpl(H5PullableView pullableView, H5PullContainer container) {
        this.pullableView = pullableView;
        this.container = container;
        pullableView.setOverScrollListener(this);
    }

    public void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    @Override
    public boolean isPullEnabled() {
        return pullEnabled;
    }

    public void setTextColor(int textColor) {
        container.getHeaderView().setTextColor(textColor);
    }

    @Override
    public void onRefresh() {
        pullableView.reload();
    }

    @Override
    public void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY) {
    }
}
