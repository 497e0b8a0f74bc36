/*
 * Draws a fixed 42 by 42 dp rounded button whose fill and text colours come from a Config.TYPE,
 * with a bold title on top and an optional small tips label below it. XML attributes supply the
 * title, tips text and type when the button is constructed. The constructor first records a show
 * event, then builds the background, the title and the tips in that order, because each of them
 * reads the type when it is created. Later, the two text setters run the same setup methods again,
 * and setType recolours the background and any text views that already exist.
 */
package com.taobao.trip.commonui.widget.bookingbutton;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class BookingButton extends LinearLayout{
    private TextView tipsView;
    private TextView titleView;
    /**
     * Set by ordinal from the book_type attribute or by setType; every colour switch in this class
     * reads it, so it must be set before the views are created.
     */
    private Config.TYPE type;
    public BookingButton(@NonNull Context context) {
        this(context,null);
    }

    public BookingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Picks the title size in dp: an empty or one-character title gets 18 and anything longer gets
     * 13, so "A" is shown at 18 and "Book" at 13.
     */
    private int getTitleTextSize(String title){
        if (!TextUtils.isEmpty(title) && title.length() != 1){
            return 13;
        }
        return 18;
    }
    public BookingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // In the layout editor the button stays empty, with no tracking, no views and no
        // background.
        if (isInEditMode()) {
            return;
        }
        // The show event is sent once for each constructed button, before any attributes are read.
        trackShow();
        setOrientation(VERTICAL);
        initAttributes(context,attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attrs, as in code-only construction, nothing is built here and type stays unset.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookingButton);
            String titleText = typedArray.getString(R.styleable.BookingButton_title_text);
            String tipText = typedArray.getString(R.styleable.BookingButton_tips_text);
            int typeInt = typedArray.getInt(R.styleable.BookingButton_book_type, 0);
            Config.TYPE[] values = Config.TYPE.values();
            // book_type is used as an ordinal into Config.TYPE, so the default 0 selects the first
            // constant, and the attribute must lie within the constant count.
            type = values[typeInt];
            typedArray.recycle();
            // The background and both views are built only after type is assigned, since each of
            // them switches on it.
            initBackground();
            setupTitleView(context,titleText);
            setupTipsView(context,tipText);
        }
    }

    private void initBackground() {
        createBackground();
    }

    /**
     * Creates the tips label on the first non-empty text and reuses it after that; empty or null
     * text hides an existing label without removing it, so a later non-empty value shows it again.
     */
    private void setupTipsView(Context context, String tipText) {

        if (!TextUtils.isEmpty(tipText)){
            if (tipsView == null){
                tipsView = new TextView(context);
                tipsView.setGravity(Gravity.CENTER);
                tipsView.setBackgroundResource(R.drawable.bookingbutton_tips_shape);
                // The text colour matches the button fill of the current type; after creation only
                // applyTypeColors changes it.
                switch (type){
                    case ORANGE:
                        if (tipsView != null) {
                            tipsView.setTextColor(0xffff7300);
                        }
                        break;
                    case GRAY:
                        if (tipsView != null) {
                            tipsView.setTextColor(0xffd2d4da);
                        }
                        break;
                    case YELLOW:
                        if (tipsView != null) {
                            tipsView.setTextColor(0xffffdd00);
                        }
                        break;
                }
                // A fixed 40 by 13 dp badge, centred horizontally with a 1 dp gap below, appended
                // after the title.
                LayoutParams layoutParams = new LayoutParams(UIUtils.dip2px(getContext(), 40), UIUtils
                    .dip2px(getContext(), 13));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = UIUtils.dip2px(getContext(),1);
                addView(tipsView , layoutParams);
            }
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(tipText);
            // The 9 dp text size is applied again on every call.
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        }else {
            if (tipsView != null){
                tipsView.setVisibility(GONE);
            }
        }

    }

    /**
     * Creates the title on the first non-empty text; empty or null text leaves the current title
     * unchanged rather than hiding it.
     */
    private void setupTitleView(Context context, String str) {
        if (!TextUtils.isEmpty(str)){
            if (titleView == null){
                titleView = new TextView(context);
                titleView.setGravity(Gravity.CENTER);
                titleView.getPaint().setFakeBoldText(true);
                switch (type){
                    case ORANGE:
                        if (titleView != null) {
                            titleView.setTextColor(0xffffffff);
                        }
                        break;
                    case GRAY:
                        if (titleView != null) {
                            titleView.setTextColor(0xffffffff);
                        }
                        break;
                    case YELLOW:
                        if (titleView != null) {
                            titleView.setTextColor(0xff544f29);
                        }
                        break;
                }
                // Weight 1 with MATCH_PARENT height makes the title take whatever vertical space
                // the tips badge leaves.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
                layoutParams.gravity = Gravity.CENTER;
                // Index 0 keeps the title above the tips badge even when the tips were set first.
                addView(titleView,0,layoutParams);
            }
            titleView.setText(str);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getTitleTextSize(str));
        }
    }

    /**
     * Builds the same background as createBackground, but also recolours a tips or title view that
     * already exists; setType needs this because the setup methods colour text only when they
     * create a view.
     */
    private void applyTypeColors(){
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(UIUtils.dip2px(6));
        switch (type){
            case ORANGE:
                drawable.setColor(0xffff7300);
                setBackground(drawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffff7300);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xffffffff);
                }
                break;
            case GRAY:
                drawable.setColor(0xffd2d4da);
                setBackground(drawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffd2d4da);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xffffffff);
                }
                break;
            case YELLOW:
                drawable.setColor(0xffffdd00);
                setBackground(drawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffffdd00);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xff544f29);
                }
                break;
        }
    }

    private void createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtils.dip2px(6));
        switch (type){
            case ORANGE:
                drawable.setColor(0xffff7300);
                break;
            case GRAY:
                drawable.setColor(0xffd2d4da);
                break;
            case YELLOW:
                drawable.setColor(0xffffdd00);
                break;
        }
        setBackground(drawable);
    }

    /**
     * Commits a "BookingButton" event, and the args carry the hosting Activity's local class name
     * under "from" only when the view's context is an Activity.
     */
    private void trackShow(){
        Map<String, String> args = new HashMap<String, String>();
        Context context = getContext();
        if (context instanceof Activity){
            args.put("from",((Activity)(context)).getLocalClassName());
        }
        UniApi.getUserTracker().trackCommitEvent("BookingButton",null,args);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are replaced with EXACTLY 42 dp, so the measured size is 42 by 42 dp
        // whatever the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), 42), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), 42),MeasureSpec.EXACTLY));
    }

    public void setTipsViewString(String str){
        setupTipsView(getContext(),str);
    }

    public void setTitleViewString(String str){
        setupTitleView(getContext(),str);
    }

    /**
     * Replaces the type and repaints at once; it does not create views that are missing.
     */
    public void setType(Config.TYPE type) {
        this.type = type;
        applyTypeColors();
    }
}
