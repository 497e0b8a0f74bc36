/*
 * Builds a square tile from one JSON object. It inflates a layout and adds it as a child, then
 * fills a title, a subtitle split over two lines and an icon. It also sets a background whose fill
 * changes while pressed. One factor from caculateFactor scales the text sizes, the icon box, the
 * corner radius and the reported size. drawContent must run before getInitialWidth and
 * getInitialHeight, because only drawContent sets scaleFactor and both getters return 0 until
 * then.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsWidget_2X2 extends TmsFlowBaseWidget {

    /**
     * Set once per drawContent call and read by getInitialWidth, getInitialHeight and the
     * background corner radius; stays 0.0 until drawContent runs.
     */
    private double scaleFactor;

    @Override
    public String getType() {
        return "8";
    }

    public TmsWidget_2X2(Context context) {
        super(context);
    }

    public TmsWidget_2X2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsWidget_2X2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean drawContent(JSONObject data) {
        super.drawContent(data);
        // The layout is inflated without a root and then added to this widget, so the findViewById
        // lookups below only find the inner views after addView has run.
        View view = RelativeLayout.inflate(mContext, R.layout.trip_tms_layout_2x2, null);
        addView(view);
        // optString returns an empty string for a missing key, so each TextUtils.isEmpty check
        // below treats an absent key and an empty value the same way.
        String title = data.optString("title");
        String subTitle = data.optString("sub_title");
        String titleColor = data.optString("title_color");
        String subTitleColor = data.optString("sub_title_color");
        String bcolor = data.optString("d_color");
        String pcolor = data.optString("p_color");
        String image = data.optString("image");

        TextView tvTitle = (TextView) findViewById(R.id.trip_tv_title);
        TextView tvSubTitle1 = (TextView) findViewById(R.id.trip_tv_sub_title1);
        TextView tvSubTitle2 = (TextView) findViewById(R.id.trip_tv_sub_title2);
        ZenvelixImageView imageview = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        double f = caculateFactor(data);
        scaleFactor = f;
        // All sizes are base pixel values times f. For example, f = 1.5 gives a 66px title, 30px
        // subtitles and a 324 x 306 icon box.
        float sub_size = (float) (20 * f);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (44 * f));
        tvSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sub_size);
        tvSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sub_size);

        // When the icon has no layout params, the resize is skipped and the icon keeps the size
        // the layout gives it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageview.getLayoutParams();
        if (params != null) {
            params.width = (int) (216 * scaleFactor);
            params.height = (int) (204 * scaleFactor);
        }

        if (TextUtils.isEmpty(title)) {
            // INVISIBLE rather than GONE keeps the title's space, so the other views in the layout
            // stay where they are.
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(title);
            if (!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(titleColor)) {
                // The color string is first turned into the native form and then into an int by
                // the inherited helpers. When no color is given, the layout's own text color
                // stays.
                tvTitle.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
            }
        }

        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle1.setVisibility(View.INVISIBLE);
            tvSubTitle2.setVisibility(View.INVISIBLE);
        } else {
            // "a|b" puts a on the first line and b on the second, and any parts after the second
            // are dropped. A string like "a|" splits into a single element, so neither line gets
            // text.
            if(subTitle.contains("|")) {
                String[] substrings = subTitle.split("\\|");
                if(substrings.length >= 2) {
                    tvSubTitle1.setText(substrings[0]);
                    tvSubTitle2.setText(substrings[1]);
                }
            }else{
                // Without a separator only the first line gets text; the second line stays visible
                // with whatever text the layout gave it.
                tvSubTitle1.setText(subTitle);
            }
            if (!TextUtils.isEmpty(subTitleColor) && !TextUtils.isEmpty(subTitleColor)) {
                // One converted color is used for both subtitle lines.
                int colorInt = convertColorToInt(convertColorToNative(subTitleColor));
                tvSubTitle1.setTextColor(colorInt);
                tvSubTitle2.setTextColor(colorInt);
            }
        }

        // With no image the icon is GONE and takes no space. An http URL is first looked up in
        // HomeResourceMapping: if the mapped name resolves to a bundled drawable, that drawable is
        // shown; otherwise the URL is loaded. Any other value is treated directly as a drawable
        // name.
        if(TextUtils.isEmpty(image)){
            imageview.setVisibility(View.GONE);
        }else if(image.startsWith("http") ){
            String icon = HomeResourceMapping.getResource(image);
            if (!TextUtils.isEmpty(icon)) {
                if (getDrawableByName(icon) != null) {
                    imageview.setImageDrawable(getDrawableByName(icon));
                } else {
                    imageview.setImageUrl(image);
                }
            }else{
                imageview.setImageUrl(image);
            }
        }else{
            imageview.setImageDrawable(getDrawableByName(image));
        }


        // Both shapes share the same radius and 1px stroke. drawable1 is filled from d_color and
        // drawable2 from p_color, and a shape with no color given keeps no fill.
        StateListDrawable stateListDrawable = new StateListDrawable(); // 定义一个StateListDrawable
        GradientDrawable drawable1 = new GradientDrawable();
        GradientDrawable drawable2 = new GradientDrawable();
        // For example, f = 2 gives a 5px corner radius.
        float radius = (float) (2.5 * scaleFactor);
        drawable1.setCornerRadius(radius);
        drawable1.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable1.setStroke(1, Color.parseColor("#d3dde3"));
        drawable2.setCornerRadius(radius);
        drawable2.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable2.setStroke(1, Color.parseColor("#d3dde3"));
        if (!TextUtils.isEmpty(bcolor)) {
            drawable1.setColor(convertColorToInt(convertColorToNative(bcolor)));
        }
        if (!TextUtils.isEmpty(pcolor)) {
            drawable2.setColor(convertColorToInt(convertColorToNative(pcolor)));
        }
        // The pressed state must be added first, because StateListDrawable uses the first entry
        // that matches. A pressed view is also enabled, so with the order reversed the pressed
        // fill would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                drawable2);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                drawable1);
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
        return true;
    }

    @Override
    public int getInitialWidth() {
        // The tile is square at 290 times the factor, for example 435px when the factor is 1.5.
        return (int) (290 * scaleFactor);
    }

    @Override
    public int getInitialHeight() {
        return (int) (290 * scaleFactor);
    }
}
