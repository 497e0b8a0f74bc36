/*
 * Shows text cut to a fixed number of lines with a clickable expand label appended, and a separate
 * collapse label when expanded. The display is chosen inside onMeasure: updateContent lays out the
 * content with a StaticLayout at the measured width and picks truncated, expanded or plain text.
 * Because of this, each state change only sets fields and requests layout. Clicking the expand
 * span or the collapse label flips expanded, requests layout and notifies the listener.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.singlechoice.MaxHeightView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.rseller2.R;

public class ZenvelixStaticTextview extends MaxHeightView {

    /**
     * Scrollable text child from the inflated layout; its own paint is used for measuring, so
     * truncation matches what it draws.
     */
    private final ZenvelixScrollableTextView contentView;
    private final TextPaint textPaint;
    /**
     * Line count beyond which the text is cut while collapsed; it is 2 unless the attribute sets
     * another value.
     */
    private int maxExpandLines = 2;
    /**
     * Width from the last measure spec; it is 0 until the first measure.
     */
    private int availableWidth = 0;
    private boolean expanded = false;
    private String content;

    private ExpandStateLisener expandListener;

    private String expandText = "展开";
    private String collapseText = "收起";
    private int collapseTextColor;
    private int contentColor;
    private float contentSize;
    private TextView collapseTextView;
    private float maxViewHeight;

    public ZenvelixStaticTextview(Context context) {
        this(context, null);
    }


    /**
     * Keeps the first maxExpandLines lines, then drops enough trailing characters to make room for
     * "..." plus the expand label. The drop count is the larger of two estimates: one counts
     * characters over the tail, the other measures width with the text paint.
     */
    private void showTruncatedText(StaticLayout staticLayout) {
        // getLineStart(maxExpandLines) is the first index past the visible lines, so endIndex is
        // the last visible character.
        int endIndex = staticLayout.getLineStart(maxExpandLines) - 1;
        String expandstr = content.substring(0, endIndex + 1);
        String mFinalText = "..." + expandText;

        int suffixWidth = Math.max(countSuffixWidth(expandstr, mFinalText),
                countCharsToFit(expandstr, mFinalText));

        String realText = content.substring(0, expandstr.length() - suffixWidth) + mFinalText;

        SpannableString finalText = new SpannableString(
                realText
        );

        // Only the appended suffix is clickable; a click sets expanded and lets the next measure
        // switch to the full text.
        finalText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View paramView) {
                expanded = true;
                requestLayout();
                if (expandListener != null) {
                    expandListener.onExpandStateChande(true);
                }
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {

                // Skipping super leaves the link color unapplied, so the suffix takes its color
                // from the ForegroundColorSpan; underlining is turned off explicitly.
                ds.setUnderlineText(false);
            }
        }, realText.length() - mFinalText.length(), realText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        finalText.setSpan(new ForegroundColorSpan(collapseTextColor), realText.length() - mFinalText.length(), realText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan receives taps only when the text view has a link movement method.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(finalText);
        // Resets any scroll offset left over from the longer expanded text.
        contentView.scrollTo(0, 0);
        if (collapseTextView != null) {
            collapseTextView.setVisibility(GONE);
        }
    }

    /**
     * Shows all the text. The collapse label appears only when collapse text is configured, and
     * its click returns to the truncated display on the next measure.
     */
    private void showExpandedContent() {
        contentView.setText(content);

        if (!TextUtils.isEmpty(collapseText)) {
            if (collapseTextView != null) {
                collapseTextView.setVisibility(VISIBLE);
                collapseTextView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        expanded = false;
                        requestLayout();
                        if (expandListener != null) {
                            expandListener.onExpandStateChande(false);
                        }
                    }
                });
            }
        }
    }

    private void showFullContent() {
        contentView.setText(content);
        if (collapseTextView != null) {
            collapseTextView.setVisibility(GONE);
        }
    }

    /**
     * Walks back over the last expandText.length() characters, counting 2 for each character
     * outside \x00-\xff and 1 for each other. Example: with a 2-character label, two trailing
     * non-Latin-1 characters give 4 and two ASCII characters give 2.
     */
    private int countSuffixWidth(String expandstr, String mFinalText) {
        if (TextUtils.isEmpty(expandstr)) {
            return 0;
        }
        if (TextUtils.isEmpty(mFinalText)) {
            return 0;
        }
        int len = 0;
        int targetLength = expandText.length();
        char[] chars = expandstr.toCharArray();
        int chLength = chars.length;
        for (int i = chLength - 1; i >= (chLength - targetLength); i--) {
            if (i < 0) {
                break;
            }
            if (String.valueOf(chars[i]).matches("[^\\x00-\\xff]")) {
                len += 2;
            } else {
                len += 1;
            }
        }
        return len;
    }

    /**
     * Number of characters to drop from the end of text so that the dropped width covers the
     * measured width of suffix.
     */
    private int countCharsToFit(String text, String suffix) {
        // Stops at text.length(), so the result never exceeds the text length.
        float needed = textPaint.measureText(suffix);
        int cut = 0;
        while (cut < text.length()
                && textPaint.measureText(text, text.length() - cut, text.length()) < needed) {
            cut++;
        }
        return cut;
    }

    /**
     * The defaults are 2 lines, fixed label and content colors, a text size of 26 converted by
     * ScreenSizeUtils, and a maximum height of 60% of the screen. An empty expand label falls back
     * to the built-in label; an empty collapse label is kept and leaves the collapse control
     * unused.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array= context.obtainStyledAttributes(attrs, R.styleable.ZenvelixStaticTextviewAttr);
        maxExpandLines = array.getInteger(R.styleable.ZenvelixStaticTextviewAttr_maxExpandLines, 2);
        expandText = array.getString(R.styleable.ZenvelixStaticTextviewAttr_expandText);
        collapseText = array.getString(R.styleable.ZenvelixStaticTextviewAttr_collaspeText);
        collapseTextColor = array.getColor(R.styleable.ZenvelixStaticTextviewAttr_collaspeTextColor, Color.parseColor("#ABAEB3"));
        contentColor = array.getColor(R.styleable.ZenvelixStaticTextviewAttr_contentColor, Color.parseColor("#5c5f66"));

        contentSize = array.getDimension(R.styleable.ZenvelixStaticTextviewAttr_contentSize, ScreenSizeUtils.pxToIosUipxWidth(context, 26));
        maxViewHeight = array.getDimension(R.styleable.ZenvelixStaticTextviewAttr_maxViewHeight, (float) (ScreenSizeUtils.getScreenH(context) * 0.6));
        if (TextUtils.isEmpty(expandText)) {
            expandText = "展开";
        }
        array.recycle();
    }

    /**
     * When collapse text is configured, styles the label to match the content size and pads the
     * content's bottom by one text size.
     */
    private void bindViews(View rootView) {
        collapseTextView = rootView.findViewById(R.id.tv_collapse_text);

        if (!TextUtils.isEmpty(collapseText)) {
            collapseTextView.setText(collapseText);
            collapseTextView.setTextColor(collapseTextColor);
            collapseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            collapseTextView.setVisibility(expanded ? VISIBLE : GONE);
            contentView.setPadding(0, 0, 0, (int) contentSize);
        }
    }

    private void updateContent() {
        // Null or empty content leaves whatever text the child already shows.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        StaticLayout staticLayout = new StaticLayout(content, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // Truncation applies only while collapsed and when the laid-out text exceeds
        // maxExpandLines; short collapsed text is shown in full without a label.
        if (staticLayout.getLineCount() > maxExpandLines && !expanded) {
            showTruncatedText(staticLayout);
        } else if (expanded) {
            showExpandedContent();
        } else {
            showFullContent();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is chosen before super.onMeasure, so the child is measured with the text it
        // will show.
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        updateContent();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ExpandStateLisener {
        void onExpandStateChande(boolean expand);
    }

    public ZenvelixStaticTextview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixStaticTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Attributes are read first because the maximum height, the text size and the label
        // styling all depend on them.
        setMaxHeight((int) maxViewHeight);
        View rootView = LayoutInflater.from(context).inflate(R.layout.commonui_content_expand_text_view, this);
        contentView = rootView.findViewById(R.id.tv_content);
        contentView.setTextColor(contentColor);
        // The child's own paint is reused, so setting its size here also sets the size the child
        // draws with.
        textPaint = contentView.getPaint();
        textPaint.setTextSize(contentSize);
        bindViews(rootView);
    }

    public void setExpandedistener(ExpandStateLisener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Stores the content and state only; the text is applied on the next measure, which
     * requestLayout triggers.
     */
    public void setTextContent(String content, boolean expand) {
        this.content = content;
        this.expanded = expand;
        requestLayout();
    }





}
