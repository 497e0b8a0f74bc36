/*
 * Draws a scan viewfinder: a preview window flanked by left, right and top background panels, four
 * corner markers, and a ray image that slides repeatedly across the window. Switching between
 * normal and AR mode animates the window height between the portview dimension and the screen
 * height, while the panels shrink or grow, and then shows or hides the corners. The title above
 * the window is either a built-in string or comes from JSON parsed by setTitleConfig, which must
 * run before setModeTitle for a configured title to appear; a configured title is clickable and
 * hands its URL to the registered listener. The current mode is stored so that every layout pass
 * restarts the matching ray animation.
 */
package com.taobao.trip.scancode.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.ui.bean.TitleConfigBean;
import com.taobao.trip.scancode.ui.widget.ScanModeView;

import mivevan.android.appcompat.utils.UiUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ViewfinderTaobaoView extends RelativeLayout {

    private final String TAG = "ViewfinderTaobaoView";

    private TextView mScanTitleTv;
    private ZenvelixImageView mScanTitleFiv;
    private View mLeftBg;
    private View mRightBg;
    private View mTopBg;
    private View mScanPreviewLl;

    private View mTopLeftImg;
    private View mTopRightImg;
    private View mBottomLeftImg;
    private View mBottomRightImg;
    private View mPortView;
    private ImageView mIvRay;

    /**
     * Both ray animations are created on first use and reused afterwards, so their travel
     * distances are fixed by the screen or dimension size at that first moment.
     */
    private Animation mNormalAnim;
    private Animation mArAnim;
    private ValueAnimator mModeAnim;

    /**
     * Duration in milliseconds of the window resize animation.
     */
    private int MODE_CHANGE_TIME = 300;

    /**
     * Set once in onFinishInflate from the portview_height dimension; width and height are equal,
     * so the normal-mode window is square.
     */
    private int mPreViewDefaultWidth;
    private int mPreViewDefaultHigh;
    /**
     * Full height of the top background panel in normal mode, read from scan_top_height; the mode
     * animation scales it down to zero for AR.
     */
    private int mTop;
    /**
     * Width of each side panel in normal mode, which is half the screen width left over beside the
     * window. For example, a 1080 px screen and a 600 px window give (1080 - 600) / 2 = 240.
     */
    private int mPreChangeWidth;
    private Context mContext;

    /**
     * Read by onLayout to choose which ray animation to restart, and updated by
     * startModeChangeAnimation.
     */
    private ScanModeView.SCANMODE mCurMode = ScanModeView.SCANMODE.NORMAL;

    /**
     * Fallback image-title size in dp, used when the configuration gives zero or a negative value.
     */
    private final int TITLE_HIGHT = 32;
    private final int TITLE_WIDTH = 270;
    private ITitleClickListener mTitleClickListener;

    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // view, so findViewById can reach them straight away.
        LayoutInflater.from(context).inflate(R.layout.viewfinder_taobao, this, true);
        mContext = context;
        mIvRay = findViewById(R.id.viewfinder_ray);
        //find the onclick area
        findViewById(R.id.scan_home_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Clearing the animation alone would leave the ray where fill-after held it; hiding it keeps
     * it off screen until the next start.
     */
    private void endScanAnimation() {
        if (mIvRay != null) {
            mIvRay.clearAnimation();
            mIvRay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The corner fields are only assigned in onFinishInflate, so this must not be called before
     * inflation finishes.
     */
    private void setCornerVisible(int visible) {
        mTopLeftImg.setVisibility(visible);
        mTopRightImg.setVisibility(visible);
        mBottomLeftImg.setVisibility(visible);
        mBottomRightImg.setVisibility(visible);
    }

    /**
     * A mode other than NORMAL or AR leaves the ray visible but not moving.
     */
    private void startScanAnimation(ScanModeView.SCANMODE mode) {
        mIvRay.setVisibility(View.VISIBLE);
        if (mode == ScanModeView.SCANMODE.NORMAL) {
            startScanNormalAnimation();
        } else if (mode == ScanModeView.SCANMODE.AR) {
            startScanArAnimation();
        }
    }

    /**
     * The ray sweeps from one screen height above its position to one screen height below,
     * covering the full-height AR window. Each sweep takes 2000 ms with easing, and it repeats
     * until cleared.
     */
    private void startScanArAnimation() {
        if (null == mArAnim) {
            mArAnim = new TranslateAnimation(0.0f, 0.0f, -CommonHelper.getScreenHeight(getContext())
                , CommonHelper.getScreenHeight(getContext()));
            mArAnim.setDuration(2000);
            mArAnim.setFillAfter(true);
            mArAnim.setRepeatCount(Animation.INFINITE);
            mArAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mIvRay.startAnimation(mArAnim);
        } else {
            mIvRay.startAnimation(mArAnim);
        }
    }

    /**
     * The same sweep as in AR mode, but limited to plus or minus the portview height to match the
     * square normal window.
     */
    private void startScanNormalAnimation() {
        if (null == mNormalAnim) {
            mNormalAnim = new TranslateAnimation(0.0f, 0.0f, -getContext().getResources().getDimension(R.dimen.portview_height)
                , getContext().getResources().getDimension(R.dimen.portview_height));
            mNormalAnim.setDuration(2000);
            mNormalAnim.setFillAfter(true);
            mNormalAnim.setRepeatCount(Animation.INFINITE);
            mNormalAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mIvRay.startAnimation(mNormalAnim);
        } else {
            mIvRay.startAnimation(mNormalAnim);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless ray animation once the view leaves the window.
        endScanAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScanTitleTv = findViewById(R.id.scan_title_tv);
        mScanTitleFiv = findViewById(R.id.scan_title_fiv);

        mLeftBg = findViewById(R.id.scan_left_background);
        mRightBg = findViewById(R.id.scan_right_background);
        mTopBg = findViewById(R.id.scan_top_background);
        mScanPreviewLl = findViewById(R.id.scan_preview_ll);

        mTopLeftImg = findViewById(R.id.scan_left_top_corner);
        mTopRightImg = findViewById(R.id.scan_right_top_corner);
        mBottomLeftImg = findViewById(R.id.scan_left_bottom_corner);
        mBottomRightImg = findViewById(R.id.scan_right_bottom_corner);
        mPortView = findViewById(R.id.port_view);

        // The side panels get explicit widths here because the mode animation later scales this
        // value by the animated fraction.
        mPreChangeWidth = (int)((CommonHelper.getScreenWidth(getContext()) -
            getContext().getResources().getDimension(R.dimen.portview_height)) / 2);

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(mPreChangeWidth,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftBg.setLayoutParams(leftLayoutParams);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(mPreChangeWidth,
            ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRightBg.setLayoutParams(rightLayoutParams);

        mPreViewDefaultHigh = mPreViewDefaultWidth = (int)getContext().getResources().getDimension(R.dimen.portview_height);

        mTop = (int)getContext().getResources().getDimension(R.dimen.scan_top_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass restarts the ray, so the requestLayout calls made during a mode change
        // also restart it for the new mode through mCurMode.
        startScanAnimation(mCurMode);
    }

    /**
     * Only the exact string "arCode" selects AR; any other value, null included, falls back to
     * normal.
     */
    public void setModeTitle(String mode) {
        if (TextUtils.equals(mode,"arCode")) {
            setModeTitle(ScanModeView.SCANMODE.AR);
        } else {
            setModeTitle(ScanModeView.SCANMODE.NORMAL);
        }

    }

    public void setTitleClickListener(ITitleClickListener listener) {
        mTitleClickListener = listener;
    }

    private TitleConfigBean mQrTitle;
    private TitleConfigBean mArTitle;

    /**
     * Expects a JSON object with optional "qrTip" and "arTip" entries, each parsed into a title
     * bean; an absent entry leaves any earlier bean in place. Empty input or the literal "null" is
     * ignored, and parse errors are logged rather than thrown.
     */
    public void setTitleConfig(String config) {
        try {
            if (TextUtils.isEmpty(config) || TextUtils.equals(config, "null")) {
                return;
            }
            JSONObject configObj = JSON.parseObject(config);
            String qrConf = configObj.getString("qrTip");
            if(qrConf != null){
                mQrTitle = JSON.parseObject(qrConf, TitleConfigBean.class);
            }
            String arConf = configObj.getString("arTip");
            if(arConf != null){
                mArTitle = JSON.parseObject(arConf, TitleConfigBean.class);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * mCurMode is set before the ray stops, so the layouts requested during the animation restart
     * the ray for the new mode. For normal, the corners show at once and the height shrinks from
     * screen height to the default; for AR it grows the other way. Any other mode only stops the
     * ray and returns.
     */
    public void startModeChangeAnimation(final ScanModeView.SCANMODE mode) {
        //end the ray of light animation
        mCurMode = mode;
        endScanAnimation();
        int screenHeigth = CommonHelper.getScreenHeight(getContext());
        if (mode == ScanModeView.SCANMODE.NORMAL) {
            setCornerVisible(View.VISIBLE);
            mModeAnim = ValueAnimator.ofInt(screenHeigth, mPreViewDefaultHigh);
        } else if (mode == ScanModeView.SCANMODE.AR) {
            mModeAnim = ValueAnimator.ofInt(mPreViewDefaultHigh, screenHeigth);
        } else {
            return;
        }

        mModeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int)animation.getAnimatedValue();
                // The fraction runs from 0 to 1. For AR it is flipped so the panels shrink from
                // full size to zero; for normal they grow back from zero. For example, at the
                // halfway point a 240 px side width gives 120 px in either direction.
                float radio = animation.getAnimatedFraction();
                mPortView.getLayoutParams().height = height;
                if (mode == ScanModeView.SCANMODE.AR) {
                    radio = 1 - radio;
                }
                mLeftBg.getLayoutParams().width = (int)(mPreChangeWidth * radio);
                mRightBg.getLayoutParams().width = (int)(mPreChangeWidth * radio);
                mTopBg.getLayoutParams().height = (int)(mTop * radio);
                    /* request a new layout of the scan preview */
                mScanPreviewLl.requestLayout();
            }
        });
        mModeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The corners are hidden only after the AR expansion ends, so they stay visible
                // while the window grows.
                if (mode == ScanModeView.SCANMODE.AR) {
                    setCornerVisible(View.INVISIBLE);
                } else {
                    setCornerVisible(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mModeAnim.setInterpolator(new LinearInterpolator());
        mModeAnim.setDuration(MODE_CHANGE_TIME);
        mModeAnim.start();
    }

    /**
     * Picks the bean for the mode, and any mode other than NORMAL uses the AR bean. Without a
     * bean, the built-in text is shown and no click listener is attached here.
     */
    public void setModeTitle(final ScanModeView.SCANMODE mode){
        TitleConfigBean conf = null;
        if(mode == ScanModeView.SCANMODE.NORMAL){
            conf = mQrTitle;
        }else{
            conf = mArTitle;
        }
        if (conf == null) {
            mScanTitleFiv.setVisibility(View.GONE);
            mScanTitleTv.setVisibility(View.VISIBLE);

            if (mode == ScanModeView.SCANMODE.NORMAL) {
                mScanTitleTv.setText(mContext.getResources().getString(R.string.scancode_normal_title));
            } else if (mode == ScanModeView.SCANMODE.AR) {
                mScanTitleTv.setText(mContext.getResources().getString(R.string.scancode_ar_title));
            }
            return;
        }

        // The click listener captures this value, so each call builds a listener bound to this
        // mode and URL.
        final String jumpUrl = conf.getUrl();
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                if (mode == ScanModeView.SCANMODE.NORMAL) {
                    params.put("type", "qr");
                } else if (mode == ScanModeView.SCANMODE.AR) {
                    params.put("type", "ar");
                }
                params.put("jumpurl", jumpUrl);

                //埋点
                UniApi.getUserTracker().trackClick(v, "TitleClick", params, "181.8947326.Scan.Title");

                // The click is tracked before the listener is called; with no listener registered,
                // it is only tracked.
                if(mTitleClickListener != null){
                    mTitleClickListener.onTitleClickListener(jumpUrl);
                }
            }
        };

        // A non-empty picture URL takes priority over text. The image is sized from the configured
        // dp values, falling back to 270 by 32 dp when a value is not positive, and then converted
        // to pixels. The cast relies on the image view's parent being a LinearLayout.
        if(!TextUtils.isEmpty(conf.getPicUrl())){
            mScanTitleFiv.setVisibility(View.VISIBLE);
            mScanTitleTv.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mScanTitleFiv.getLayoutParams();
            layoutParams.height = UiUtils.dip2px(mContext, conf.getHeight() <= 0 ? TITLE_HIGHT : conf.getHeight());
            layoutParams.width = UiUtils.dip2px(mContext, conf.getWidth() <= 0 ? TITLE_WIDTH :conf.getWidth());
            mScanTitleFiv.setLayoutParams(layoutParams);
            mScanTitleFiv.setImageUrl(conf.getPicUrl());
            mScanTitleFiv.setOnClickListener(clickListener);
        }else{
            mScanTitleFiv.setVisibility(View.GONE);
            mScanTitleTv.setVisibility(View.VISIBLE);
            mScanTitleTv.setText(conf.getText());
            mScanTitleTv.setOnClickListener(clickListener);
        }
    }

    /**
     * Receives the jump URL taken from the title configuration of the clicked mode.
     */
    public static interface ITitleClickListener{
        void onTitleClickListener(String url);
    }
}
