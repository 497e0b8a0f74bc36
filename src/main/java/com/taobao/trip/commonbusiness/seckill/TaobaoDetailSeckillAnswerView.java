/*
 * Renders the flash-sale question screen and loads its images with Phenix. It forwards each step's
 * status back to the shared Seckill instance's adapter and then closes the hosting activity.
 * initData(Activity, …) must run before any status arrives, because the handler calls finish on
 * that activity.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * 使用Phenix加载图片的秒杀答题视图
 */
public class TaobaoDetailSeckillAnswerView extends DetailSecKillAnswerView {
    private static final String IMAGE_TAG = TaobaoDetailSeckillAnswerView.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;
    /**
     * Failure count shared by every image this view loads, so failures of different URLs add up
     * together.
     */
    private int reLoaderCount = 0;

    /**
     * Saves the activity that the message handler finishes and that loadImageDrawable needs, then
     * hands the bean to the parent view.
     */
    public void initData(Activity activity, SeckillQstBean seckillQstBean) {
        this.mActivity = activity;
        super.initData(seckillQstBean);
    }

    public TaobaoDetailSeckillAnswerView(Context context) {
        this(context, null);
    }

    public TaobaoDetailSeckillAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaobaoDetailSeckillAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = StaticContext.getContext();
        // STOCK_RESUBMIT keeps the screen open. CREATE_ORDER closes it without notifying the
        // adapter. Every other code is forwarded to the adapter and also closes the screen.
        setSeckillMessageHandler(new SeckillMessageHandler() {
            @Override
            public void handleMessage(int message) {
                if (message == Seckill.STOCK_RESUBMIT)
                    return;
                if (message != Seckill.CREATE_ORDER)
                    Seckill.getInstance().getApplicationInfoCallback().handleMessage(message);
                mActivity.finish();
            }
        });
    }

    /**
     * Does nothing until initData has set the activity, or when the URL is empty or the view is
     * null.
     */
    @Override
    public void loadImageDrawable(String imageUrl, final ImageView imageView) {
        if (mActivity == null || TextUtils.isEmpty(imageUrl) || imageView == null)
            return;
        UniApi.getLogger().d("seckill", "loadImageDrawable():Picasso:" + imageUrl);
        Phenix.instance()
                .load(imageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if (succPhenixEvent != null && succPhenixEvent.getDrawable() != null)
                            imageView.setImageBitmap(succPhenixEvent.getDrawable().getBitmap());
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        UniApi.getLogger().d("seckill", "loadImageDrawable():error...");
                        // Retries automatically after each failure while the count is 3 or less.
                        // Starting from 0, that is four automatic retries, so five failed loads in
                        // all. After that the count resets to 0 and a tap on the image starts the
                        // cycle again.
                        if (reLoaderCount > 3) {
                            reLoaderCount = 0;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadImageDrawable(imageUrl, imageView);
                                }
                            });
                        } else {
                            reLoaderCount++;
                            loadImageDrawable(imageUrl, imageView);
                        }
                        return true;
                    }
                })
                .fetch();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {
    }
}
