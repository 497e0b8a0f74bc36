/*
 * Shows occupy progress as a thumb header above a seek bar that cannot be dragged, with the bar
 * kept five points behind the header. Callers can set a value at once, or call the three-argument
 * setProgress, which runs a CountDownTimer that steps the header up one point per tick and snaps
 * both views to the target when it ends. Only one timer runs at a time, because each new call and
 * onDestroy cancel the previous one. The child views are found only in onFinishInflate, so every
 * method that touches them needs the view to have been inflated from XML first.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;

public class OccupyProgressView extends RelativeLayout {
    private OccupyProgressHeader occupyHeadView;
    private SeekBarNoAllowDragView seekBar;
    /**
     * Last target passed to the three-argument setProgress. The one-argument overload does not
     * change it, so lastAddNum is always measured from the last animated request.
     */
    private int progresss;
    /**
     * Read on every tick. When true, ticking stops advancing once the next value would reach 60.
     */
    private boolean isLink;

    public int getProgress() {
        return progresss;
    }
    public void onDestroy() {
        if (animCountDownTimer != null) {
            animCountDownTimer.cancel();
            animCountDownTimer = null;
        }
        occupyHeadView.reset();
        seekBar.setProgress(0);
    }

    public interface AnimFinishAction {
        void animAction();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view, so the two children are direct lookups
        // afterwards.
        inflate(getContext(), R.layout.occupy_progress_view, this);
        occupyHeadView = (OccupyProgressHeader) findViewById(R.id.occupy_head);
        seekBar = (SeekBarNoAllowDragView) findViewById(R.id.occupy_seekbar);
    }

    public void setProgress(int progress) {
        // The bar trails the header by five points, so 100 puts it at 95 and 3 puts it at -2.
        seekBar.setProgress(progress - 5);
        occupyHeadView.setProgress(progress);
    }

    public OccupyProgressView(Context context) {
        super(context);
    }

    public OccupyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private AnimCountDownTimer animCountDownTimer;
    public void setProgress(int progress,boolean isLink,final AnimFinishAction action) {
        // Only a rise animates. An equal or lower target is applied at once, and the action is
        // never called for it.
        int lastAddNum=progress - this.progresss;
        this.progresss = progress;
        this.isLink = isLink;
        if (animCountDownTimer != null) {
            animCountDownTimer.cancel();
        }
        if (lastAddNum > 0) {
            // large jumps step faster
            if (lastAddNum > 40) {
                // The duration scales with the jump so there is about one tick per point. A jump
                // of 60 runs 300 ms at 5 ms ticks, and a jump of 30 runs 300 ms at 10 ms ticks.
                animCountDownTimer = new AnimCountDownTimer(5l * lastAddNum, 5l);
            } else {
                animCountDownTimer = new AnimCountDownTimer(10l * lastAddNum, 10l);
            }
            animCountDownTimer.setProgress(progress);
            animCountDownTimer.setAction(action);
            animCountDownTimer.start();
        } else {
            seekBar.setProgress(progress - 5);
            occupyHeadView.setProgress(progress);
        }
    }

    class AnimCountDownTimer extends CountDownTimer {
        float progress;

        AnimCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        AnimFinishAction action;

        public void setAction(AnimFinishAction action) {
            this.action = action;
        }

        void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Steps from the value the header currently shows, not from a stored start, so a timer
            // that replaces a cancelled one carries on from where the display stopped.
            double value = occupyHeadView.getProgress() + 1;
            if (isLink) {
                if(value >= 60){
                    return;
                }
            }else{
                if (value >= 100) {
                    value = 100;
                }
            }
            seekBar.setProgress((int) value - 5);
            occupyHeadView.setProgress((int) value);
        }

        @Override
        public void onFinish() {
            // Only an exact target of 100 fires the action, 1500 ms after both views are pinned at
            // 100 and 95, through a Handler on the current thread's looper. Any other target snaps
            // both views straight to it with no callback.
            if (progress == 100.0f) {
                occupyHeadView.setProgress(100);
                seekBar.setProgress(95);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (action != null) {
                            action.animAction();
                        }
                    }
                }, 1500);
            } else {
                occupyHeadView.setProgress((int) progress);
                seekBar.setProgress((int) progress - 5);
            }
        }

    }


}
