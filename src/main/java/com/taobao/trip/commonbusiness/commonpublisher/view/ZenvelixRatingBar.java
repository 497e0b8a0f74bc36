/*
 * A horizontal row of star images that shows a rating and can let the user pick one in whole or
 * half steps. The constructor reads size, spacing, count, initial rating, step mode, drawables and
 * clickability from XML, then builds one FrameLayout per star with setStarCount and paints them
 * with setStar. Each star's click handler derives the next rating from the current one and calls
 * setStar, which notifies the listener and repaints the row. setStarCount must come before
 * setStar, because setStar only paints children that already exist.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;

import java.math.BigDecimal;

public class ZenvelixRatingBar extends LinearLayout{

    private float starImageSize;//星星大小
    private float starPadding;//星星间距
    private int starCount;//星星个数
    /**
     * Current rating; a fractional part is drawn as a half star.
     */
    private float starStep;//当前几颗星
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private Drawable starHalfDrawable;
    private OnRatingChangeListener onRatingChangeListener;
    private StepSize stepSize;
    /**
     * Gates the star click handlers; kept separately because setClickable is overridden and never
     * reaches the base view.
     */
    private boolean mClickable;


    public ZenvelixRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // Defaults are a 20 px star, 10 px spacing, rating 1, step mode 1 (Full) and 5 stars.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starImageSize = typedArray.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starPadding = typedArray.getDimension(R.styleable.RatingBar_starPadding, 10);
        starStep = typedArray.getFloat(R.styleable.RatingBar_starStep, 1.0f);
        // Any attribute value other than 0 or 1 makes fromStep throw.
        stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.RatingBar_stepSize,1));
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        starHalfDrawable = typedArray.getDrawable(R.styleable.RatingBar_starHalf);
        mClickable = typedArray.getBoolean(R.styleable.RatingBar_clickable,false);
        typedArray.recycle();
        setStarCount(starCount);
        setStar(starStep);
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    public float getStar() {
        return starStep;
    }

    @Override
    public void setClickable(boolean clickable){
        this.mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 画几颗星
     * @param star
     */
    public void setStar(float star) {
        // The listener hears every call, even one that does not change the rating, and hears it
        // before the stars are repainted.
        if(onRatingChangeListener != null){
            onRatingChangeListener.onRatingChange(star);
        }
        this.starStep = star;
        int full = (int)star;
        // Going through decimal strings gives the exact fractional part, e.g. 3.5 becomes 3 plus
        // 0.5; any nonzero fraction, such as 3.2, still draws one half star.
        BigDecimal b1 = new BigDecimal(Float.toString(star));
        BigDecimal b2 = new BigDecimal(Integer.toString(full));
        float half = b1.subtract(b2).floatValue();//小数
        for (int i = 0; i < full; i++) {
            View view = this.getChildAt(i);
            if(view != null && view instanceof FrameLayout){
                ImageView imageView  = (ImageView) ((FrameLayout) view).getChildAt(0);
                imageView.setImageDrawable(starFillDrawable);
            }
        }
        // Clears every star from full onward; the half star is painted afterward, over the empty
        // one at index full, e.g. 2.5 of 5 gives two filled, one half and two empty.
        for(int i=full;i < starCount ; i++){
            View view = this.getChildAt(i);
            if(view != null && view instanceof FrameLayout){
                ImageView imageView = (ImageView) ((FrameLayout) view).getChildAt(0);
                imageView.setImageDrawable(starEmptyDrawable);
            }
        }

        if(half > 0){
            View view = this.getChildAt(full);
            if(view != null && view instanceof FrameLayout){
                ImageView imageView = (ImageView) ((FrameLayout) view).getChildAt(0);
                imageView.setImageDrawable(starHalfDrawable);
            }
        }
    }

    /**
     * Rebuilds all children with empty stars and does not reapply the rating, so setStar has to
     * follow.
     */
    public void setStarCount(int starCount){
        this.starCount = starCount;
        removeAllViews();
        for (int i = 0; i < this.starCount; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            final ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            LayoutParams layoutParams = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
            // Half the spacing goes on each side, so neighbouring stars are starPadding apart
            // after integer division, e.g. 15 becomes 7 per side and 14 in total.
            int padding = Math.round(starPadding)/2;
            frameLayout.setPadding(padding, 0, padding, 0);
            frameLayout.addView(imageView,layoutParams);
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mClickable) {
                        return;
                    }

                    int full = (int)starStep;
                    BigDecimal b1 = new BigDecimal(Float.toString(starStep));
                    BigDecimal b2 = new BigDecimal(Integer.toString(full));
                    float half = b1.subtract(b2).floatValue();//小数
                    // After this, full is the index of the last lit star: rating 3.0 gives index
                    // 2, 2.5 gives index 2 (the half star), and 0 gives -1, so any click then
                    // lands above it.
                    if(half == 0){
                        full = full - 1;
                    }
                    // A star right of the last lit one sets a whole rating through it; one to the
                    // left does the same in the final branch.
                    if(indexOfChild(view) > full){
                        setStar(indexOfChild(view)+1);
                    }else if(indexOfChild(view) == full){
                        if(stepSize == StepSize.Full){
                            //只能选一整颗
                            return;
                        }
                        // Detects a half star by comparing drawable constant states, so clicking
                        // the last star toggles it between half and whole, e.g. 3.0 becomes 2.5
                        // and 2.5 becomes 3.0.
                        if(imageView.getDrawable().getCurrent().getConstantState().equals(starHalfDrawable.getConstantState())){
                            setStar(indexOfChild(view)+1);
                        }else{
                            setStar(indexOfChild(view)+0.5f);
                        }
                    }else{
                        setStar(indexOfChild(view)+1);
                    }
                }
            });
            // Stars take their own width and the row's full height.
            addView(frameLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The new drawable appears only at the next setStar or setStarCount.
     */
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }

    /**
     * Takes effect only when setStarCount rebuilds the stars.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    /**
     * Consulted only in the click handler, so the current rating is not redrawn.
     */
    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Half maps to attribute value 0 and Full to 1.
     */
    public enum StepSize{
        Half(0),Full(1);
        int step;

        StepSize(int step){
            this.step = step;
        }

        public static StepSize fromStep(int step){
            for (StepSize stepSize : values()) {
                if(stepSize.step == step){
                    return stepSize;
                }
            }
            throw  new IllegalArgumentException();
        }
    }

}
