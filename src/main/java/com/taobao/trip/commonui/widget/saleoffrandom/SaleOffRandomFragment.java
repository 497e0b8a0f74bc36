/*
 * A drag-to-open red packet page. The arguments read in onCreate supply three sets of texts.
 * initView binds the views once onViewCreated runs and routes every touch on the scroll view to
 * onTouch. Each move scrolls parenView along with the finger and, until the person starts running,
 * picks one of four person images from where the packet's bottom and the person's top sit on
 * screen; the fourth switches to the pull texts and starts the run animation. On release the
 * content springs back, or after a run settles at the run's scroll position, stops listening and
 * plays a one-time packet pulse with the finish texts.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

public class SaleOffRandomFragment extends TripBaseFragment implements View.OnTouchListener {

    /**
     * Raw screen Y of the previous touch event. Raw coordinates keep the reference fixed while
     * parenView scrolls underneath the finger.
     */
    private int lastRedpacketY;

    private ImageView personImageView;
    /**
     * Set only when the run animation actually starts; from then on image selection and
     * spring-back stop.
     */
    private boolean isPersonRun = false;

    private ImageView saleoffarrowImageView;
    /**
     * parenView's scroll position at the moment the run was triggered, restored on release.
     */
    private int personRunScrollY = 0;
    private LinearLayout redpacketImageView;
    /**
     * Makes the packet pulse and the switch to the finish texts happen once.
     */
    private boolean isRedPacketScale = false;

    private int scrollY = 0;
    private ScrollView scrollView;
    private View rootView;
    private RelativeLayout parenView;
    private CenterTextView saleoffShowInfoTextView;
    private TextView saleoffTextTextView;
    private TextView saleoffsumTextView;
    private ImageView saleoffcrossImageView;
    private ImageView saleoffcrossTopImageView;
    private TextView seesaleoffinfoTextView;
    //设置person的Y值
    private int personTwoY;
    /**
     * Pixel thresholds for the gap between the screen bottom and the packet's shown bottom; set in
     * initView.
     */
    private int personThreeY;
    private float screenHeight;

    private String normalTitle;
    private String normalSubTitle;
    private String normalDescription;
    private String pullTitle;
    private String pullSubTitle;
    private String pullDescription;
    private String finishTitle;
    private String finishSubTitle;
    private String finishInfo;
    private String finishUrlTitle;
    private String finishUrl;
    private String trackname;
    private void initView(){
        screenHeight = UIUtils.getScreenHeight(StaticContext.context());
        // A clickable root consumes taps on the page's empty areas itself.
        rootView.setClickable(true);
        saleoffcrossImageView = (ImageView) rootView.findViewById(R.id.sale_off_cross);
        // Both close buttons leave the page; redpacketImageViewAnim shows this one and hides the
        // top one.
        saleoffcrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        saleoffcrossTopImageView = (ImageView) rootView.findViewById(R.id.sale_off_cross_top);
        saleoffcrossTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        seesaleoffinfoTextView = (TextView)rootView.findViewById(R.id.see_sale_off_info_tv);
        seesaleoffinfoTextView.setText(finishUrlTitle);
        // setFlags replaces every paint flag, which drops anti-aliasing, so the next line turns it
        // back on.
        seesaleoffinfoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        seesaleoffinfoTextView.getPaint().setAntiAlias(true);
        seesaleoffinfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a URL that parses to the page scheme navigates: this page is closed first
                // and the URL opened in its place. Any other or unparsable URL does nothing.
                FusionMessage fusionMessage = FusionProtocolManager.parseURL(finishUrl);
                if (fusionMessage != null && FusionMessage.SCHEME.Page.equals(fusionMessage.getScheme())) {
                    NavHelper.popToBack(getActivity());
                    NavHelper.openPage(getActivity(), finishUrl,null);
                }
            }
        });
        personImageView = (ImageView)rootView.findViewById(R.id.sale_person_iv);
        redpacketImageView = (LinearLayout)rootView.findViewById(R.id.sale_redpacket_iv);
        parenView = (RelativeLayout)rootView.findViewById(R.id.parentview);
        saleoffShowInfoTextView = (CenterTextView)rootView.findViewById(R.id.sale_off_show_info);
        saleoffarrowImageView = (ImageView)rootView.findViewById(R.id.sale_off_arrow);
        saleoffTextTextView = (TextView)rootView.findViewById(R.id.sale_off_text);
        saleoffTextTextView.setText(normalTitle);
        saleoffTextTextView.getPaint().setFakeBoldText(true);
        saleoffsumTextView = (TextView)rootView.findViewById(R.id.sale_off_sum);
        saleoffsumTextView.setText(normalSubTitle);
        saleoffTextTextView.getPaint().setFakeBoldText(true);
        // The normal texts come first; onTouch swaps in the pull texts and redpacketImageViewAnim
        // the finish texts.
        saleoffShowInfoTextView.setText(normalDescription);
        //设置person的Y值
        personTwoY = (int) (screenHeight * 0.60);
        personThreeY = (int) (screenHeight * 0.56);

        scrollView = (ScrollView)rootView.findViewById(R.id.sale_off_scrollview);
        // onTouch consumes every event, so the gesture moves only parenView and the ScrollView
        // does not scroll itself.
        scrollView.setOnTouchListener(this);
        // The event name is CT.Button's string, a dash and the track name; nothing is sent without
        // a track name.
        if (!TextUtils.isEmpty(trackname)) {
            UniApi.getUserTracker().trackClick(null, null, CT.Button.toString() + "-" + trackname, null);
        }
    }

    /**
     * Slides the person upward over 10 seconds. isPersonRun flips only in onAnimationStart, and
     * that is what stops further image changes in onTouch.
     */
    private void personImageViewRunAnim(){
        //personimageview向上动画
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -personImageView.getHeight());
        mAnimation.setDuration(10000);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //animation start
                isPersonRun = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //animation end
                personImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //animation repeat
            }
        });
        personImageView.setAnimation(mAnimation);
        mAnimation.start();
    }

    private void redpacketImageViewAnim(){
        if (!isRedPacketScale) {
            isRedPacketScale = true;
            //红包压扁的效果
            final ValueAnimator scaleYanimator = ObjectAnimator.ofFloat(redpacketImageView, "scaleY", 1F,1.2F,1F);
            scaleYanimator.setRepeatMode(ValueAnimator.RESTART);
            final ValueAnimator scaleXanimator = ObjectAnimator.ofFloat(redpacketImageView, "scaleX", 1F,1.2F,1F);
            scaleXanimator.setRepeatMode(ValueAnimator.RESTART);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleYanimator).with(scaleXanimator);
            animatorSet.setDuration(300);
            animatorSet.start();
            saleoffTextTextView.setText(finishTitle);
            saleoffsumTextView.setText(finishSubTitle);
            saleoffShowInfoTextView.setText(finishInfo);
            // Switches to the finish state: the bottom close button and the link appear, and the
            // top close button goes away.
            saleoffcrossImageView.setVisibility(View.VISIBLE);
            seesaleoffinfoTextView.setVisibility(View.VISIBLE);
            saleoffcrossTopImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every text stays null, and the views then show empty text.
        if (args != null) {
            normalTitle = args.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_TITLE);
            normalSubTitle = args.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_SUBTITLE);
            normalDescription = args.getString(SaleOffRandom.BUNDLE_KEY_NORMAL_DESCRIPTION);
            pullTitle = args.getString(SaleOffRandom.BUNDLE_KEY_PULL_TITLE);
            pullSubTitle = args.getString(SaleOffRandom.BUNDLE_KEY_PULL_SUBTITLE);
            pullDescription = args.getString(SaleOffRandom.BUNDLE_KEY_PULL_DESCRIPTION);
            finishTitle = args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_TITLE);
            finishSubTitle = args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_SUBTITLE);
            // A missing part shows up as the word null, because string concatenation turns null
            // into "null"; e.g. only INFO2 "b" gives "null\nb".
            finishInfo = args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_INFO1)+ "\n" +args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_INFO2);
            finishUrlTitle = args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_URL_TITLE);
            finishUrl = args.getString(SaleOffRandom.BUNDLE_KEY_FINISH_URL);
            trackname = args.getString(SaleOffRandom.BUNDLE_KEY_TRACK_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.sale_off_random,container , false);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:// 获取手指第一次接触屏幕
                //  记录按下时的屏幕坐标
                lastRedpacketY = (int) event.getRawY();
                break;

            // Example: the finger goes from raw Y 800 to 780, so the diff is -20 and scrollBy(0,
            // 20) moves the content up 20 px with the finger. Resetting lastRedpacketY on each
            // move keeps every step relative to the previous event.
            case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动对应的事件
                //记录移动时的屏幕坐标
                int redpacketY = (int) event.getRawY();
                //计算红包移动距离
                int redpacketDiff = redpacketY - lastRedpacketY;
                //重置红包视图
                lastRedpacketY = (int) event.getRawY();
                //滑动红包视图
                parenView.scrollBy(0, -redpacketDiff);
                if (!isPersonRun) {//person没动起来的时候才判断
                    // Left side is the gap between the screen bottom and the packet's bottom as
                    // drawn now, since getBottom is in parent coordinates and the scroll is
                    // subtracted. With thresholds 1200 and 1120, a gap of 1250 picks image one,
                    // 1150 picks image two, and below 1120 the person's shown top decides.
                    if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) >= personTwoY){
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_one));
                    }else if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) < personTwoY && screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) >= personThreeY){
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_two));
                    }else if (screenHeight - (redpacketImageView.getBottom() - parenView.getScrollY()) < personThreeY && personImageView.getTop() - parenView.getScrollY() < -3){
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_three));
                    }else if (personImageView.getTop() - parenView.getScrollY() >= -3){
                        personImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.saleoff_person_four));
                        personRunScrollY = parenView.getScrollY();
                        saleoffTextTextView.setText(pullTitle);
                        saleoffsumTextView.setText(pullSubTitle);
                        saleoffShowInfoTextView.setText(pullDescription);
                        saleoffarrowImageView.setVisibility(View.GONE);
                        personImageViewRunAnim();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:// 手指离开屏幕对应事件
                if (!isPersonRun) {//person没动起来
                    // Before a run, release undoes the whole scroll at once with no animation,
                    // e.g. scrollY 150 scrolls by -150 back to 0.
                    scrollY = parenView.getScrollY();
                    parenView.scrollBy(0, -scrollY);
                } else {
                    // After a run the content returns to where the run began, e.g. scrollY 350
                    // with personRunScrollY 300 scrolls by -50. The listener is then removed, so
                    // later touches go to the ScrollView itself.
                    scrollY = parenView.getScrollY();
                    parenView.scrollBy(0, personRunScrollY - scrollY);
                    scrollView.setOnTouchListener(null);
                    redpacketImageViewAnim();
                }
                break;
        }
        // Returning true, DOWN included, keeps this view the target for the rest of the gesture
        // and bypasses the ScrollView's own handling.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs rootView from onCreateView and the texts from onCreate, so it runs here,
        // after both.
        initView();
    }
}
