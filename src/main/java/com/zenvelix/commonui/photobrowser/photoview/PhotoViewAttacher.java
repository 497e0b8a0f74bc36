package com.zenvelix.commonui.photobrowser.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gestures of a PhotoView: a tap reports the photo tap, a long press the long click, a pinch or a
 * double tap zooms (1x to 3x), and a vertical drag of the unzoomed photo moves it and fades the
 * background: let go past a quarter of the screen and the drag ends in an exit, else it goes back.
 * dismissByAni shrinks the photo into the box given by initAniParams (the view it was opened from).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnDragListener {
        void onDragStart();

        void onDragEnd(boolean exit);
    }

    private final ImageView imageView;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private boolean wrapWidth;
    private OnPhotoTapListener tapListener;
    private View.OnLongClickListener longClickListener;
    private OnDragListener dragListener;
    private boolean dragging;
    private boolean dismissAning;
    private float downY;
    private int aniLeft;
    private int aniTop;
    private int aniWidth;
    private int aniHeight;
    private float screenHeight;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onPhotoTap(PhotoViewAttacher.this.imageView, e.getX() / PhotoViewAttacher.this.imageView.getWidth(), e.getY() / PhotoViewAttacher.this.imageView.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : 3f, false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        scaleGestures = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setWrapWidth(boolean wrapWidth) {
        this.wrapWidth = wrapWidth;
        imageView.setScaleType(wrapWidth ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public boolean isDismissAning() {
        return dismissAning;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale, boolean animate) {
        zoomTo(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    /**
     * The box of the view the photo was opened from, where the exit animation ends.
     */
    public void initAniParams(int left, int top, int width, int height, float screenHeight) {
        aniLeft = left;
        aniTop = top;
        aniWidth = width;
        aniHeight = height;
        this.screenHeight = screenHeight;
    }

    private void zoomTo(float next, float focusX, float focusY) {
        next = Math.max(1f, Math.min(3f, next));
        if (next == 1f) {
            zoom.reset();
            imageView.setScaleType(wrapWidth ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
        } else {
            if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                zoom.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
            zoom.postScale(next / scale, next / scale, focusX, focusY);
            imageView.setImageMatrix(zoom);
        }
        scale = next;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (scale > 1f || event.getPointerCount() > 1 || dismissAning) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dy) > imageView.getHeight() / 20f) {
                    dragging = true;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                if (dragging) {
                    imageView.setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float height = screenHeight > 0 ? screenHeight : imageView.getHeight();
                    if (dragListener != null) {
                        dragListener.onDragEnd(Math.abs(imageView.getTranslationY()) > height / 4);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Shrinks the photo into the box it was opened from while the background fades out.
     */
    public void dismissByAni(final View background, long duration, Animator.AnimatorListener listener) {
        dismissAning = true;
        final float fromY = imageView.getTranslationY();
        final float toScaleX = imageView.getWidth() > 0 && aniWidth > 0 ? aniWidth * 1f / imageView.getWidth() : 0f;
        final float toScaleY = imageView.getHeight() > 0 && aniHeight > 0 ? aniHeight * 1f / imageView.getHeight() : 0f;
        final float toX = aniLeft + aniWidth / 2f - (imageView.getLeft() + imageView.getWidth() / 2f);
        final float toY = aniTop + aniHeight / 2f - (imageView.getTop() + imageView.getHeight() / 2f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationX(toX * f);
                imageView.setTranslationY(fromY + (toY - fromY) * f);
                imageView.setScaleX(1 + (toScaleX - 1) * f);
                imageView.setScaleY(1 + (toScaleY - 1) * f);
                if (background != null && background.getBackground() != null) {
                    background.getBackground().setAlpha((int) (255 * (1 - f)));
                }
            }
        });
        animator.addListener(listener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAning = false;
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Moves a dragged photo back to its place and the background back to opaque.
     */
    public void backByAni(final View background, long duration, Animator.AnimatorListener listener) {
        final float fromY = imageView.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationY(fromY * f);
                if (background != null && background.getBackground() != null) {
                    background.getBackground().setAlpha((int) (255 * (1 - f)));
                }
            }
        });
        animator.addListener(listener);
        animator.setDuration(duration);
        animator.start();
    }
}
