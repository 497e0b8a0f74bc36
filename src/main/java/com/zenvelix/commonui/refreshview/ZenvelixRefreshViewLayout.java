package com.zenvelix.commonui.refreshview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-down refresh and scroll-to-bottom refresh around one content view. A pull from the top
 * of the content shows the pull header (clipped to the pulled distance); releasing past the
 * header's trigger height starts a refresh, which the page ends with onPullDownRefreshComplete
 * or onPullDownRefreshFailed. Reaching the bottom of the content starts a scroll refresh, ended
 * with onScrollRefreshComplete, onScrollRefreshFail or onScrollRefreshNoMore. A content view
 * that is an IRefreshListView holds the header and footer itself; any other content gets them
 * above and below it.
 */
public class ZenvelixRefreshViewLayout extends LinearLayout {

    public enum PullRefreshState {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, DONE, NOMORE
    }

    public enum ScrollRefreshState {
        REFRESHING, DONE, FAIL, NOMORE
    }

    public interface OnPullDownRefreshListener {
        void onPullDownRefresh();
    }

    public interface OnScrollRefreshListener {
        void onScrollRefresh();
    }

    public interface OnPullDownDisListener {
        void onPullDownDis(PullRefreshState pullDownState, int dis);
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    /** A scrolling content that tells when it is at its top or bottom. */
    public interface IRefreshScrollView {
        boolean isReachTheTop();

        boolean isReachTheBottom();

        void scrollToTop(boolean animation);

        void scrollToBottom(boolean animation);

        void setOnScrollToBottomListener(OnScrollToBottomListener listener);
    }

    /** A scrolling content that holds the refresh header and footer as its own first and last items. */
    public interface IRefreshListView extends IRefreshScrollView {
        void addHeaderRefreshView(View headRefreshView);

        void addFooterRefreshView(View footRefreshView);

        void fling(int velocityY);
    }

    /** The pull header: its view, how much of it shows, and its state. */
    public abstract static class BasePullRefreshView {
        private final Context context;
        private View contentView;
        private boolean isOnLongPull;
        private boolean isLongPullRelease;

        public BasePullRefreshView(Context context) {
            this.context = context;
        }

        protected Activity getActivity() {
            return findActivity(context);
        }

        protected View getContentView() {
            if (contentView == null) {
                contentView = getPullRefreshView();
            }
            return contentView;
        }

        protected abstract View getPullRefreshView();

        protected abstract int getClipHeight();

        protected abstract void setClipHeight(int clipHeight);

        protected abstract void onStateChanged(PullRefreshState oldState, PullRefreshState newState);

        /** The height of the header's view when it shows whole. */
        protected int getContentHeight() {
            View view = getContentView();
            if (view.getMeasuredHeight() == 0) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            return view.getMeasuredHeight();
        }

        /** How far the header must be pulled for a release to refresh. */
        protected int getTriggerHeight() {
            return getContentHeight();
        }

        protected void onPull(PullRefreshState refreshState, float value) {
        }

        protected void onPullStart() {
        }

        protected void onPullend() {
        }

        public void setIsOnLongPull(boolean isOnLongPull) {
            this.isOnLongPull = isOnLongPull;
        }

        public void setIsLongPullRelease(boolean isLongPullRelease) {
            this.isLongPullRelease = isLongPullRelease;
        }

        public boolean isOnLongPull() {
            return isOnLongPull;
        }

        public boolean isLongPullRelease() {
            return isLongPullRelease;
        }
    }

    /** The footer shown while a scroll refresh runs, and after it ends. */
    public abstract static class BaseScrollRefreshView {
        private final Context context;
        private View contentView;

        public BaseScrollRefreshView(Context context) {
            this.context = context;
        }

        protected Activity getActivity() {
            return findActivity(context);
        }

        protected View getContentView() {
            if (contentView == null) {
                contentView = getScrollRefreshView();
            }
            return contentView;
        }

        protected abstract View getScrollRefreshView();

        protected abstract void onStateChanged(ScrollRefreshState oldState, ScrollRefreshState newState);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Used when a page sets a pull listener without a header: a plain collapsing strip. */
    private static class PlainPullRefreshView extends BasePullRefreshView {
        private final Context context;

        PlainPullRefreshView(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected View getPullRefreshView() {
            return new View(context);
        }

        @Override
        protected int getClipHeight() {
            ViewGroup.LayoutParams lp = getContentView().getLayoutParams();
            return lp == null ? 0 : lp.height;
        }

        @Override
        protected void setClipHeight(int clipHeight) {
            View view = getContentView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = clipHeight;
                view.setLayoutParams(lp);
            }
        }

        @Override
        protected int getTriggerHeight() {
            return (int) (60 * getContentView().getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onStateChanged(PullRefreshState oldState, PullRefreshState newState) {
        }
    }

    /** Used when a page sets a scroll listener without a footer: a spinner while loading. */
    private static class PlainScrollRefreshView extends BaseScrollRefreshView {
        private final Context context;

        PlainScrollRefreshView(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected View getScrollRefreshView() {
            return new ProgressBar(context);
        }

        @Override
        protected void onStateChanged(ScrollRefreshState oldState, ScrollRefreshState newState) {
            getContentView().setVisibility(newState == ScrollRefreshState.REFRESHING ? VISIBLE : GONE);
        }
    }

    private View contentView;
    private BasePullRefreshView pullRefreshView;
    private BaseScrollRefreshView scrollRefreshView;
    private OnPullDownRefreshListener pullDownRefreshListener;
    private OnScrollRefreshListener scrollRefreshListener;
    private OnPullDownDisListener pullDownDisListener;
    private PullRefreshState pullState = PullRefreshState.DONE;
    private ScrollRefreshState scrollState = ScrollRefreshState.DONE;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public ZenvelixRefreshViewLayout(Context context) {
        this(context, null);
    }

    public ZenvelixRefreshViewLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        contentView = view;
        if (view instanceof IRefreshScrollView) {
            ((IRefreshScrollView) view).setOnScrollToBottomListener(new OnScrollToBottomListener() {
                @Override
                public void onScrollToBottom() {
                    startScrollRefresh();
                }
            });
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startScrollRefresh();
                    }
                }
            });
        }
        arrange();
    }

    public void setPullDownRefreshListener(OnPullDownRefreshListener listener) {
        setPullDownRefreshListener(listener, pullRefreshView != null ? pullRefreshView : new PlainPullRefreshView(getContext()));
    }

    public void setPullDownRefreshListener(OnPullDownRefreshListener listener, BasePullRefreshView header) {
        pullDownRefreshListener = listener;
        pullRefreshView = header;
        arrange();
    }

    public void setScrollRefreshListener(OnScrollRefreshListener listener) {
        setScrollRefreshListener(listener, scrollRefreshView != null ? scrollRefreshView : new PlainScrollRefreshView(getContext()));
    }

    public void setScrollRefreshListener(OnScrollRefreshListener listener, BaseScrollRefreshView footer) {
        scrollRefreshListener = listener;
        scrollRefreshView = footer;
        arrange();
        footer.getContentView().setVisibility(GONE);
    }

    public void setOnPullDownDisListener(OnPullDownDisListener listener) {
        pullDownDisListener = listener;
    }

    /** Puts header, content and footer in place: inside the content when it is an IRefreshListView. */
    private void arrange() {
        removeAllViews();
        View header = pullRefreshView != null ? detach(pullRefreshView.getContentView()) : null;
        View footer = scrollRefreshView != null ? detach(scrollRefreshView.getContentView()) : null;
        if (contentView instanceof IRefreshListView) {
            if (header != null) {
                ((IRefreshListView) contentView).addHeaderRefreshView(header);
            }
            if (footer != null) {
                ((IRefreshListView) contentView).addFooterRefreshView(footer);
            }
            header = null;
            footer = null;
        }
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (contentView != null) {
            addView(detach(contentView), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (footer != null) {
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (pullRefreshView != null) {
            pullRefreshView.setClipHeight(0);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private boolean contentAtTop() {
        if (contentView instanceof IRefreshScrollView) {
            return ((IRefreshScrollView) contentView).isReachTheTop();
        }
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pullDownRefreshListener == null || pullRefreshView == null || pullState == PullRefreshState.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                    pullRefreshView.onPullStart();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dis = Math.max(0, (int) ((ev.getY() - downY) / 2));
                pullRefreshView.setClipHeight(dis);
                changePullState(dis >= pullRefreshView.getTriggerHeight()
                        ? PullRefreshState.RELEASE_TO_REFRESH : PullRefreshState.PULL_TO_REFRESH);
                pullRefreshView.onPull(pullState, dis);
                if (pullDownDisListener != null) {
                    pullDownDisListener.onPullDownDis(pullState, dis);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pullRefreshView.onPullend();
                if (pullState == PullRefreshState.RELEASE_TO_REFRESH) {
                    pullRefreshView.setClipHeight(pullRefreshView.getTriggerHeight());
                    changePullState(PullRefreshState.REFRESHING);
                    pullDownRefreshListener.onPullDownRefresh();
                } else {
                    finishPull();
                }
                return true;
            default:
                return true;
        }
    }

    private void changePullState(PullRefreshState newState) {
        if (newState != pullState) {
            PullRefreshState oldState = pullState;
            pullState = newState;
            pullRefreshView.onStateChanged(oldState, newState);
        }
    }

    private void finishPull() {
        if (pullRefreshView == null) {
            return;
        }
        changePullState(PullRefreshState.DONE);
        pullRefreshView.setClipHeight(0);
        if (pullDownDisListener != null) {
            pullDownDisListener.onPullDownDis(pullState, 0);
        }
    }

    public void onPullDownRefreshComplete() {
        finishPull();
    }

    public void onPullDownRefreshFailed() {
        finishPull();
    }

    private void startScrollRefresh() {
        if (scrollRefreshListener == null || scrollState == ScrollRefreshState.REFRESHING
                || scrollState == ScrollRefreshState.NOMORE) {
            return;
        }
        changeScrollState(ScrollRefreshState.REFRESHING);
        scrollRefreshListener.onScrollRefresh();
    }

    private void changeScrollState(ScrollRefreshState newState) {
        ScrollRefreshState oldState = scrollState;
        scrollState = newState;
        if (scrollRefreshView != null) {
            scrollRefreshView.onStateChanged(oldState, newState);
        }
    }

    public void onScrollRefreshComplete() {
        changeScrollState(ScrollRefreshState.DONE);
    }

    public void onScrollRefreshFail() {
        changeScrollState(ScrollRefreshState.FAIL);
    }

    public void onScrollRefreshNoMore() {
        changeScrollState(ScrollRefreshState.NOMORE);
    }
}
