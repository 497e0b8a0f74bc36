/*
 * Estimates how fast a fling should still be moving after some time has passed. setVelocityY
 * records a starting speed and a timestamp. getVelocityY works out the full fling duration from
 * that speed, subtracts the elapsed time, and turns the remaining time back into a speed. The two
 * private helpers are inverses of each other, and both are scaled by scroll friction and the
 * density-based coefficient set in the constructor.
 */
package com.taobao.trip.commonbusiness.guesslike.data;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public class FlingData {
    private static final float INFLEXION = 0.35f; //  曲线系数

    // Fling friction
    private float mFlingFriction = ViewConfiguration.getScrollFriction();

    /**
     * ln(0.78)/ln(0.9) is about 2.358, so the exponent DECELERATION_RATE - 1 used by both helpers
     * is about 1.358.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    // A context-specific coefficient adjusted to physical values.
    private float mPhysicalCoeff;

    private int velocityY = 0;

    private long markTime = System.currentTimeMillis();

    private static final int MAX_VELOCITY = 8500;// 最大速度限制 像素s

    public FlingData(Context context) {
        // 386.0878 = g (m/s^2) * inch/meter
        mPhysicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
    }

    // Fling 减速度
    private double computeLogDeceleration(int velocity) {
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
    }

    // Fling 持续时间（毫秒）
    private int computeFlingDuration(int velocity) {
        final double l = computeLogDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    // 剩余持续时间对应的速度
    private double computeFlingDistance(long duration) {
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // Runs computeFlingDuration backwards: raising duration/1000 to that exponent undoes the
        // exp and log there, which gives the speed whose full fling would last duration
        // milliseconds.
        return Math.exp(Math.log(duration / 1000.0) * decelMinusOne) * (mFlingFriction * mPhysicalCoeff) / INFLEXION;
    }

    /**
     * @return the velocity y
     */
    // 下次移动速度
    public int getVelocityY() {
        if (velocityY == 0) {
            return 0;
        }
        int velocity = velocityY;
        // Integer division of the speed by its own magnitude gives 1 or -1; the helpers work on
        // magnitudes, and this sign is put back at the end.
        int flag = velocityY / Math.abs(velocity);

        if (Math.abs(velocityY) > MAX_VELOCITY) {
            velocity = flag * MAX_VELOCITY;
        }

        // 本次滑动已过去的时间
        long during = AnimationUtils.currentAnimationTimeMillis() - markTime;
        // If the fling's whole duration has already passed, time is zero or negative and the
        // result becomes 0.
        long time = computeFlingDuration(velocity) - during;

        if (time <= 0) {
            velocity = 0;
        } else {
            // With no elapsed time, time equals the full duration, so this returns three quarters
            // of the clamped speed: 4000 gives about 3000, and 10000, clamped to 8500, gives about
            // 6375.
            velocity = (int) (computeFlingDistance(time) * flag * 0.75);
        }
        // Any magnitude below 20 is reported as 0.
        if (Math.abs(velocity) < 20) {
            velocity = 0;
        }
        return velocity;
    }

    /**
     * @param velocityY the velocity y to set
     */
    // 设置当前移动速度
    public void setVelocityY(int velocityY) {
        this.velocityY = velocityY;
        // Restarts the decay clock; getVelocityY measures elapsed time from this moment on the
        // same animation clock.
        markTime = AnimationUtils.currentAnimationTimeMillis();
    }
}
