/*
 * Shows a horizontal, single-row strip of tappable labels built from an OcrScanBean, and slides
 * the whole strip by animating its own left margin so the chosen label sits at the horizontal
 * center of the screen. setDatas rebuilds the labels and, after a short delay, centers the default
 * type. Clicks, smoothNext and smoothPre all go through smoothToCenter. mCenterIndex, mOriginLeft
 * and the two index maps are shared by these paths and by the animation listeners, which recolor
 * labels and report the centered type to an onCenterLis. The view must be built with an Activity
 * context, and its layout params must be MarginLayoutParams because smoothToCenter casts them.
 */
package com.taobao.trip.commonbusiness.ui.ocr.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.common.util.Utils;
import mivevan.android.launcher.ocr.bean.OcrScanBean;
import mivevan.android.launcher.ocr.helper.OcrScanSwipeHelper;

import java.util.ArrayList;
import java.util.List;

public class CommbizOcrDesView extends LinearLayout {

    /**
     * Position in mTextViews of the centered label; setDatas resets it to 0, and only
     * smoothToCenter changes it after its range check.
     */
    private int mCenterIndex = 0;
    /**
     * Left margin recorded when each slide starts; every update adds the animated offset to this
     * base, so successive slides add up.
     */
    private int mOriginLeft = 0;

    private int mScreenWidth;

    /**
     * This is static, so each new instance overwrites it with 20dp in pixels for its own context.
     */
    private static int EXTRA_SPACE;

    private List<TextView> mTextViews = new ArrayList<>();
    private List<String> mDatas = new ArrayList<>();
    private OcrScanBean mOcrScanBean;
    /**
     * Type to center after setDatas; if no entry matches the bean's defaultType, it keeps its
     * previous value.
     */
    private String mDefaultType = "0";
    private onCenterLis mCenterLis;

    /**
     * Both maps are keyed by the entry's position in typeArray, not by label position, so keys
     * skip entries left out for a null or empty name.
     */
    private SparseArray<String> mIndexToType = new SparseArray<>();
    private SparseArray<String> mIndexToTitle = new SparseArray<>();

    /**
     * onCenterStart receives the new center's type, with its title as from; onCenterEnd receives
     * the type when the animation ends or is cancelled.
     */
    public interface onCenterLis {
        void onCenterStart(String type, String from);

        void onCenterEnd(String type);
    }

    public int getCenterIndex() {
        return mCenterIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator.v();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every intercepted event goes to OcrScanSwipeHelper with this view first; the helper's
        // result does not change the default interception decision returned here.
        OcrScanSwipeHelper.onTouch(ev, this);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes the mCenterIndex-th key in the map's sorted key order and returns that key's type.
     */
    public String getCenterType() {
        return mIndexToType.get(mIndexToType.keyAt(mCenterIndex));
    }

    public CommbizOcrDesView(Context context) {
        super(context);
        init(context);
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        EXTRA_SPACE = Utils.dip2px(context, 20);
        // The context is cast to Activity to read display metrics, so building this view from any
        // other Context throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Example: on a 1080-pixel-wide screen where 20dp is 60 pixels, the left padding is 540 -
        // 60 = 480.
        setOrientation(LinearLayout.HORIZONTAL);
        // Start the first item near the horizontal center of the screen
        setPadding(mScreenWidth / 2 - EXTRA_SPACE, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured unconstrained so every item stays on one row
        super.onMeasure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
    }

    public void setCenterLis(onCenterLis centerLis) {
        mCenterLis = centerLis;
    }

    /**
     * Clears the labels and data, resets the center to 0, then keeps one label for each typeArray
     * entry that is non-null and has a non-empty name. A null bean or an empty typeArray leaves
     * the strip empty, and no centering is scheduled.
     */
    public void setDatas(OcrScanBean ocrScanBean) {
        removeAllViews();
        mDatas.clear();
        mTextViews.clear();
        mCenterIndex = 0;
        mOcrScanBean = ocrScanBean;
        if (mOcrScanBean != null) {
            try {
                mIndexToType.clear();
                if (mOcrScanBean.typeArray != null && mOcrScanBean.typeArray.size() > 0) {
                    for (OcrScanBean.TypeBean tb : mOcrScanBean.typeArray) {
                        if (tb != null && !TextUtils.isEmpty(tb.name)) {
                            // An entry whose type equals defaultType becomes mDefaultType; when
                            // several entries match, the last one wins.
                            if (mOcrScanBean.defaultType != null && mOcrScanBean.defaultType.equals(tb.type)) {
                                mDefaultType = tb.type;
                            }
                            mDatas.add(tb.name);
                            // indexOf finds the first equal element, so the key is that entry's
                            // position in typeArray.
                            mIndexToType.put(mOcrScanBean.typeArray.indexOf(tb), tb.type);
                            mIndexToTitle.put(mOcrScanBean.typeArray.indexOf(tb), tb.title);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the bean is only logged, and the labels collected
                // before it are still built below.
                Log.d("commbiz_ocr_view", e.toString());
            }
        }
        if (mDatas != null && mDatas.size() > 0) {
            for (String text : mDatas) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                // Unselected color; smoothToCenter gives the centered label the highlight color
                // and restores this one on the previous label.
                textView.setTextColor(0x87ffffff);
                textView.setSingleLine();
                textView.setText(text);
                textView.setPadding(Utils.dip2px(getContext(), 20), 0, Utils.dip2px(getContext(), 20), 0);
                textView.setText(text);
                mTextViews.add(textView);
                addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked label's position in mTextViews becomes the center target.
                        smoothToCenter(mTextViews.indexOf((TextView) v));
                    }
                });
            }
            // Centering is delayed so the new labels can be laid out first, because smoothToCenter
            // reads each label's width and on-screen x.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The default type's map key, a typeArray position, is used as the label
                    // position; if the type is not found, the first label is centered.
                    int temp = mIndexToType.indexOfValue(mDefaultType);
                    if (temp >= 0) {
                        smoothToCenter(mIndexToType.keyAt(temp));
                    } else {
                        smoothToCenter(0);
                    }
                }
            }, 300);

        }
    }

    /**
     * At the last label, the range check in smoothToCenter makes this a no-op; smoothPre behaves
     * the same way at 0.
     */
    public void smoothNext() {
        smoothToCenter(mCenterIndex + 1);
    }

    public void smoothPre() {
        smoothToCenter(mCenterIndex - 1);
    }

    /**
     * Ignores any index outside 0..size-1. Otherwise it computes how far the label must move for
     * its middle to meet the screen middle, and animates the strip's left margin by that amount
     * from the recorded base.
     */
    public void smoothToCenter(int centerIndex) {
        final int oldIndex = mCenterIndex;
        if (centerIndex >= 0 && centerIndex < mTextViews.size()) {
            mCenterIndex = centerIndex;
            TextView centerTV = mTextViews.get(centerIndex);
            int tvW = centerTV.getWidth();
            int[] location = new int[2];
            centerTV.getLocationOnScreen(location);
            int tvOriginX = location[0];
            // Example: with a 1080-pixel screen and a 200-pixel label at screen x 700, midX = 540
            // - 100 = 440, so the offset is 440 - 700 = -260 and the strip moves 260 pixels left.
            int midX = mScreenWidth / 2 - tvW / 2;
            ValueAnimator animator = ValueAnimator.F(0, midX - tvOriginX);
            animator.f(500);
            animator.s(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update sets leftMargin to mOriginLeft plus the value read from the
                    // animation.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                    if (marginLayoutParams != null) {
                        marginLayoutParams.leftMargin = mOriginLeft + (int) animation.A();
                        setLayoutParams(marginLayoutParams);
                    }
                }
            });
            animator.a(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // oldIndex was captured before mCenterIndex changed, so the previous label
                    // loses the highlight; if the index did not change, both calls hit the same
                    // label and it stays highlighted.
                    mTextViews.get(oldIndex).setTextColor(0x87ffffff);
                    mTextViews.get(mCenterIndex).setTextColor(0xffffc900);
                    if (mCenterLis != null) {
                        // Both maps are looked up with the label position as the key.
                        mCenterLis.onCenterStart(mIndexToType.get(mCenterIndex), mIndexToTitle.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCenterLis != null) {
                        mCenterLis.onCenterEnd(mIndexToType.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled slide reports the same end event as a finished one.
                    if (mCenterLis != null) {
                        mCenterLis.onCenterEnd(mIndexToType.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The base margin is recorded before the last call on the animator because the update
            // listener reads mOriginLeft; if the params are null, the previous base stays in
            // place.
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            if (marginLayoutParams != null) {
                mOriginLeft = marginLayoutParams.leftMargin;
            }
            animator.g();
        }
    }
}
