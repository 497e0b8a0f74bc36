/*
 * Shows a small popup bubble with a text, an optional icon and an arrow next to an anchor view,
 * and routes clicks on it to a listener or a page URL. Builder collects the settings, and show()
 * runs the private constructor, which reads the context from the anchor, derives the tracking spm
 * and at once builds and shows the popup. showPopupWindow inflates the content, lets
 * adjustArrowType move the arrow corner to fit the screen and wraps the content in
 * JoinJourneyView. It positions the popup twice, first at a zero offset and then with the real
 * width after the first layout. Unless told otherwise, it dismisses the popup after three seconds.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.ut.mini.UTAnalytics;

import mivevan.android.uniapi.UniApi;

public class JoinJourneyComponent implements PopupWindow.OnDismissListener,View.OnClickListener {


    /**
     * The LEFT_DOWN default is replaced in the constructor by the builder's value, which is null
     * unless setArrowType was called; null skips adjusting and falls back to left and down
     * placement.
     */
    private ArrowType mArrowTye = ArrowType.LEFT_DOWN;


    public enum ArrowType{
        LEFT_UP,
        LEFT_DOWN,
        CENTER_UP,
        CENTER_DOWN,
        RIGHT_UP,
        RIGHT_DOWN
    }

    /**
     * Static, so one listener is shared by every instance and the last one set wins; it is called
     * only after a click opens a URL.
     */
    private static JumpActionListener mJumpListener;

    public interface JumpActionListener{
        void jumpCallBack();
    }

    public static void setJumpActionListener(JumpActionListener listener){
        mJumpListener = listener;
    }

    private TripActionPoppupWindow mPopupWindow;

    private final String SPM_C_NAME ="JoinJourney";

    private String mJoinText;

    /**
     * -1 means the icon gets no text and no click handler.
     */
    private int mIconFontId = -1;

    private String mJumpUrl;

    private String mSpm;

    private String mSpmAB;

    /**
     * Vertical offset passed to both showWindowBaseAnchorView calls.
     */
    private int mOffsetY;

    private int mOffset;

    /**
     * When true, the three-second auto dismiss is not scheduled.
     */
    private boolean noDisappear = false;

    /**
     * When true, the icon view is hidden; the drawn ArrowView is unaffected.
     */
    private boolean noArrow = false;

    /**
     * 锚点 View
     */
    private View mAnchorView ;

    private Context mContext;

    private OnPopClickListener mPopClickListener;

    /**
     * Each setter returns the builder for chaining. setAnchorView must be called, because the
     * constructor reads the context from the anchor without a null check.
     */
    public static class Builder {
        private ArrowType arrowTye;

        private String joinText;

        private View anchorView;

        private int iconFont = -1;

        private String jumpUrl;

        private OnPopClickListener mPopClickListener;

        private String spmAB;

        private int offsetY;

        private int offset;

        private boolean noDisappear;

        private boolean noArrow;


        public Builder() {
        }

        public Builder setAnchorView(View anchorView){
            this.anchorView = anchorView;
            return this;
        }

        public Builder setArrowType(ArrowType arrowType){
            this.arrowTye = arrowType;
            return this;
        }

        public Builder setIconFont(int iconFont) {
            this.iconFont = iconFont;
            return this;
        }



        public Builder setJoinText(String joinText) {
            this.joinText = joinText;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        public Builder setNoArrow(boolean noArrow) {
            this.noArrow = noArrow;
            return this;
        }

        public Builder setNoDisappear(boolean nodisappear) {
            this.noDisappear = nodisappear;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setPopClickListener(OnPopClickListener listener) {
            this.mPopClickListener = listener;
            return this;
        }


        public Builder setSpmAB(String spmAB) {
            this.spmAB = spmAB;
            return this;
        }


        /**
         * Constructing the component already shows the popup, so the returned object is needed
         * only for dismissWindow.
         */
        public JoinJourneyComponent show(){
            return new JoinJourneyComponent(this);
        }
    }

    // Shifts the arrow position when the popup would not fit beside the anchor's edges
    private void adjustArrowType(View contentView){
        if(mArrowTye == null){
            return;
        }

        // measure(0,0) passes UNSPECIFIED specs, so width is the content's natural width before it
        // is shown.
        contentView.measure(0,0);
        int width = contentView.getMeasuredWidth();

        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);

        // centerX is the anchor's horizontal centre on screen, rightDis is the room from there to
        // the screen's right edge, and realWidth is half the popup width.
        int centerX = mAnchorView.getWidth()/2 + location[0];
        int rightDis = mAnchorView.getContext().getResources().getDisplayMetrics().widthPixels - centerX;

        int realWidth = width/2;
        // Left edge first: with under half a popup width of room, a centre or right arrow moves to
        // the left corner, and with under a full width it is centred. Example: width 200 and
        // centre x=80 gives 80 < 100, so CENTER_DOWN becomes LEFT_DOWN; at x=150 the result is
        // CENTER_DOWN.
        if(centerX < realWidth){
            switch (mArrowTye){
                case CENTER_DOWN:
                case RIGHT_DOWN:
                    mArrowTye = ArrowType.LEFT_DOWN;
                    break;

                case CENTER_UP:
                case RIGHT_UP:
                    mArrowTye = ArrowType.LEFT_UP;
                    break;
            }
        }else if(centerX >= realWidth && centerX < width){
            switch (mArrowTye){
                case CENTER_DOWN:
                case RIGHT_DOWN:
                    mArrowTye = ArrowType.CENTER_DOWN;
                    break;

                case CENTER_UP:
                case RIGHT_UP:
                    mArrowTye = ArrowType.CENTER_UP;
                    break;
            }

        }

        // The right edge is checked on the already adjusted value, so when both sides have under
        // half a width the right corner wins. Example: screen 1080, centre 1000 and width 200 give
        // rightDis 80 < 100, so LEFT_DOWN becomes RIGHT_DOWN.
        if(rightDis < realWidth){
            switch (mArrowTye){
                case LEFT_DOWN:
                case CENTER_DOWN:
                    mArrowTye = ArrowType.RIGHT_DOWN;
                    break;

                case LEFT_UP:
                case CENTER_UP:
                    mArrowTye = ArrowType.RIGHT_UP;
                    break;
            }
        }else if(rightDis >= realWidth && rightDis < width){
            switch (mArrowTye){
                case LEFT_DOWN:
                case CENTER_DOWN:
                    mArrowTye = ArrowType.CENTER_DOWN;
                    break;

                case CENTER_UP:
                    mArrowTye = ArrowType.CENTER_UP;
                    break;
            }
        }

    }

    private void initSpm(){
        // Without a given spmAB, the current activity page's "spm-cnt" property from the analytics
        // tracker is used.
        if(TextUtils.isEmpty(mSpmAB) && mContext instanceof Activity){
            mSpmAB = UTAnalytics.getInstance().getDefaultTracker().getPageAllProperties((Activity) mContext).get("spm-cnt");
        }
       if(TextUtils.isEmpty(mSpmAB)){
           return ;
       }
        // Only the first two dot-separated parts are kept, so "a.b.c.d" becomes
        // "a.b.JoinJourney.1". With fewer than two parts, mSpm stays null, and exposure and click
        // tracking are skipped.
        String[] abcd = mSpmAB.split("\\.");
       if(abcd != null && abcd.length >= 2){
            mSpm = abcd[0] + "." + abcd[1] + "." + SPM_C_NAME + ".1";
        }
    }


    @Override
    public void onDismiss() {

    }

    private void trackExposure5(View contentView){
        if(TextUtils.isEmpty(mSpm)){
            return ;
        }
        UniApi.getUserTracker().trackExposure(mSpm,null,SPM_C_NAME,null);
    }

    /**
     * The arrow's column picks the popup's horizontal alignment; null falls back to left.
     */
    private TripActionPoppupWindow.HorizontalType getHorizontalType(){
        if(mArrowTye == null){
            return TripActionPoppupWindow.HorizontalType.TYPE_LEFT;
        }
        switch (mArrowTye){
            case LEFT_UP:
            case LEFT_DOWN:
                return TripActionPoppupWindow.HorizontalType.TYPE_LEFT;
            case CENTER_UP:
            case CENTER_DOWN:
                return TripActionPoppupWindow.HorizontalType.TYPE_CENTER;
            case RIGHT_UP:
            case RIGHT_DOWN:
                return TripActionPoppupWindow.HorizontalType.TYPE_RIGHT;
            default:
                return TripActionPoppupWindow.HorizontalType.TYPE_LEFT;
        }
    }

    /**
     * Every *_UP type maps to TYPE_UP, and every *_DOWN type and null map to TYPE_DOWN.
     */
    private TripActionPoppupWindow.VerticalType getVerticalType(){

        if(mArrowTye == null){
            return TripActionPoppupWindow.VerticalType.TYPE_DOWN;
        }
        switch (mArrowTye){
            case LEFT_UP:
            case CENTER_UP:
            case RIGHT_UP:
                return TripActionPoppupWindow.VerticalType.TYPE_UP;
            case LEFT_DOWN:
            case CENTER_DOWN:
            case RIGHT_DOWN:
                return TripActionPoppupWindow.VerticalType.TYPE_DOWN;
            default:
                return TripActionPoppupWindow.VerticalType.TYPE_DOWN;
        }
    }



    private void showPopupWindow(){
        // Without an anchor or a context, nothing is built or shown.
        if(mAnchorView == null || mContext == null){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View linearLayout = inflater.inflate(R.layout.commbiz_join_journey_text,null,false);
        // The inflated layout has no parent, so wrap-content params are set here for measureChild
        // in JoinJourneyView to read.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        if(!TextUtils.isEmpty(mJoinText)){
            TextView text = (TextView) linearLayout.findViewById(R.id.popup_text);
            if(text != null){
                text.setText(mJoinText);
            }
        }

        IconFontTextView direction =(IconFontTextView) linearLayout.findViewById(R.id.join_icon);
        // A tap on the icon only closes the popup, and only when no jump URL is set; the icon
        // takes the tap, so the bubble's onClick does not run.
        if(mIconFontId != -1 && direction != null) {
            direction.setText(mIconFontId);
            direction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   String url = mJumpUrl;
                    if (TextUtils.isEmpty(url)) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                }
            });
        }
        if(noArrow){
            direction.setVisibility(View.GONE);
        }


        // Must run before JoinJourneyView is built, because that view places its arrow from the
        // adjusted type.
        adjustArrowType(linearLayout);

        JoinJourneyView contentView = new JoinJourneyView(mContext,linearLayout,mArrowTye);
        contentView.setOnClickListener(this);
        // The window and its alignment are set up on the first call only; showPopupWindow runs
        // only from the constructor, so each component gets one window.
        if(mPopupWindow == null){
            mPopupWindow = new TripActionPoppupWindow(contentView);
            // The popup does not take input focus from the page beneath it.
            mPopupWindow.setFocusable(false);
            TripActionPoppupWindow.VerticalType verticalType = getVerticalType();
            TripActionPoppupWindow.HorizontalType horizontalType = getHorizontalType();
            mPopupWindow.setArrowPopupWindowType(verticalType,horizontalType);
            mPopupWindow.setOnDismissListener(this);
        }

        trackExposure5(contentView);


        // First shown with a horizontal offset of 0, because the content's width is not known
        // before layout.
        mPopupWindow.showWindowBaseAnchorView(mAnchorView,contentView,0,mOffsetY);

        // After the first layout the real width is known, so the popup is placed again with that
        // width as the offset; the listener removes itself so this runs once.
        mPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int realOffset = mPopupWindow.getContentView().getWidth();
                mPopupWindow.showWindowBaseAnchorView(mAnchorView,contentView,realOffset,mOffsetY);

                mPopupWindow.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        if(!noDisappear) {
            // Dismisses after 3000 ms, but only while the context is an Activity that is not
            // finishing and the popup is still showing; an exception from dismiss is printed.
            mAnchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && mContext instanceof Activity &&!((Activity) mContext).isFinishing()) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            try {
                                mPopupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 3000);
        }
    }

    public void dismissWindow(){
        // Uses the same checks as the auto dismiss, so with a non-Activity context the popup is
        // not closed here.
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    private JoinJourneyComponent(Builder builder){
        mArrowTye = builder.arrowTye;
        mJoinText = builder.joinText;
        mJumpUrl = builder.jumpUrl;
        mSpmAB = builder.spmAB;
        mAnchorView = builder.anchorView;
        // The context comes from the anchor, so the anchor must be set before show().
        mContext = mAnchorView.getContext();
        // initSpm reads mContext, so it has to stay after the line above.
        initSpm();
        mOffsetY = builder.offsetY;
        mIconFontId = builder.iconFont;
        mPopClickListener = builder.mPopClickListener;
        noDisappear = builder.noDisappear;
        noArrow = builder.noArrow;
        // Showing comes last, after every field it reads has been copied from the builder.
        showPopupWindow();
    }

    public interface  OnPopClickListener{
        void onPopClick();
    }

    @Override
    public void onClick(View view) {

        // A click goes to the pop listener when one is set. Otherwise it opens mJumpUrl and then
        // calls the static jump listener, and an empty URL opens nothing. The click is tracked
        // when an spm exists, and a showing popup is closed either way.
        if(mPopClickListener != null){
            mPopClickListener.onPopClick();
        }else {
            String url = mJumpUrl;
            if (!TextUtils.isEmpty(url)) {
                UniApi.getZenvelixNavigator().openPageDefault(mContext, url, null);

                if (mJumpListener != null) {
                    mJumpListener.jumpCallBack();
                }
            }
        }
        if(!TextUtils.isEmpty(mSpm)){
            UniApi.getUserTracker().uploadClickProps(view,SPM_C_NAME,null,mSpm);
        }

        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
