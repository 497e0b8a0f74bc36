/*
 * Draws a full-area overlay: a dimmed background plus a front panel with title, body and bottom
 * slots, which showMaskInfo fades in and out. initViews installs a click listener that hides the
 * overlay. It goes through the overridden setOnClickListener, which also stores it in mListener,
 * so text bodies built by setContent(String) pass their clicks to the same listener. The front
 * panel is sized from the screen height the first time showMaskInfo changes state. mIsShowMask
 * records the requested state, so repeated calls with the same value do nothing.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class TripMaskInfoControl extends RelativeLayout {
    /**
     * Called when the front panel's fade-in finishes.
     */
    OnMaskShowOkListener mShowListener = null;
    /**
     * Set at the very start of showMaskInfo, before any animation runs, so a hide requested during
     * a fade-in still goes through.
     */
    boolean mIsShowMask = false;
    /**
     * Holds the last listener given to setOnClickListener. It starts out as the internal
     * hide-on-click listener.
     */
    View.OnClickListener mListener = null;
    private View maskBg;
    private View maskFront;

    private FrameLayout titleContainer;
    private FrameLayout bodyContainer;
    private FrameLayout bottomContainer;
    private TextView titleText;
    private View closeImage;
    private Context mContext;

    public TripMaskInfoControl(Context context) {
        this(context, null);
    }

    public TripMaskInfoControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripMaskInfoControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Assigned only after initViews returns, so initViews has to use its own context parameter
        // and not mContext.
        mContext = context;
    }

    /**
     * Makes adjustMaskSize run once per instance. Later changes in screen size do not resize the
     * panel.
     */
    boolean mAdjustInit = false;

    private void adjustMaskSize() {

        if (mAdjustInit) {
            return;
        }
        mAdjustInit = true;
        int height = UIUtils.getScreenHeight(mContext);

        // Example: on a 2000px-tall screen the panel is 1400px high with a top margin of 3*2000/35
        // = 171 after integer division. The side and bottom margins are 30 raw pixels, not dp.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 7 * height / 10);
        lp.setMargins(30, 3 * height / 35, 30, 30);
        maskFront.setLayoutParams(lp);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trip_mask_info, this);
        maskBg = findViewById(R.id.mask_bg);
        maskFront = findViewById(R.id.mask_front);

        titleContainer = (FrameLayout) findViewById(R.id.mast_title_container);
        titleText = (TextView) findViewById(R.id.mask_title);
        bodyContainer = (FrameLayout) findViewById(R.id.mast_body_container);
        bottomContainer = (FrameLayout) findViewById(R.id.mast_bottom_container);

        closeImage = findViewById(R.id.image_close);


        // A tap anywhere on the overlay that no child consumes hides it. Because this goes through
        // the override, the listener also becomes mListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaskInfo(false);
            }
        });

    }

    /**
     * Returns the front panel, not the body container.
     */
    public View getContent() {
        return maskFront;
    }

    public void setBottomView(View view) {

        bottomContainer.removeAllViews();
        bottomContainer.addView(view);
    }

    /**
     * Inflates a new text view on each call and replaces the body with it. The listener is
     * attached only if mListener is set at that moment, so a listener set later never reaches an
     * existing text body.
     */
    public void setContent(String strContent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.trip_mask_text_content,null);
        TextView tv = (TextView) view.findViewById(R.id.mask_text_content);
        tv.setText(strContent);
        if (mListener != null) {
            tv.setOnClickListener(mListener);
        }

        bodyContainer.removeAllViews();
        bodyContainer.addView(view);
    }

    public void setContent(View layoutView) {
        bodyContainer.removeAllViews();
        bodyContainer.addView(layoutView);
    }
    /**
     * Drops the reference to the default title TextView. After this, setTitle(String) and setInfo
     * no longer change the title.
     */
    public void setTitle(View layoutView){
        titleText = null;
        titleContainer.removeAllViews();
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER_HORIZONTAL;
        titleContainer.addView(layoutView,lp);
    }

    public void setInfo(String title, String content) {
        setTitle(title);
        setContent(content);
    }

    public void setTitle(String str) {
        if (titleText != null) {
            titleText.setText(str);
        }
    }

    /**
     * Keeps the listener so setContent(String) can reuse it. Setting a new one also removes the
     * default hide-on-click behaviour.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        mListener = listener;
    }

    /**
     * On the first state change this also sizes the panel. Showing makes the view visible at once,
     * fades in the background and close icon with the alpha_in resource, then fades in the front
     * panel over 300 ms before notifying mShowListener. Hiding fades the whole view with alpha_out
     * stretched to 500 ms. The view stays visible until that animation ends and only then becomes
     * INVISIBLE.
     */
    public void showMaskInfo(boolean show) {
        if (mIsShowMask == show) {
            return;
        }
        mIsShowMask = show;
        adjustMaskSize();
        if (show) {
            setVisibility(View.VISIBLE);
            maskBg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
            closeImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));

            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(300);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mShowListener != null) {
                        mShowListener.onShowOk();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskFront.startAnimation(aa);

        } else {
            Animation alphaOutAni = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
            alphaOutAni.setDuration(500);
            alphaOutAni.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.INVISIBLE);
                }
            });
            startAnimation(alphaOutAni);
        }
    }

    public void setOnMaskShowOkListener(OnMaskShowOkListener listener) {
        mShowListener = listener;
    }

    public interface OnMaskShowOkListener {
        public void onShowOk();
    }

}
