/*
 * Draws a draggable feedback tab at the right screen edge, with a translucent background, rounded
 * left corners and one text label. Its position is kept as initX (the tab's right edge) and initY,
 * and every measure pass recomputes the drag limits and places the tab at initX minus its width.
 * With animation on, the tab starts fully visible and slides offsetX to the right after three
 * seconds; otherwise it starts already shifted. Touches drag it vertically, and also horizontally
 * when closing is allowed, and a release far enough right hides it and marks it user-closed. A tap
 * without a drag calls the listener set by the owner.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

public class PopFeedBackView extends LinearLayout {

    /**
     * X of the tab's right edge; onMeasure subtracts the measured width, so a value above
     * mScreenWidth leaves part of the tab off-screen.
     */
    private int initX;
    private boolean needAnimate;
    /**
     * Set in onMeasure: minX is the left-most x, where offsetX of the tab hangs past the right
     * edge, and maxY is the lowest y, two tab heights above the screen bottom.
     */
    private int maxY,minX;
    private float moveY;
    private float oldX;
    /**
     * Set by any vertical move, so the release that ends a drag does not also count as a tap.
     */
    private boolean isDrag = false;
    private TextView mContentView;
    /**
     * Top offset from the owner, updated on each release and read back through getYOffset so a new
     * tab can reappear at the same height.
     */
    private int initY;
    private PopFeedbackClickListener mPopFeedbackClickListener;
    private int mScreenHeight;
    private int mScreenWidth;
    private int offsetX;
    private boolean userColsed;
    private static final String TAG = "PopFeedBackView";
    private boolean isAllowClose;

    public int getYOffset() {
        return initY;
    }

    interface PopFeedbackClickListener {
        void onClick();
    }
    public PopFeedBackView(@NonNull Context context,boolean needAnimate,int yOffset,boolean enableAllowClose) {
        super(context);
        initY = yOffset;
        this.needAnimate = needAnimate;
        isAllowClose = enableAllowClose;
        initView(context);

    }


    public PopFeedBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopFeedBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        offsetX = ScreenUtils.dpToPx(context, 65);
        int cornerRadius = PopFeedbackUtil.px2adapterPx(context, 44);
        mScreenWidth = PopFeedbackUtil.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenRealHeight(getContext());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.commbiz_popfeedback_view, this, true);
        mContentView = view.findViewById(R.id.commbiz_popfeedback_content_tv);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // GradientDrawable takes the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the left corners are rounded.
        float[] radii = new float[] { cornerRadius,cornerRadius,0,0,0,0,cornerRadius,cornerRadius};
        backgroundDrawable.setCornerRadii(radii);
        backgroundDrawable.setColor(ContextCompat.getColor(context, R.color.commbiz_color_8C000000));
        setBackground(backgroundDrawable);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // super.onTouchEvent still fires a click on the ACTION_UP that ends a drag; this
                // check drops it.
                if (!isDrag){
                    mPopFeedbackClickListener.onClick();
                }
            }
        });

        // The XML constructors leave needAnimate false, so only the four-argument constructor,
        // which sets it before calling here, starts the delayed slide.
        if(needAnimate) {
            initX = mScreenWidth;
            postDelayed(mRunnable,3000);
        }else {
            initX = mScreenWidth + offsetX;
        }
    }

    void initLocation(int x, int y){
        setX(x);
        setY(y);
    }


    public boolean isUserColsed() {
        return userColsed;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // initX moves first so a later measure keeps the shifted spot. Example: screen 1080
            // and offsetX 195 give initX 1275, so a 300-wide tab rests at x 975.
            initX = mScreenWidth + offsetX;
            ObjectAnimator.ofFloat(PopFeedBackView.this, "translationX", getTranslationX(),getTranslationX()+offsetX).setDuration(200).start();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending slide so it never animates a removed tab.
        removeCallbacks(mRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        minX = mScreenWidth + offsetX - getMeasuredWidth();
        maxY = mScreenHeight - getMeasuredHeight()*2;
        // Every layout pass snaps the tab to initX/initY, so the touch code updates those fields
        // to keep it where it was released.
        initLocation(initX - getMeasuredWidth(),initY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called first so pressed state and the click listener keep working; its result is ignored
        // and the event is always consumed.
        super.onTouchEvent(event);
        if (!isEnabled()) return false;
        // Left of the resting x, e.g. fully visible at x 780 against 975 (width 300, screen 1080,
        // offsetX 195), taps work but dragging is skipped.
        if (getX() < mScreenWidth - getWidth() + offsetX) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                moveY = event.getY();
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:

                initY = (int) getY();
                if (isAllowClose) {
                    // Closes once more than half of the visible part (width minus offsetX) is
                    // dragged past rest: with width 300, offsetX 195 and screen 1080, x must
                    // exceed 1027.5.
                    if (getX() > mScreenWidth - (getWidth() - offsetX )/2f){
                        userColsed = true;
                        setTranslationX(mScreenWidth);
                    }else {
                        setTranslationX(minX);
                    }
                    // Keeps the snapped or hidden position for the next measure.
                    initX = (int) getX() + getWidth();
                }
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:

                // event.getY is local to the view, which moves by the same amount, so moveY stays
                // a fixed anchor.
                float offsetY = event.getY() - moveY;
                if (Math.abs(offsetY) > 0){
                    isDrag = true;
                }
                float newY = getY() + offsetY;
                if (newY < 0 ){
                    newY = 0;
                }else if (newY > maxY){
                    newY = maxY;
                }
                setTranslationY(newY);

                if (isAllowClose){
                    // This local offsetX shadows the field; it is the proposed x, clamped between
                    // minX and mScreenWidth, where the tab is fully off-screen.
                    float offsetX = getX() + event.getX() - oldX;
                    if (offsetX < minX){
                        offsetX = minX;
                        // Re-anchoring at a limit lets a reversed drag move the tab at once.
                        oldX = event.getX();
                    }else if (offsetX > mScreenWidth){
                        offsetX = mScreenWidth;
                        oldX = event.getX();
                    }
                    setTranslationX(offsetX);
                }
                break;
        }

        return true;
    }

    public void removeMe(){
        // Hidden at once; detaching runs on a later message-queue pass.
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewParent parent = PopFeedBackView.this.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(PopFeedBackView.this);
                        removeAllViews();
                    }

                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    public void setContentText(String content) {
        mContentView.setText(content);
    }

    public void setPopFeedbackClickListener(final PopFeedbackClickListener popFeedbackClickListener) {
        mPopFeedbackClickListener = popFeedbackClickListener;
    }
}
