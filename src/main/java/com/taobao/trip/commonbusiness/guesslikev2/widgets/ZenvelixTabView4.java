/*
 * Fills one tab cell from JSON. initStyle stores the config and the subtitle params. setData
 * chooses between a picture and text, updates the corner tag and the subtitle, and adds the
 * divider when the cell is not last. setSelected or setUnSelected restyles the text afterwards.
 * Unlike the cell above, the picture is config.bgImageWidth wide and centred instead of filling
 * the cell. Children persist between setData calls and are changed in place rather than removed.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Tab cell like ZenvelixTabView, but it reads longLabel, longSubLabel and titlePic and can draw a
 * right-hand divider. Children are created on first need and reused.
 */
public class ZenvelixTabView4 extends FrameLayout {

    /**
     * Recomputed on each setData call: true when dTitlePic is non-empty and has replaced titlePic,
     * then passed to the picture's setSkipAutoSize; isMovingTag does the same for dTagPic.
     */
    private boolean isMovingBg;
    private boolean isMovingTag;

    /**
     * Created in the constructor with ICT_GAP_COLOR, but it gets its size and parent only from
     * setData.
     */
    private View rightGapLine;
    /**
     * Overwritten by setData only when a color parses to a non-null value, so a later call without
     * subLabelColor keeps the previous color; they are applied only by setSelected and
     * setUnSelected.
     */
    @SuppressWarnings("FieldCanBeLocal") private int subTitleSelectedColor = ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED;
    @SuppressWarnings("FieldCanBeLocal") private int subTitleColor = ZenvelixIndicatorConstant4.ICT_SUB_TEXT_COLOR;

    /**
     * Set by initStyle; ensureImage, ensureTagImage, ensureTitle, the divider params and both
     * selection methods read it, so initStyle must be called first.
     */
    private ZenvelixTabViewStyleConfig config;
    private TextView title;
    private TextView subTitle;
    private TUrlImageView image;
    private TUrlImageView tagImage;

    public ZenvelixTabView4(@NonNull Context context) {
        this(context, null, 0);
    }

    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabView4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubTitle(context);
    }

    private void ensureImage() {
        if (image == null) {
            image = new TUrlImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Full height, but only bgImageWidth wide, centred in the cell.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(config.bgImageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            addView(image, layoutParams);
        }

    }

    private void ensureTagImage() {
        if (tagImage == null) {
            tagImage = new TUrlImageView(getContext());
            tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sized from config and pinned to the top-right corner.
            LayoutParams layoutParams = new LayoutParams(config.tagWidth, config.tagHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

            addView(tagImage, layoutParams);
        }
    }

    private void ensureTitle() {
        if (title == null) {
            //简单文本大标题
            title = new TextView(getContext());
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);

            // Full width and config.titleHeight tall, pushed down by titleMarginTop.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.titleHeight);
            layoutParams.setMargins(0, config.titleMarginTop, 0, 0);

            addView(title, layoutParams);
        }
    }

    /*
     * 初始化副标题
     */
    private void initSubTitle(Context context) {
        subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setMaxLines(1);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);

        rightGapLine = new View(context);
        rightGapLine.setBackgroundColor(ZenvelixIndicatorConstant4.ICT_GAP_COLOR);
    }

    public void initStyle(ZenvelixTabViewStyleConfig config) {
        this.config = config;
        //设置宽高
        setLayoutParams(new LayoutParams(config.width, config.height));
        //设置副标题布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.subtitleHeight);
        layoutParams.setMargins(0, config.subTitleMarginTop, 0, 0);
        // Stored on the subtitle so that the later addView(subTitle), which passes no params, uses
        // this height and top margin.
        subTitle.setLayoutParams(layoutParams);
    }

    /**
     * isLastOne only decides whether the right-hand divider is attached.
     */
    public void setData(JSONObject data, boolean isLastOne) {
        if (data == null) {
            return;
        }

        String spm = data.getString("spm");
        JSONObject trackArgs = data.getJSONObject("trackArgs");
        String labelNormalText = data.getString("longLabel");
        String labelDarkPic = null;

        String subLabelText = data.getString("longSubLabel");
        if (subLabelText == null) {
            subLabelText = "";
        }
        String subLabelPicNormal = data.getString("titlePic");
        String subLabelPicDark = data.getString("dTitlePic");
        String tagPicNormal = data.getString("tagPic");
        String tagPicDark = data.getString("dTagPic");

        // A non-empty dTitlePic overrides titlePic: titlePic "a" with dTitlePic "b" loads "b" and
        // sets isMovingBg to true; otherwise "a" stays and the flag is reset to false.
        if (!TextUtils.isEmpty(subLabelPicDark)) {
            isMovingBg = true;
            subLabelPicNormal = subLabelPicDark;
        } else {
            isMovingBg = false;
        }
        if (!TextUtils.isEmpty(tagPicDark)) {
            isMovingTag = true;
            tagPicNormal = tagPicDark;
        } else {
            isMovingTag = false;
        }
        // With no picture and no longLabel text, the method returns before colors, tag, subtitle,
        // divider or exposure change, so the cell keeps its earlier content.
        if (TextUtils.isEmpty(subLabelPicNormal)) {
            if (TextUtils.isEmpty(labelNormalText)) {
                return;
            }
        } else {
            // Holds the chosen picture only to pick the branch below; the image then loads
            // subLabelPicNormal, which holds the same value.
            labelDarkPic = subLabelPicNormal;
        }

        Integer subColor = ColorUtils.parseColor(data.getString("subLabelColor"));
        if (subColor != null) {
            subTitleColor = subColor;
        }
        Integer subSelectedColor = ColorUtils.parseColor(data.getString("subLabelSelectedColor"));
        if (subSelectedColor != null) {
            subTitleSelectedColor = subSelectedColor;
        }
        // The text title is used only when no picture was chosen; each branch blanks the other
        // child instead of removing it, so switching between calls reuses both.
        if (TextUtils.isEmpty(labelDarkPic)) {
            ensureTitle();
            title.setText(labelNormalText);
            if (image != null) {
                image.setImageUrl(null);
            }
        } else {
            ensureImage();
            image.setSkipAutoSize(isMovingBg);
            image.setImageUrl(subLabelPicNormal);

            if (title != null) {
                title.setText("");
            }
        }

        // 角标
        if (!TextUtils.isEmpty(tagPicNormal)) {
            // After the dTagPic override, an empty tag URL clears an existing tag image rather
            // than removing it.
            ensureTagImage();
            tagImage.setSkipAutoSize(isMovingTag);
            tagImage.setImageUrl(tagPicNormal);
        } else if (tagImage != null) {
            tagImage.setImageUrl(null);
        }

        // 添加副标题
        subTitle.setText(subLabelText);
        // Adding a view that already has a parent throws, so the subtitle is attached once and
        // later calls only change its text.
        if (subTitle.getParent() == null) {
            addView(subTitle);
        }

        // 添加分割线
        if (!isLastOne && rightGapLine.getParent() == null) {
            // A 1 px wide, gapLineHeight tall line on the right edge, centred vertically. It is
            // attached at most once, and this method never detaches it when a later call passes
            // isLastOne true.
            FrameLayout.LayoutParams rightGapLineLayoutParams = new FrameLayout.LayoutParams(1, config.gapLineHeight);
            rightGapLineLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(rightGapLine, rightGapLineLayoutParams);
        }

        //曝光埋点设置
        ExposureUtils.exposure(spm, this, trackArgs);
    }

    /**
     * The title gets the selected constant color, bold style and titleSelectedSize in pixels; the
     * subtitle keeps subtitleSize in both states, so only its color changes.
     */
    public void setSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR_SELECTED);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleSelectedSize);
        }

        if (subTitle != null) {
            subTitle.setTextColor(subTitleSelectedColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }

    public void setUnSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant4.ICT_TEXT_COLOR);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleUnselectedSize);
        }

        if (subTitle != null) {
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }
}
