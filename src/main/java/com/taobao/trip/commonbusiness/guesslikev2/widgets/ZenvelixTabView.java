/*
 * Renders one tab cell inside a FrameLayout: a text title or a picture, an optional corner tag
 * picture and a subtitle line, all filled from a JSON object. initStyle has to run first, because
 * it stores the style config that sizes the children and supplies the selected text sizes. setData
 * then picks picture or text, reuses children made by earlier calls and attaches the subtitle
 * once. setSelected and setUnSelected restyle the text afterwards, and they are where the subtitle
 * colors parsed by setData take effect.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixTabView extends FrameLayout {

    /**
     * Set on each setData call: true when dLabelPic is non-empty and has replaced labelPic, then
     * passed to the picture's setSkipAutoSize; isMovingTag does the same for dTagPic and the tag
     * image.
     */
    private boolean isMovingBg;
    private boolean isMovingTag;

    /**
     * Start from the indicator constants and are overwritten only when setData parses a non-null
     * color, so a later call without subLabelColor keeps the earlier value.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int subTitleSelectedColor = ZenvelixIndicatorConstant2.ICT_TEXT_COLOR_SELECTED;
    @SuppressWarnings("FieldCanBeLocal")
    private int subTitleColor = ZenvelixIndicatorConstant2.ICT_SUB_TEXT_COLOR;

    /**
     * Stored by initStyle and dereferenced by ensureTitle, ensureTagImage, setSelected and
     * setUnSelected, so initStyle must come before setData or any selection call.
     */
    private ZenvelixTabViewStyleConfig config;
    private TextView title;
    private TextView subTitle;
    private TUrlImageView image;
    private TUrlImageView tagImage;

    public ZenvelixTabView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ZenvelixTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The subtitle exists from construction, so initStyle can give it layout params before
        // setData attaches it.
        initSubTitle(context);
    }

    private void ensureImage() {
        // Built on first need and then reused; a later text-only setData clears its URL but leaves
        // the view in place.
        if (image == null) {
            image = new TUrlImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            addView(image, layoutParams);
        }

    }

    private void ensureTagImage() {
        if (tagImage == null) {
            tagImage = new TUrlImageView(getContext());
            tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams layoutParams = new LayoutParams(config.tagWidth, config.tagHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

            addView(tagImage, layoutParams);
        }
    }

    private void ensureTitle() {
        if (title == null) {
            // 简单文本格式
            title = new TextView(getContext());
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);

            // Full width and config.titleHeight tall, shifted down by titleMarginTop; the text is
            // centred inside that band.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    config.titleHeight);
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
    }

    public void initStyle(ZenvelixTabViewStyleConfig config) {
        this.config = config;
        // 设置宽高
        setLayoutParams(new LayoutParams(config.width, config.height));
        // 设置副标题布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config
                .subtitleHeight);
        layoutParams.setMargins(0, config.subTitleMarginTop, 0, 0);
        // Kept on the view, so the addView(subTitle) in setData, which passes no params, lays it
        // out with this height and top margin.
        subTitle.setLayoutParams(layoutParams);
    }

    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }

        String spm = data.getString("spm");
        JSONObject trackArgs = data.getJSONObject("trackArgs");
        String labelDarkPic = null;

        String label = data.getString("label");
        String subLabel = data.getString("subLabel");
        if (subLabel == null) {
            subLabel = "";
        }
        String labelPic = data.getString("labelPic");
        String labelPicDark = data.getString("dLabelPic");
        String tagPic = data.getString("tagPic");
        String tagPicDark = data.getString("dTagPic");

        // A non-empty dLabelPic wins: labelPic "a" with dLabelPic "b" shows "b" and sets
        // isMovingBg to true, while an empty dLabelPic keeps "a" and sets it to false.
        if (!TextUtils.isEmpty(labelPicDark)) {
            isMovingBg = true;
            labelPic = labelPicDark;
        } else {
            isMovingBg = false;
        }
        if (!TextUtils.isEmpty(tagPicDark)) {
            isMovingTag = true;
            tagPic = tagPicDark;
        } else {
            isMovingTag = false;
        }
        // With neither a picture nor a label, the call returns before colors, tag, subtitle or
        // exposure are touched, so the cell keeps what an earlier call showed.
        if (TextUtils.isEmpty(labelPic)) {
            if (TextUtils.isEmpty(label)) {
                return;
            }
        } else {
            labelDarkPic = labelPic;
        }

        Integer subColor = ColorUtils.parseColor(data.getString("subLabelColor"));
        if (subColor != null) {
            subTitleColor = subColor.intValue();
        }
        Integer subSelectedColor = ColorUtils.parseColor(data.getString("subLabelSelectedColor"));
        if (subSelectedColor != null) {
            subTitleSelectedColor = subSelectedColor.intValue();
        }

        // A picture takes the place of the text: the title is blanked but kept, and in the text
        // case the image URL is cleared, so alternating calls reuse both children.
        if (TextUtils.isEmpty(labelDarkPic)) {
            ensureTitle();
            title.setText(label);
            if (image != null) {
                image.setImageUrl(null);
            }
        } else {
            ensureImage();
            image.setSkipAutoSize(isMovingBg);
            image.setImageUrl(labelDarkPic);

            if (title != null) {
                title.setText("");
            }
        }

        // 角标
        if (!TextUtils.isEmpty(tagPic)) {
            ensureTagImage();
            tagImage.setSkipAutoSize(isMovingTag);
            tagImage.setImageUrl(tagPic);
        } else if (tagImage != null) {
            tagImage.setImageUrl(null);
        }


        // 添加副标题
        subTitle.setText(subLabel);
        // Attached only on the first full setData, because adding a view that already has a parent
        // throws; later calls only change its text.
        if (subTitle.getParent() == null) {
            addView(subTitle);
        }

        // 曝光埋点设置
        ExposureUtils.exposure(spm, this, trackArgs);
    }

    /**
     * Only the subtitle color differs between the two states, since both use the same
     * subtitleSize.
     */
    public void setSelected() {
        if (title != null) {
            title.setTextColor(ZenvelixIndicatorConstant2.ICT_TEXT_COLOR_SELECTED);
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
            title.setTextColor(ZenvelixIndicatorConstant2.ICT_TEXT_COLOR);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleUnselectedSize);
        }

        if (subTitle != null) {
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.subtitleSize);
        }
    }
}
