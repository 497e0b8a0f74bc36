package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the page and lets the user pull it down to refresh: a drag down while the content is at
 * its top moves the content and shows the header text; released past the header height, the
 * adapter refreshes.
 */
public class H5PullContainer extends FrameLayout {

    /** Decides whether a pull may start, and refreshes. */
    public interface PullAdapter {
        boolean isPullEnabled();

        void onRefresh();
    }

    private final TextView header;
    private View contentView;
    private PullAdapter pullAdapter;
    private final int touchSlop;
    private final int refreshDistance;
    private float downY;
    private boolean pulling;

    public H5PullContainer(Context context) {
        this(context, null);
    }

    public H5PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance, Gravity.TOP));
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setPullAdapter(PullAdapter pullAdapter) {
        this.pullAdapter = pullAdapter;
    }

    public TextView getHeaderView() {
        return header;
    }

    private boolean canPull() {
        return contentView != null && pullAdapter != null && pullAdapter.isPullEnabled()
                && !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && canPull()) {
                    pulling = true;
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
        float distance = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationY(Math.min(distance, refreshDistance * 2));
                header.setText(distance >= refreshDistance ? "释放刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                contentView.setTranslationY(0);
                header.setText("下拉刷新");
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= refreshDistance) {
                    pullAdapter.onRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
