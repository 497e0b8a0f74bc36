/*
 * A calendar navigation bar with previous and next areas on either side and a ViewFlipper title in
 * the middle. Its child views are bound lazily by init, which every text and enable setter calls
 * first. init runs once: it looks up the children, makes this view the click handler for the left,
 * right and middle areas, and colors them by the current STYLE. A left or right click asks the
 * registered listener whether to move, and only a true answer flips the title with a 400 ms slide,
 * down for left and up for right. The Available setters enable or disable one side and, for WHITE
 * and THEME, recolor that side to show the state.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;

/**
 * 日历navbar按钮
 */
public class CalendarNavBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the middle titles; each accepted left or right move calls showNext on it.
     */
    private ViewFlipper navFlipper;
    /**
     * Middle area; its clicks go to onMiddleClick, and the THEME style gives it its own
     * background.
     */
    private StateRelativeLayout stateLayout;
    private TextView middleFirstText;
    private TextView middleFirstDownText;
    private TextView middleSecondText;
    private TextView middleSecondDownText;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftText;
    private TextView rightText;
    private TextView leftSubText;
    private TextView rightSubText;
    private IconFontTextView leftArrow;
    private IconFontTextView rightArrow;
    private View calendarNavBackground;
    /**
     * Decides whether a side click moves the title; while it is null, clicks on any area do
     * nothing.
     */
    private onLeftRightClickListener leftRightClickListener;
    /**
     * Set on the first init call so the lookups, click wiring and style colors run once; later
     * init calls return at once.
     */
    private boolean initialized;
    private String leftTextValue;
    private String rightTextValue;
    /**
     * Defaults to BLUE, which init handles in its fallback branch by painting the background
     * #ffc900.
     */
    private STYLE style = STYLE.BLUE;

    /**
     * Stores the style and runs init, but init applies colors only on its first run. A style set
     * after any setter or an earlier init therefore keeps the old colors, though the Available
     * setters still read the new field.
     */
    public void setStyle(STYLE style) {
        this.style = style;
        init();
    }

    public void setLeftRightClickListener(onLeftRightClickListener leftRightClickListener) {
        this.leftRightClickListener = leftRightClickListener;
    }

    public enum STYLE {
        WHITE, BLUE, ZENVELIX, THEME
    }

    /**
     * This constructor binds nothing; child views are looked up on the first init, so the layout
     * must be inflated before any setter runs.
     */
    public CalendarNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a fresh in and out animation pair for each flip, push_down for left and push_up for
     * right, both forced to 400 ms. The flipper always moves with showNext, so direction shows
     * only in the animation, not in which child comes next.
     */
    private void setFillperAnimation(boolean isLeft) {
        // Stops any animation still on the flipper before the new pair is attached.
        navFlipper.clearAnimation();
        Animation inAnim;
        Animation outAnim;
        if (isLeft) {
             inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
             outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
        } else {
            inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
            outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
        }

        inAnim.setDuration(400);
        outAnim.setDuration(400);
        navFlipper.setInAnimation(inAnim);
        navFlipper.setOutAnimation(outAnim);
        navFlipper.showNext();
    }

    /**
     * Looks up every child by id and casts it, so the layout must hold each id with the matching
     * view type or the cast or a later call fails.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        calendarNavBackground = findViewById(R.id.calendar_navigation_background);
        leftLayout = (RelativeLayout) findViewById(R.id.layout_calendarnav_left);
        rightLayout = (RelativeLayout) findViewById(R.id.layout_calendarnav_right);
        leftText = (TextView) findViewById(R.id.text_calendarnav_left_1);
        leftSubText = (TextView) findViewById(R.id.text_calendarnav_left_2);
        rightText = (TextView) findViewById(R.id.text_calendarnav_right_1);
        rightSubText = (TextView) findViewById(R.id.text_calendarnav_right_2);
        navFlipper = (ViewFlipper) findViewById(R.id.flipper_calendarnav_title);
        middleFirstText = (TextView) findViewById(R.id.text_calendarnav_title_1_1);
        middleSecondText = (TextView) findViewById(R.id.text_calendarnav_title_2_1);
        stateLayout = (StateRelativeLayout) findViewById(R.id.calendarnavbar_state);
        middleFirstDownText = (TextView) findViewById(R.id.text_calendarnav_title_1_2);
        middleSecondDownText = (TextView) findViewById(R.id.text_calendarnav_title_2_2);
        leftArrow = (IconFontTextView) findViewById(R.id.iconfont_calendarnav_left_arrow);
        rightArrow = (IconFontTextView) findViewById(R.id.iconfont_calendarnav_right_arrow);
        // This view is the single click handler for all three areas; onClick tells them apart by
        // id.
        stateLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // WHITE and THEME recolor the text and arrows, ZENVELIX only swaps the background, and
        // anything else falls to the default color.
        if (style == STYLE.WHITE) {
            calendarNavBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            leftText.setTextColor(Color.parseColor("#666666"));
            rightText.setTextColor(Color.parseColor("#666666"));
            leftSubText.setTextColor(Color.parseColor("#666666"));
            rightSubText.setTextColor(Color.parseColor("#666666"));
            middleFirstText.setTextColor(Color.parseColor("#666666"));
            middleSecondText.setTextColor(Color.parseColor("#666666"));
            middleFirstDownText.setTextColor(Color.parseColor("#666666"));
            middleSecondDownText.setTextColor(Color.parseColor("#666666"));
            leftArrow.setTextColor(Color.parseColor("#666666"));
            rightArrow.setTextColor(Color.parseColor("#666666"));
        } else if (style == STYLE.ZENVELIX) {
            calendarNavBackground.setBackgroundResource(R.drawable.bg_navbar);
        }else if (style == STYLE.THEME) {
            stateLayout.setBackgroundResource(R.drawable.bg_calendar_middle_theme);
            calendarNavBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            leftText.setTextColor(Color.parseColor("#3d3d3d"));
            rightText.setTextColor(Color.parseColor("#3d3d3d"));
            leftSubText.setTextColor(Color.parseColor("#3d3d3d"));
            rightSubText.setTextColor(Color.parseColor("#3d3d3d"));
            leftArrow.setTextColor(Color.parseColor("#3d3d3d"));
            rightArrow.setTextColor(Color.parseColor("#3d3d3d"));
        } else {
            calendarNavBackground.setBackgroundColor(Color.parseColor("#ffc900"));
        }
    }

    @Override
    public void onClick(View v) {
        // A side move happens only when the listener returns true, so the listener can refuse and
        // the title stays put. The middle area only notifies the listener and never flips.
        if (v.getId() == R.id.layout_calendarnav_left) {
            if (leftRightClickListener != null && leftRightClickListener.onLeftClick()) {
                setFillperAnimation(true);
            }
        } else if (v.getId() == R.id.layout_calendarnav_right) {
            if (leftRightClickListener != null && leftRightClickListener.onRightClick()) {
                setFillperAnimation(false);
            }
        } else if (v.getId() == R.id.calendarnavbar_state) {
            if (leftRightClickListener != null) {
                leftRightClickListener.onMiddleClick();
            }
        }

    }

    /**
     * Writes into the secondary left label (text_calendarnav_left_2) and makes it visible; the
     * primary left label is left as is.
     */
    public void setLeftText(String text) {
        init();
        leftTextValue = text;
        leftSubText.setVisibility(View.VISIBLE);
        leftSubText.setText(leftTextValue);
    }

    /**
     * Shrinks both first-title lines to 13 dip. Calling setMiddleFirstText afterwards resets the
     * upper line to 12 or 15 dip, so call order decides the final size.
     */
    public void setMiddleFirstDownText(String text) {
        init();
        middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleFirstDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleFirstDownText.setVisibility(View.VISIBLE);
        middleFirstDownText.setText(text);
    }

    public void setMiddleFirstText(String text) {
        init();
        middleFirstText.setVisibility(View.VISIBLE);
        middleFirstText.setText(text);
        // Picks the size from the displayed length: 11 or more characters get 12 dip. For example,
        // "ABCDEFGHIJK" (11 characters) shrinks, while a 10-character title stays at 15 dip.
        if (middleFirstText.getText().length() > 10) {
            middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Same 13 dip rule for the second title block, with the same order dependence on
     * setMiddleSecondText.
     */
    public void setMiddleSecondDownText(String text) {
        init();
        middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleSecondDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleSecondDownText.setVisibility(View.VISIBLE);
        middleSecondDownText.setText(text);
    }

    public void setMiddleSecondText(String text) {
        init();
        middleSecondText.setVisibility(View.VISIBLE);
        middleSecondText.setText(text);
        // Same 10-character threshold as the first title: longer text drops to 12 dip, otherwise
        // 15.
        if (middleSecondText.getText().length() > 10) {
            middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Enables or disables the whole right side: first the clickable layout through
     * setNextNavEnabled, which also runs init, then each label and the arrow.
     */
    public void setNextNavAvailable(boolean available) {
        setNextNavEnabled(available);
        // Looks the children up again by id; these are the same views held in rightText,
        // rightSubText and rightArrow.
        findViewById(R.id.text_calendarnav_right_1).setEnabled(available);
        findViewById(R.id.text_calendarnav_right_2).setEnabled(available);
        findViewById(R.id.iconfont_calendarnav_right_arrow).setEnabled(available);
        // Only WHITE and THEME recolor; BLUE and ZENVELIX change the enabled state alone. WHITE
        // dims #666666 to #999999 when unavailable.
        if (style == STYLE.WHITE) {
            if (available) {
                rightText.setTextColor(Color.parseColor("#666666"));
                rightSubText.setTextColor(Color.parseColor("#666666"));
                rightArrow.setTextColor(Color.parseColor("#666666"));
            } else {
                rightText.setTextColor(Color.parseColor("#999999"));
                rightSubText.setTextColor(Color.parseColor("#999999"));
                rightArrow.setTextColor(Color.parseColor("#999999"));
            }
        }else if (style == STYLE.THEME) {
            ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            if (available) {
                rightText.setTextColor(Color.parseColor("#3d3d3d"));
                rightSubText.setTextColor(Color.parseColor("#3d3d3d"));
                rightArrow.setTextColor(Color.parseColor("#3d3d3d"));
            } else {
                // The eight-digit form is ARGB: alpha 0x4c (76 of 255, about 30% opacity) over the
                // same #3d3d3d used when enabled.
                rightText.setTextColor(Color.parseColor("#4c3d3d3d"));
                rightSubText.setTextColor(Color.parseColor("#4c3d3d3d"));
                rightArrow.setTextColor(Color.parseColor("#4c3d3d3d"));
            }
        }
    }

    /**
     * Toggles only the clickable right layout; unlike setNextNavAvailable, the labels and arrow
     * keep their look.
     */
    public void setNextNavEnabled(boolean enabled) {
        init();
        rightLayout.setEnabled(enabled);
    }

    /**
     * Mirror of setNextNavAvailable for the left side, with the same colors per style.
     */
    public void setPreNavAvailable(boolean available) {
        setPreNavEnabled(available);
        findViewById(R.id.text_calendarnav_left_1).setEnabled(available);
        findViewById(R.id.text_calendarnav_left_2).setEnabled(available);
        findViewById(R.id.iconfont_calendarnav_left_arrow).setEnabled(available);
        if (style == STYLE.WHITE) {
            if (available) {
                leftText.setTextColor(Color.parseColor("#666666"));
                leftSubText.setTextColor(Color.parseColor("#666666"));
                leftArrow.setTextColor(Color.parseColor("#666666"));
            } else {
                leftText.setTextColor(Color.parseColor("#999999"));
                leftSubText.setTextColor(Color.parseColor("#999999"));
                leftArrow.setTextColor(Color.parseColor("#999999"));
            }
        }else if (style == STYLE.THEME) {
            ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            if (available) {
                leftText.setTextColor(Color.parseColor("#3d3d3d"));
                leftSubText.setTextColor(Color.parseColor("#3d3d3d"));
                leftArrow.setTextColor(Color.parseColor("#3d3d3d"));
            } else {
                leftText.setTextColor(Color.parseColor("#4c3d3d3d"));
                leftSubText.setTextColor(Color.parseColor("#4c3d3d3d"));
                leftArrow.setTextColor(Color.parseColor("#4c3d3d3d"));
            }
        }
    }

    /**
     * Left counterpart of setNextNavEnabled: only the clickable layout changes.
     */
    public void setPreNavEnabled(boolean enabled) {
        init();
        leftLayout.setEnabled(enabled);
    }

    /**
     * Fills the secondary right label (text_calendarnav_right_2) and shows it, like setLeftText
     * does on the left.
     */
    public void setRightText(String text) {
        init();
        rightTextValue = text;
        rightSubText.setVisibility(View.VISIBLE);
        rightSubText.setText(rightTextValue);
    }

    /**
     * Receives the bar's clicks. The boolean answers of the two side callbacks gate the title
     * flip, while onMiddleClick has no say in it.
     */
    public interface onLeftRightClickListener {

        boolean onLeftClick();

        boolean onRightClick();

        void onMiddleClick();
    }
}
