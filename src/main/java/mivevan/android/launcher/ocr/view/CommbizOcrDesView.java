/*
 * Shows a horizontal row of selectable labels, one per named entry of an OcrScanBean type list,
 * and scrolls the row by animating its own left margin so that the chosen label sits at the
 * horizontal centre of the screen. setDatas rebuilds the labels and, after a short delay, centres
 * the default type. Taps, swipes passed to OcrScanSwipeHelper, smoothNext and smoothPre all end in
 * smoothToCenter. That method records the selection in centerIndex, recolours the labels and
 * reports the selected type to an onCenterLis when the animation starts and when it ends.
 */
package mivevan.android.launcher.ocr.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.launcher.ocr.bean.OcrScanBean;
import mivevan.android.launcher.ocr.helper.OcrScanSwipeHelper;

import java.util.ArrayList;
import java.util.List;

public class CommbizOcrDesView extends LinearLayout {

    /**
     * Static, so every instance overwrites it in init with the same 20dp value converted for its
     * own context.
     */
    private static int edgePadding;

    private int screenWidth;

    private List<TextView> textViews = new ArrayList<>();
    private int centerIndex = 0;
    /**
     * Left margin at the moment an animation starts; each frame adds its offset to this value
     * rather than to the margin as it changes.
     */
    private int baseMargin = 0;
    private onCenterLis centerListener;

    private List<String> typeNames = new ArrayList<>();
    /**
     * Keeps its value across setDatas calls and changes only when an entry's type equals the
     * bean's defaultType, so it starts as "0".
     */
    private String defaultType = "0";
    /**
     * Keyed by the entry's position in the bean's typeArray, not by its label position, so skipped
     * entries leave gaps in the keys.
     */
    private SparseArray<String> typeValues = new SparseArray<>();
    private SparseArray<String> typeTitles = new SparseArray<>();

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

    /**
     * Requires an Activity context, because of the cast used to read the display width. A left
     * padding of half the screen minus 20dp, plus each label's own 20dp padding, puts the first
     * label's text start at the screen centre while the margin is zero.
     */
    private void init(Context context) {
        edgePadding = UiUtils.dip2px(context, 20f);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        setOrientation(HORIZONTAL);
        setPadding(screenWidth / 2 - edgePadding, 0, 0, 0);
    }

    public int getCenterIndex() {
        return centerIndex;
    }

    /**
     * Uses the centerIndex-th key in key order, so the lookup is by position among stored entries
     * rather than by key.
     */
    public String getCenterType() {
        return typeValues.get(typeValues.keyAt(centerIndex));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This static call clears every animation the nineoldandroids library is tracking on this
        // thread, not only the ones this view started.
        ValueAnimator.clearAllAnimations();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each intercepted event goes to the swipe helper along with this view; the default return
        // keeps normal dispatch, so taps still reach the labels' click listeners.
        OcrScanSwipeHelper.handleSwipe(ev, this);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width spec of 0 means UNSPECIFIED with size 0, so the row measures as wide as all its
        // labels and can extend past its parent, which the margin scrolling needs.
        super.onMeasure(0, heightMeasureSpec);
    }

    public void setCenterLis(onCenterLis lis) {
        this.centerListener = lis;
    }

    private OcrScanBean scanBean;

    /**
     * Resets the labels, the selection and the names first, so a second call replaces the row
     * instead of appending to it.
     */
    public void setDatas(OcrScanBean scanBean) {
        removeAllViews();
        textViews.clear();
        centerIndex = 0;
        typeNames.clear();
        this.scanBean = scanBean;
        try {
            if (this.scanBean != null) {
                typeValues.clear();
                if (this.scanBean.typeArray != null && this.scanBean.typeArray.size() > 0) {
                    for (OcrScanBean.TypeBean type : this.scanBean.typeArray) {
                        if (type != null && !TextUtils.isEmpty(type.name)) {
                            if (this.scanBean.defaultType != null && this.scanBean.defaultType.equals(type.type)) {
                                this.defaultType = type.type;
                            }
                            this.typeNames.add(type.name);
                            // The key comes from indexOf on typeArray, so it is the entry's
                            // position there; when no entry is skipped, it matches the label's
                            // position in textViews.
                            this.typeValues.put(this.scanBean.typeArray.indexOf(type), type.type);
                            this.typeTitles.put(this.scanBean.typeArray.indexOf(type), type.title);
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.toString();
        }

        if (this.typeNames != null && this.typeNames.size() > 0) {
            for (String type : this.typeNames) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textView.setTextColor(0x87FFFFFF);
                textView.setSingleLine();
                textView.setText(type);
                textView.setPadding(UiUtils.dip2px(getContext(), 20f), 0, UiUtils.dip2px(getContext(), 20f), 0);
                textView.setText(type);
                textViews.add(textView);
                addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf on textViews gives the tapped label's position, which
                        // smoothToCenter takes as its target.
                        smoothToCenter(textViews.indexOf((TextView) v));
                    }
                });
            }
            // The delay lets the new labels be laid out, because smoothToCenter reads their width
            // and screen position; before layout the width would still be 0.
            this.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     // indexOfValue compares with ==, so it finds the entry whose
                                     // string defaultType was copied from; when it finds none, the
                                     // first label is centred.
                                     int index = typeValues.indexOfValue(defaultType);

                                     if (index >= 0) {
                                         smoothToCenter(typeValues.keyAt(index));
                                     } else {
                                         smoothToCenter(0);
                                     }
                                 }
                             }
                    , 300);
        }

    }

    /**
     * A target past either end, such as the successor of the last label, is ignored by
     * smoothToCenter.
     */
    public void smoothNext() {
        smoothToCenter(centerIndex + 1);
    }

    public void smoothPre() {
        smoothToCenter(centerIndex - 1);
    }

    /**
     * Does nothing when index is outside textViews. Otherwise it computes how far the label must
     * move for its centre to meet the screen centre, then animates the left margin by that amount
     * over 500 ms.
     */
    public void smoothToCenter(final int index) {
        final int preIndex = centerIndex;
        if (index >= 0 && index < textViews.size()) {
            centerIndex = index;
            TextView textView = textViews.get(centerIndex);
            int distance = textView.getWidth();
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            // Example: screen width 1080 and a label 200 wide at screen x 700 give 540 - 100 - 700
            // = -260, so the margin drops by 260 and the label then spans 440 to 640, centred on
            // 540.
            ValueAnimator animator = ValueAnimator.ofInt(0, screenWidth / 2 - distance / 2 - location[0]);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    if (params != null) {
                        // Each frame sets the margin to baseMargin plus the offset reached so far,
                        // so the total shift is applied once rather than accumulating frame by
                        // frame.
                        params.leftMargin = baseMargin + (Integer) animation.getAnimatedValue();
                        setLayoutParams(params);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (centerListener != null) {
                        centerListener.onCenterEnd(typeValues.get(centerIndex));
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // 选择item
                    textViews.get(preIndex).setTextColor(0x87FFFFFF);
                    // preIndex was captured before centerIndex changed. When both are the same
                    // label, this later call wins and the label stays yellow.
                    textViews.get(centerIndex).setTextColor(0xFFFFC900);
                    if (centerListener != null) {
                        centerListener.onCenterStart(typeValues.get(centerIndex), typeTitles.get(centerIndex));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel also reports onCenterEnd for the selected type.
                    if (centerListener != null) {
                        centerListener.onCenterEnd(typeValues.get(centerIndex));
                    }
                }
            });
            // Captured before start, so the update listener measures from the margin the row had
            // when this animation began.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (params != null) {
                baseMargin = params.leftMargin;
            }
            animator.start();
        }
    }

    /**
     * onCenterStart receives the new type and title when a centring animation begins; onCenterEnd
     * receives the type when it ends or is cancelled.
     */
    public interface onCenterLis {
        void onCenterStart(String type, String title);

        void onCenterEnd(String type);
    }

}
