/*
 * Drives the base rolling layout as a timed text ticker. setData fills the view's own adapter,
 * binds from the first item, then starts or stops a main-thread timer that calls roll every
 * mDefaultDuration milliseconds. The isStop flag and the self-reposting runnable together make
 * start and stop idempotent, and start refuses to run while the page is marked not resumed.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class HotelSourceTextLoopView extends BaseLoopViewLayout<HotelSourceTextLoopViewAdapter.TextIconHolder> {

    public static final String TAG = "HomeTextLoopView";
    private HotelSourceTextLoopViewAdapter mAdapter;
    private int mDefaultDuration = 3500;
    /**
     * Starts true so that the first start call is not ignored.
     */
    private boolean isStop = true;
    private boolean isPageResume = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCircleRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after every roll while running; stop clears the flag and removes the
            // pending post.
            if (!isStop) {
                roll();
                mHandler.postDelayed(mCircleRunnable, mDefaultDuration);
            }
        }
    };

    public HotelSourceTextLoopView(@NonNull Context context) {
        this(context, null);
    }

    public HotelSourceTextLoopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelSourceTextLoopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new HotelSourceTextLoopViewAdapter();
    }

    public void setData(List<HotelSourceData.BenefitConfigBean.ItemsBean> dataList) {
        mAdapter.setDataList(dataList);
        // Rebinds from item 0 in normal order every time, discarding what was shown.
        bindData(mAdapter, 0, LAYER_ORDER_NORMAL);
        // An empty list or a single item stops the loop.
        if (dataList == null || dataList.size() <= 1) {
            UniApi.getLogger().d(TAG,"设置数据量不够不轮播");
            stop();
        } else {
            // Two items qualify, because the adapter doubles them to four, which roll accepts.
            UniApi.getLogger().d(TAG,"设置数据量足够轮播");
            start();
        }
    }

    /**
     * Read at each post, so a change applies from the next scheduled roll onward.
     */
    public void setDefaultDuration(int duration) {
        mDefaultDuration = duration;
    }

    public void setHintColor(@ColorInt int hintColor) {
        // Holders created later take this color from the adapter. Here only the hint text of the
        // current and next holders is recolored, so their icons and any pooled or outgoing holder
        // keep the old color.
        mAdapter.setHintColor(hintColor);
        try {
            if (mCurViewHolder != null && (mCurViewHolder instanceof HotelSourceTextLoopViewAdapter.TextIconHolder)) {
                mCurViewHolder.hint.setTextColor(hintColor);
            }
            if (mNextViewHolder != null && (mNextViewHolder instanceof HotelSourceTextLoopViewAdapter.TextIconHolder)) {
                mNextViewHolder.hint.setTextColor(hintColor);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().error(TAG, throwable);
        }
    }

    /**
     * Only stores the flag: it blocks later start calls but does not stop a loop already running.
     */
    public void setPageResume(boolean isPageResume) {
        this.isPageResume = isPageResume;
    }

    public void start() {
        if (!isStop) {
            return;
        }
        if (mAdapter == null || mAdapter.getItemCount() <= 0 || !isPageResume) {
            return;
        }
        isStop = false;
        mHandler.postDelayed(mCircleRunnable, mDefaultDuration);
        UniApi.getLogger().d(TAG,"开始轮播");
    }

    public void stop() {
        if (isStop) {
            return;
        }
        isStop = true;
        mHandler.removeCallbacks(mCircleRunnable);
        UniApi.getLogger().d(TAG,"停止轮播");
    }


}
