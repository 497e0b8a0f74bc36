/*
 * Draws a rounded, tappable bar with an icon and a title from a JSON config. drawContent checks
 * the required keys, inflates the layout and adds it to this widget, and sizes the views through
 * layoutViews using the config's scale factor. It then sets a pressed or normal background, the
 * title and the icon. It reports a zero initial size and type "7".
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsHorizontalTitleAndImgWidget extends TmsFlowBaseWidget {
    /**
     * Set by drawContent. layoutViews dereferences all three, so it may run only after drawContent
     * has found them.
     */
    private View contentView;
    private ImageView iconView;
    private TextView titleView;

    public TmsHorizontalTitleAndImgWidget(Context context) {
        super(context);
    }

    /**
     * Scales fixed base sizes by f. With f at 1.5, the bar is 117 px tall with 15 px side margins,
     * the icon is 75 px square, and the title sits 9 px from the icon. Existing params are edited
     * in place; new ones are made only when a view has none.
     */
    private void layoutViews(double f) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
        int margin9 = (int)(10.0*f);
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(78.0*f));
            lp.leftMargin = margin9;
            lp.rightMargin = margin9;
            contentView.setLayoutParams(lp);
        } else {
            lp.leftMargin = margin9;
            lp.rightMargin = margin9;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = (int)(78.0*f);
        }

        lp = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
        int wh = (int)(50.0*f);
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(wh, wh);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(lp);
        } else {
            lp.width = wh;
            lp.height = wh;
        }

        lp = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        int left = (int)(6.0*f);
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = left;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Places the title to the right of the icon, so this id must match the one drawContent
            // looks up for the icon.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.trip_iv_icon);
            titleView.setLayoutParams(lp);
        } else {
            lp.leftMargin = left;
        }
    }


    @Override
    protected boolean drawContent(JSONObject config) {
        super.drawContent(config);
        String title = config.optString("title");
        // Any missing required key returns false before anything is inflated, leaving the widget
        // empty.
        if(TextUtils.isEmpty(title)) {
            return false;
        }
        String imgUrl = config.optString("image");
        if(TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        String normalColor = config.optString("d_color");
        if(TextUtils.isEmpty(normalColor)) {
            return false;
        }
        String pressedColor = config.optString("p_color");
        if(TextUtils.isEmpty(pressedColor)) {
            return false;
        }
        String titleColor = config.optString("title_color");
        if(TextUtils.isEmpty(titleColor)) {
            // The title colour is optional and falls back to a fixed default.
            titleColor = "#ffffffff";
        }

        double f = caculateFactor(config);

        contentView =  RelativeLayout.inflate(mContext,R.layout.trip_discount_tms_title_img_layout,null);
        // Added to this widget, so the findViewById calls below reach its children.
        addView(contentView);

        iconView = (ImageView)findViewById(R.id.trip_iv_icon);
        titleView = (TextView)findViewById(R.id.trip_tv_title);

        layoutViews(f);

        // 生成过程背景
        StateListDrawable bgDrawable = new StateListDrawable();
        //设置默认时的灰色背景颜色
        GradientDrawable grayDrawble = new GradientDrawable();
        grayDrawble.setColor(convertColorToInt(convertColorToNative(normalColor)));
        // The corner radius is 5 px and is not scaled by f.
        grayDrawble.setCornerRadius(5);
        GradientDrawable oringeDrawable = new GradientDrawable();
        oringeDrawable.setColor(convertColorToInt(convertColorToNative(pressedColor)));
        oringeDrawable.setCornerRadius(5);

        // A StateListDrawable uses the first state set that matches. The pressed entry must come
        // first, because the enabled set also matches while pressed.
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, oringeDrawable);
        bgDrawable.addState(new int[]{android.R.attr.state_enabled}, grayDrawble);// 默认


        contentView.setBackgroundDrawable(bgDrawable);

        titleView.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
        titleView.setText(title);

        // http images are first mapped to a local resource name. The Phenix network load runs only
        // when there is no mapping or getDrawableByName returns nothing for it.
        if(imgUrl.startsWith("http")){
            String res=HomeResourceMapping.getResource(imgUrl);
            if(!TextUtils.isEmpty(res)&&getDrawableByName(res)!=null){
                iconView.setImageDrawable(getDrawableByName(res));
            }else{
                Phenix.instance().load(imgUrl).into(iconView);
            }
        }else {
            // Other values are treated as drawable names.
            iconView.setImageDrawable(getDrawableByName(imgUrl));
        }

        return true;
    }

    /**
     * 当前容器的宽度,单位像素
     *
     * @return 容器的宽度
     */
    @Override
    public int getInitialWidth() {
        // Both sizes are reported as 0, whatever the content.
        return 0;
    }

    /**
     * 当前容器的高度,单位像素
     *
     * @return 容器的高度
     */
    @Override
    public int getInitialHeight() {
        return 0;
    }


    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getType() {
        return "7";
    }
}
