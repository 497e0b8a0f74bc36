/*
 * Draws a tab item from a JSON config: a round, tinted container holding an image, with a title
 * below it. drawContent validates the required keys, inflates the layout into this view and looks
 * up the child views. It then calls layoutViews, which scales sizes by the config's factor and
 * records the widget's initial size. The image, title text and a pressed or normal background
 * follow. It reports type "4".
 */
package com.taobao.trip.commonui.tms.type;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTabWidget extends TmsFlowBaseWidget {

    private ViewGroup itemContainer;
    private ZenvelixImageView itemImage;
    private TextView titleView;
    /**
     * Both stay 0 until drawContent has run layoutViews.
     */
    private int initialWidth;
    private int initialHeight;

    public TmsTabWidget(Context context) {
        super(context);
    }


    /**
     * 当前容器的宽度,单位像素
     *
     * @return 容器的宽度
     */
    @Override
    public int getInitialWidth() {
        return initialWidth;
    }

    /**
     * 当前容器的高度,单位像素
     *
     * @return 容器的高度
     */
    @Override
    public int getInitialHeight() {
        return initialHeight;
    }



    private void layoutViews(double f) {
        // With f at 1.5, the item is 174 px square, the title sits 12 px below it, and the widget
        // reports 240 by 240.
        int wh = (int) (116.0 * f);
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();

        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(wh, wh);
            itemImage.setLayoutParams(lp);
        } else {
            lp.width = wh;
            lp.height = wh;
        }

        int top = (int) (8 * f);
        lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = top;
            titleView.setLayoutParams(lp);
        } else {
            lp.topMargin = top;
        }

        initialWidth = initialHeight = (int) (160*f);
    }

    @TargetApi(16)
    @Override
    protected boolean drawContent(JSONObject config) {
        super.drawContent(config);

        String imgUrl = config.optString("image");
        // Each required key returns false when empty, before any view is inflated.
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        String title = config.optString("title");
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        String normalColor = config.optString("d_color");
        if (TextUtils.isEmpty(normalColor)) {
            return false;
        }
        String pressedColor = config.optString("p_color");
        if (TextUtils.isEmpty(pressedColor)) {
            return false;
        }
        String titleFontSize = config.optString("title_font_size");
        if (TextUtils.isEmpty(titleFontSize)) {
            // The font size defaults to 24. A value that does not parse as an integer, such as
            // "24px", also leaves 24, because the exception is ignored.
            titleFontSize = "24";
        }
        int titleFontSizeInt = 24;
        try {
            titleFontSizeInt = Integer.parseInt(titleFontSize);
        } catch (NumberFormatException e) {
        }

        String titleColor= config.optString("title_color");

        if (TextUtils.isEmpty(titleColor)) {
            // The title colour falls back to a fixed default when absent.
            titleColor = "#696e73ff";
        }
        double f = caculateFactor(config);

        // Inflating into this view lets the lookups below find the children, and layoutViews needs
        // all three views.
        RelativeLayout.inflate(mContext, R.layout.trip_tms_tab_layout, this);

        titleView = (TextView) findViewById(R.id.trip_tv_title);
        itemImage = (ZenvelixImageView) findViewById(R.id.trip_iv_item);
        itemContainer = (ViewGroup) findViewById(R.id.trip_fl_item);

        layoutViews(f);

        // For http URLs, a mapped local drawable takes precedence over the network. Other values
        // are looked up as drawable names, which the base class resolves to null.
        if(imgUrl.startsWith("http")){
            String res=HomeResourceMapping.getResource(imgUrl);
            if(!TextUtils.isEmpty(res)&&getDrawableByName(res)!=null){
                itemImage.setImageDrawable(getDrawableByName(res));
            }else{
                itemImage.setImageUrl(imgUrl);
            }
        }else {
            itemImage.setImageDrawable(getDrawableByName(imgUrl));
        }

        // The size is set in raw pixels scaled by f, so 24 at f 1.5 is 36 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (titleFontSizeInt * f));
        titleView.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
        titleView.setText(title);

        // 生成背景
        StateListDrawable bgDrawable = new StateListDrawable();
        //设置默认时的背景颜色
        GradientDrawable grayDrawble = new GradientDrawable();
        grayDrawble.setColor(convertColorToInt(convertColorToNative(normalColor)));
        // The radius and stroke width scale with f: at f 1.5 the radius is 81 px and the stroke is
        // 12 px, in a fixed light colour.
        grayDrawble.setCornerRadius((float)(54.0*f));
        grayDrawble.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        grayDrawble.setStroke((int)(8.0*f), Color.parseColor("#f9f9f9"));
        GradientDrawable oringeDrawable = new GradientDrawable();
        oringeDrawable.setColor(convertColorToInt(convertColorToNative(pressedColor)));
        oringeDrawable.setCornerRadius((float)(54.0*f));
        oringeDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        oringeDrawable.setStroke((int)(8.0*f), Color.parseColor("#f9f9f9"));

        // Pressed comes first, because StateListDrawable takes the first matching state set and
        // the enabled set also matches while pressed.
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, oringeDrawable);
        bgDrawable.addState(new int[]{android.R.attr.state_enabled}, grayDrawble);// 默认


        // setBackground exists from API 16. Older releases use setBackgroundDrawable, and
        // @TargetApi(16) lets the newer call pass lint.
        if (Build.VERSION.SDK_INT >= 16) {
            itemContainer.setBackground(bgDrawable);
        }else {
            itemContainer.setBackgroundDrawable(bgDrawable);
        }

        // A non-clickable container does not handle clicks itself.
        itemContainer.setClickable(false);

        return true;
    }


    public TmsTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getType() {
        return "4";
    }
}
