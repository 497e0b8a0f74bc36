/*
 * Shows text clipped to a set number of lines, with an "expand" control over a gradient and a
 * "collapse" control once the text is opened. XML attributes are read and the layout is inflated
 * into this view when it is built from XML, and the children are found and wired in
 * onFinishInflate. Each measure pass lays out the text at full height, counts its lines and then
 * picks which control to show and how many lines to allow. Clicks on the controls flip isExpanded,
 * notify the listener and request a new layout, which re-runs that choice. setText fills the text,
 * optionally with a bold leading highlight.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;

public class ZenvelixGradientTextView extends RelativeLayout {

    public final static String TAG = "ZenvelixGrandientTextView";
    TextView contentTextview;
    TextView expandTextview;
    TextView collapseTextview;
    private View expandTextviewLayout;
    OnExpandStateChangeListener listener;
    View rootView;
    View gradientView;
    /**
     * Line limit for the collapsed state. It comes from the maxExpandLines attribute and defaults
     * to 3.
     */
    int maxExpandLines = 0;
    int duration = 0;
    int endSpace = 0;
    boolean isChange = false;
    /**
     * Read on every measure pass. It is set by the two controls and by setText.
     */
    boolean isExpanded = false;
    private String mExpandText;
    private String mCollaspeText;
    private int mCollaspeTextColor;
    private int mExpandTextBgColor;
    private boolean mIsGradientGreyMode;

    private String highLightText;

    View.OnClickListener mExpandableClickListener;
    /**
     * When true, onInterceptTouchEvent takes all touches away from the children. It starts as
     * false.
     */
    boolean isAnimate = false;

    /**
     * This constructor reads no attributes and inflates no layout, so rootView and the child views
     * stay null.
     */
    public ZenvelixGradientTextView(Context context) {
        super(context);
    }


    private void hideExpandView() {
        expandTextviewLayout.setVisibility(GONE);
    }

    private void hideCollapseView() {
        collapseTextview.setVisibility(GONE);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ZenvelixExpandableTextViewAttr);

        maxExpandLines = attributes.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_maxExpandLines, 3);

        endSpace = attributes.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_endSpace, 12);

        duration = attributes.getInteger(R.styleable.ZenvelixExpandableTextViewAttr_duration, 100);

        mExpandText = attributes.getString(R.styleable.ZenvelixExpandableTextViewAttr_expandText);
        mCollaspeText = attributes.getString(R.styleable.ZenvelixExpandableTextViewAttr_collaspeText);
        mCollaspeTextColor = attributes.getColor(R.styleable.ZenvelixExpandableTextViewAttr_collaspeTextColor, Color.parseColor("#CCCCCC"));
        mExpandTextBgColor = attributes.getColor(R.styleable.ZenvelixExpandableTextViewAttr_expandTextBgColor, Color.parseColor("#FFFFFF"));
        mIsGradientGreyMode = attributes.getBoolean(R.styleable.ZenvelixExpandableTextViewAttr_gradientGreyMode, false);
        // Inflating with attachToRoot true returns the root passed in, so rootView is this layout
        // itself. The child lookups in onFinishInflate search its inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_expandable_text_layout, this, true);
        // The TypedArray must be recycled after reading, and no attribute may be read from it
        // afterwards, so this stays last.
        attributes.recycle();
    }


    private void showExpandView() {
        expandTextviewLayout.setVisibility(VISIBLE);
    }

    private void showCollapseView() {
        collapseTextview.setVisibility(VISIBLE);
    }

    public TextView getContentTextview() {
        return contentTextview;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The expand control only marks the view as expanded and requests a layout. onMeasure then
        // removes the line limit and swaps the expand control for the collapse control.
        mExpandableClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpanded = true;
                if (listener != null) {
                    listener.onExpandStateChanged(true);
                }
                requestLayout();
            }

        };
        contentTextview = (TextView) rootView.findViewById(R.id.id_source_textview);
        expandTextview = (TextView) rootView.findViewById(R.id.id_expand_textview);
        gradientView = rootView.findViewById(R.id.view_gradient);
        collapseTextview = (TextView) rootView.findViewById(R.id.id_collapse_textview);
        expandTextviewLayout = rootView.findViewById(R.id.photo_select_expandable_text);
        // Adds 16 pixels of extra space between lines, with the normal line-height multiplier of
        // 1.0.
        contentTextview.setLineSpacing(16, 1.0f);
        collapseTextview.setTextColor(mCollaspeTextColor);
        expandTextview.setTextColor(mCollaspeTextColor);
        if (mIsGradientGreyMode) {
            gradientView.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonbiz_rate_shape_gradient_expand_bg_grey));
        } else {
            gradientView.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonbiz_rate_shape_gradient_expand_bg));
        }
        expandTextview.setBackgroundColor(mExpandTextBgColor);
        expandTextview.setText(mExpandText);
        collapseTextview.setText(mCollaspeText);

        if (collapseTextview != null) {
            collapseTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isExpanded = false;
                    if (listener != null) {
                        listener.onExpandStateChanged(false);
                    }
                    requestLayout();
                }
            });
        }
        contentTextview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(v);
                }
                // Returning true uses up the long press, so no click follows it.
                return true;
            }
        });
        contentTextview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onContentClick(v);
                }
            }
        });
        expandTextview.setOnClickListener(mExpandableClickListener);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children receive touches only while isAnimate is false.
        return isAnimate;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is measured first, on its own, so its line count is known before the controls
        // and the line limit are chosen.
        LayoutParams textViewLayoutParams = (LayoutParams) contentTextview.getLayoutParams();
        // The width spec takes off this layout's horizontal padding and applies the text view's
        // own width rule. A height spec of 0 is UNSPECIFIED, so the text lays out at its natural
        // height.
        contentTextview.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
                + getPaddingRight(), textViewLayoutParams.width), 0);
        // Example with maxExpandLines 3: text that wraps to 2 lines shows neither control. Text
        // that wraps to 5 lines and is not expanded is cut to 3 lines with the expand control
        // shown. The same 5-line text when expanded shows all lines with the collapse control.
        if (contentTextview.getLineCount() <= maxExpandLines) {
            hideExpandView();
            hideCollapseView();
            contentTextview.setMaxLines(Integer.MAX_VALUE);
        } else {
            if (isExpanded) {
                showCollapseView();
                hideExpandView();
                contentTextview.setMaxLines(Integer.MAX_VALUE);

            } else {
                hideCollapseView();
                showExpandView();
                contentTextview.setMaxLines(maxExpandLines);
            }
        }

        // The normal layout measure runs last, so it sees the visibility changes and line limit
        // set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public ZenvelixGradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ZenvelixGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The expanded flag is only stored here and takes effect on the next measure pass. With
     * highlight "Great" and text "food", the view shows "Great food" with characters 0 to 5 in
     * bold. A null or empty text gives "Great " and an empty highlight shows the text unstyled.
     */
    public void setText(String text, String highlight, boolean expanded) {
        isExpanded = expanded;
        if (!TextUtils.isEmpty(highlight)) {
            String finalText = highlight + " ";
            if (!TextUtils.isEmpty(text)) {
                finalText += text;
            }
            Spannable spannable = new SpannableString(finalText);
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextview.setText(spannable);
        } else {
            contentTextview.setText(text);
        }
    }


    /**
     * Callbacks for the host: every change of expanded state, plus short and long presses on the
     * text.
     */
    public interface OnExpandStateChangeListener {

        void onExpandStateChanged(boolean isExpanded);


        void onContentClick(View view);


        void onContentLongClick(View view);
    }

}
