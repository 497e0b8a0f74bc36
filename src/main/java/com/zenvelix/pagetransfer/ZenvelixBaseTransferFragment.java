/*
 * Hosts a subclass's content view inside an inflated FrameLayout root and, when the arguments
 * carry a complete start rectangle, animates a separate view between that rectangle and its own
 * laid-out bounds. onCreate reads the rectangle and decides whether animation is possible.
 * onCreateView then adds the content view and the animated view to the root, and onViewCreated
 * plays the entry animation on the first pre-draw. Both the back key and action-bar back go
 * through finishByAni, which plays the reverse animation and then calls popToBack. mAning blocks a
 * second exit while any animation runs, and the content view stays hidden until the entry
 * animation has finished.
 */
package com.zenvelix.pagetransfer;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.util.UIUtils;

public abstract class ZenvelixBaseTransferFragment extends TripBaseFragment {
    /**
     * Called from onCreateView only when the start rectangle is complete; returning null skips
     * both animations and shows the content view at once.
     */
    public abstract View getAniView();

    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Receives the shared WRAP_CONTENT params before the animated view is added, so sizing and
     * placement set here decide the laid-out bounds that the entry animation ends on.
     */
    public abstract void initAniParams(FrameLayout.LayoutParams baseAniParam);

    /**
     * Runs after getContentView and the root inflation but before either view is added, whether or
     * not animation is shown.
     */
    public abstract void onCreateItemView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onItemViewCreate(View view, Bundle savedInstanceState);

    /**
     * Argument keys for the start rectangle in pixels; a missing or negative value for any of the
     * four turns animation off.
     */
    public static final String ANI_START_LEFT = "ani_start_left";
    public static final String ANI_START_TOP = "ani_start_top";
    public static final String ANI_START_HEIGHT = "ani_start_height";
    public static final String ANI_START_WIDTH = "ani_start_width";
    private int mStartLeft = -1;
    private int mStartTop = -1;
    private int mStartHeight = -1;
    private int mStartWidth = -1;
    /**
     * Cleared in onCreate when the rectangle is incomplete; when it is false the animated view is
     * never requested.
     */
    private boolean mShowAni = true;
    /**
     * True from an animation's start until its end or cancel; finishByAni does nothing while it is
     * set.
     */
    private boolean mAning = false;

    /**
     * Default of 300 ms, replaced once in onCreate by initAniDurtion and then used for both
     * directions.
     */
    protected long mAniDurtion = 300;
    protected int mScreenHeight;
    protected int mScreenWidth;

    private View mAniView;

    private View mContentView;
    protected FrameLayout.LayoutParams mAniViewParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    protected ViewGroup mRootView;

    protected long initAniDurtion() {
        return mAniDurtion;
    }

    @Override
    public void onActionbarHomeBack() {
        finishByAni();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAniDurtion = initAniDurtion();
        mScreenHeight = UIUtils.getScreenHeight(getContext());
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        if (getArguments() != null) {
            mStartLeft = getArguments().getInt(ANI_START_LEFT, mStartLeft);
            mStartTop = getArguments().getInt(ANI_START_TOP, mStartTop);
            mStartHeight = getArguments().getInt(ANI_START_HEIGHT, mStartHeight);
            mStartWidth = getArguments().getInt(ANI_START_WIDTH, mStartWidth);
        }
        // All four start at -1, so absent arguments or any missing key leave a negative value
        // here.
        if (mStartLeft < 0 || mStartTop < 0 || mStartHeight < 0 || mStartWidth < 0) {
            mShowAni = false;
        }
    }

    private void finishByAni() {
        if (!mAning) {
            // doAni is given the view's layout bounds as the start, which yields scale 1 and zero
            // translation, and the saved rectangle as the end.
            if (mShowAni && mAniView != null && mContentView != null) {
                ZenvelixPageTransferHelper.doAni(mAniView,
                        mAniView.getLeft(), mAniView.getTop(), mAniView.getHeight(), mAniView.getWidth(),
                        mStartLeft, mStartTop, mStartHeight, mStartWidth,
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The root turns transparent and the content is hidden so only the
                                // animated view is seen shrinking back into the rectangle.
                                mRootView.setBackgroundColor(Color.TRANSPARENT);
                                mAning = true;
                                mAniView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mAniView.setVisibility(View.INVISIBLE);
                                // popToBack runs only from the end callback; a cancelled exit
                                // clears mAning and leaves the fragment in place.
                                popToBack();
                                mAning = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Clearing the flag lets a later back press try the exit again.
                                mAning = false;

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }, false, mAniDurtion);

            } else {
                // Without an animated view or content view, or with animation off, the fragment is
                // popped directly.
                popToBack();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = getContentView(inflater, container, savedInstanceState);
        // The cast relies on the layout's root being a FrameLayout, which the FrameLayout params
        // of the animated view also need.
        mRootView = (FrameLayout) inflater.inflate(R.layout.zenvelix_base_transfer_fragment, container, false);
        onCreateItemView(inflater, container, savedInstanceState);
        if (mShowAni) {
            mAniView = getAniView();
            if (mContentView != null) {
                mRootView.addView(mContentView);
                // Content stays hidden while an animated view will play the entry; without one it
                // is visible immediately.
                mContentView.setVisibility(mAniView != null ? View.INVISIBLE : View.VISIBLE);
            }
            if (mAniView != null) {
                initAniParams(mAniViewParams);
                mRootView.addView(mAniView, mAniViewParams);
            }
        } else {
            // No animated view is requested or added on this path, so later mAniView checks fail
            // and both animations are skipped.
            mRootView.addView(mContentView);
        }
        return mRootView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishByAni();
            // Back is always consumed here, even while mAning makes finishByAni do nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mShowAni && mAniView != null && mContentView != null) {
            // Waiting for pre-draw means layout has run, so getLeft, getTop, getWidth and
            // getHeight hold real values for the end bounds.
            mAniView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the entry animation starts on only one frame.
                            mAniView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ZenvelixPageTransferHelper.doAni(mAniView,
                                    mStartLeft, mStartTop, mStartHeight, mStartWidth,
                                    mAniView.getLeft(), mAniView.getTop(), mAniView.getHeight(), mAniView.getWidth(),
                                    new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            mRootView.setBackgroundColor(Color.TRANSPARENT);
                                            mAning = true;
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The 100 ms delay holds the finished animated view on
                                            // screen before it is swapped for the content and the
                                            // white background.
                                            mAniView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAning = false;
                                                    mRootView.setBackgroundColor(Color.WHITE);
                                                    mAniView.setVisibility(View.INVISIBLE);
                                                    mContentView.setVisibility(View.VISIBLE);
                                                }
                                            }, 100);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            mAning = false;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }, true, mAniDurtion);

                            // Returning true lets this frame draw.
                            return true;
                        }
                    }
            );
        }
        // Subclass hook runs last, after any pre-draw listener is registered, whether or not
        // animation is shown.
        onItemViewCreate(view, savedInstanceState);
    }


}
