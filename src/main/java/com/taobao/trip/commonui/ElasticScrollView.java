/*
 * A ScrollView with a pull-down-to-refresh header. Its single direct child is a vertical layout
 * holding an inflated header, and callers' views are appended below it through addChild; a
 * negative top padding keeps the header collapsed. Once a listener is set, onTouchEvent tracks a
 * downward drag from the top and moves the header by a third of the finger travel. Each move steps
 * a small state machine whose look updateHeaderView redraws. Lifting past the threshold sets
 * refreshing and calls the listener, and onRefreshComplete must follow to return to done and
 * collapse the header.
 */
package com.taobao.trip.commonui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class ElasticScrollView extends ScrollView {
    // Finger movement is divided by this to damp the header pull.
    private static final int smallDistence = 3;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ElasticScrollView(Context context) {
        super(context);
        initView(context);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private LinearLayout contentLayout = null;
    private LinearLayout headerLayout = null;

    /**
     * These are the header states. pull_To_Refresh is the armed state, where lifting the finger
     * starts a refresh, and release_To_Refresh is a drag not yet past the threshold. done is the
     * resting state, and none makes move and lift events skip all pull handling.
     */
    private static final int pull_To_Refresh = 0;

    private static final int release_To_Refresh = 1;

    private static final int refreshing = 2;

    private static final int done = 3;

    private static final int none = 4;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private TextView tipsTextView;

    /**
     * Set when a move is handled in one of the two pull states, telling onTouchEvent to consume
     * that event instead of passing it to ScrollView.
     */
    private boolean isMoving;

    private RotateAnimation flipUpAnimation;

    private RotateAnimation flipDownAnimation;

    private int state;

    private Context context;

    private boolean refreshEnabled;

    /**
     * Set when a drag crosses into the armed state, so that falling back below the threshold plays
     * the arrow's reverse turn. It is cleared when that plays and on every finger lift.
     */
    private boolean needFlip;

    /**
     * How far the header is pushed up while collapsed: its measured height minus the slogan image
     * height, so a strip as tall as the slogan stays visible.
     */
    private int headerOffset = 0;

    /**
     * A drag only counts once tracking starts at scroll position 0; touchStartY records the finger
     * Y at that moment, and every pull distance is measured from it.
     */
    private boolean touchTracking = false;

    private int touchStartY;

    private OnRefreshListener refreshListener;

    private ImageView sloganImageView;

    public void hideSlogan() {
        if (sloganImageView != null) {
            sloganImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scrolling is possible only when the content is taller than the view. Upward needs an offset
     * above 0, and downward needs an offset below range - 1. For example, with range 500, offset
     * 499 reports no further downward scroll, while 498 reports that it can scroll.
     */
    @Override
    @TargetApi(14)
    public boolean canScrollVertically(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * Applies the current state to the arrow, spinner, hint text and padding. It is called only
     * right after a state change, so each arrow animation starts once per transition.
     */
    private void updateHeaderView() {
        switch (state) {
            case pull_To_Refresh:
                progressBar.setVisibility(GONE);
                arrowImageView.setVisibility(VISIBLE);
                tipsTextView.setVisibility(VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipUpAnimation);
                tipsTextView.setText(context.getResources().getString(R.string.xlistview_header_hint_ready));
                break;
            case release_To_Refresh:
                progressBar.setVisibility(GONE);
                tipsTextView.setVisibility(VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(VISIBLE);
                if (needFlip) {
                    needFlip = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(flipDownAnimation);
                    tipsTextView.setText(context.getResources().getString(R.string.xlistview_header_hint_normal));
                } else {
                    tipsTextView.setText(context.getResources().getString(R.string.xlistview_header_hint_normal));
                }
                break;
            case refreshing:
                // While refreshing, the header is shifted up only by the slogan height rather than
                // by headerOffset, so it stays open above the content, and the spinner replaces
                // the arrow.
                headerLayout.setPadding(0, 0 - sloganImageView.getHeight(), 0, 0);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                progressBar.setVisibility(VISIBLE);
                tipsTextView.setText(context.getResources().getString(R.string.xlistview_header_hint_loading));
                break;
            case done:
                // Restores the collapsed padding and resets the arrow image and spinner.
                headerLayout.setPadding(0, headerOffset * -1, 0, 0);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.ic_refresh_arrow);
                progressBar.setVisibility(GONE);
                tipsTextView.setText(context.getResources().getString(R.string.xlistview_header_hint_normal));
                break;
        }

    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater m_layoutInflater = LayoutInflater.from(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // The header is inflated without a parent, so it has no layout params yet; measureView
        // supplies its natural height before any layout pass.
        headerLayout = (LinearLayout) m_layoutInflater.inflate(R.layout.elastic_scrollview_head, null);
        arrowImageView = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerLayout.findViewById(R.id.head_progressbar);
        tipsTextView = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);

        measureView(headerLayout);
        // Example: a measured header of 150 px with a 50 px slogan gives headerOffset 100 and a
        // starting top padding of -100.
        headerOffset = headerLayout.getMeasuredHeight() - sloganImageView.getHeight();
        headerLayout.setPadding(0, headerOffset * -1, 0, 0);
        headerLayout.invalidate();

        // The header goes in first, so views added later by addChild sit below it. contentLayout
        // becomes the ScrollView's one direct child.
        contentLayout.addView(headerLayout);
        addView(contentLayout);

        // The up flip turns the arrow about its centre from 0 to -180 degrees in 250 ms, and the
        // down flip turns it back in 200 ms. fillAfter keeps the arrow in its end pose.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        // The view starts collapsed, with pull handling off until setonRefreshListener is called.
        state = done;
        refreshEnabled = false;
        isMoving = false;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 leaves the width unconstrained. The height is exact only for a
        // positive fixed layout height; otherwise it is UNSPECIFIED, so the view reports its full
        // content height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Children go into contentLayout below the header, because a ScrollView accepts only one
     * direct child.
     */
    public void addChild(View child) {
        contentLayout.addView(child);
    }

    /**
     * The index counts the header at position 0, so index 0 would place the child above the
     * header.
     */
    public void addChild(View child, int index) {
        contentLayout.addView(child, index);
    }

    /**
     * Setting a listener is also what turns pull handling on.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    /**
     * Call this after the refresh work ends. It resets to done, collapses the header and scrolls
     * back to the top.
     */
    public void onRefreshComplete() {
        state = done;
        updateHeaderView();
        invalidate();
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener, every event goes straight to ScrollView.
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the view sits at the top. A drag that begins lower
                    // starts tracking on the first move that finds scrollY at 0.
                    if (getScrollY() == 0 && !touchTracking) {
                        touchTracking = true;
                        touchStartY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int touchY = (int) ev.getY();
                    if (!touchTracking && getScrollY() == 0) {
                        touchTracking = true;
                        touchStartY = touchY;
                    }
                    // During a refresh, or while not tracking, moves fall through to normal
                    // scrolling.
                    if (state == refreshing || !touchTracking || state == none) {
                        break;
                    }
                    if (state == pull_To_Refresh) {
                        isMoving = true;
                        // The armed state drops back to release_To_Refresh when the damped
                        // distance falls below headerOffset minus the slogan height. It drops to
                        // done when the finger is at or above its start point.
                        if ((touchY - touchStartY) / smallDistence < (headerOffset - sloganImageView.getHeight())
                                && touchY - touchStartY > 0) {
                            state = release_To_Refresh;
                            updateHeaderView();
                        } else if (touchY - touchStartY <= 0) {
                            state = done;
                            updateHeaderView();
                        }
                    }
                    if (state == release_To_Refresh) {
                        isMoving = true;
                        // Crossing the threshold arms the refresh. With headerOffset 100 and a 50
                        // px slogan, the threshold is 50: a 150 px drag gives 150/3 = 50 and
                        // switches, while 147 px gives 49 and does not.
                        if ((touchY - touchStartY) / smallDistence >= (headerOffset - sloganImageView.getHeight())) {
                            state = pull_To_Refresh;
                            needFlip = true;
                            updateHeaderView();
                        } else if (touchY - touchStartY <= 0) {
                            state = done;
                            updateHeaderView();
                        }
                    }
                    // Any downward move from done enters release_To_Refresh, which is how a fresh
                    // drag begins.
                    if (state == done && touchY - touchStartY > 0) {
                        state = release_To_Refresh;
                        updateHeaderView();
                    }
                    if (state == release_To_Refresh) {
                        // The padding follows the finger as damped distance minus headerOffset, so
                        // a 90 px drag gives 30 - 100 = -70. Once the damped distance reaches
                        // headerOffset, the header is fully shown and the event is consumed
                        // without changing the padding.
                        if ((touchY - touchStartY) / smallDistence >= headerOffset) {
                            return true;
                        }
                        headerLayout.setPadding(0, (touchY - touchStartY) / smallDistence - headerOffset, 0, 0);
                    }
                    if (state == pull_To_Refresh) {
                        if ((touchY - touchStartY) / smallDistence >= headerOffset) {
                            return true;
                        }
                        headerLayout.setPadding(0, (touchY - touchStartY) / smallDistence - headerOffset, 0, 0);
                    }
                    // Consuming the move keeps ScrollView from also scrolling the content.
                    // isMoving is set only when the event began in a pull state, so the move that
                    // leaves done still reaches ScrollView.
                    if (isMoving) {
                        isMoving = false;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A lift during a refresh only ends tracking.
                    if (state == refreshing || state == none) {
                        touchTracking = false;
                        needFlip = false;
                        break;
                    }
                    // Lifting before the threshold cancels the pull: done collapses the header
                    // without calling the listener.
                    if (state == release_To_Refresh) {
                        state = done;
                        updateHeaderView();
                    }
                    // Lifting while armed starts the refresh and notifies the listener. The state
                    // stays refreshing until onRefreshComplete is called.
                    if (state == pull_To_Refresh) {
                        state = refreshing;
                        updateHeaderView();
                        notifyRefresh();
                    }
                    // These are reset so the next gesture must start tracking afresh.
                    touchTracking = false;
                    needFlip = false;
                    break;
            }
        }
        // Every event not consumed above, including down and up events, still reaches ScrollView.
        return super.onTouchEvent(ev);
    }
}
