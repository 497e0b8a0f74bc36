/*
 * Base class for widgets placed by a flow layout. It stores the grid point and the fixed flag set
 * for the widget, and requires subclasses to report their pixel size once drawn.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONObject;

public abstract class TmsFlowBaseWidget extends TmsWidget{

    private int pointX;
    private int pointY;
    private boolean fixed;

    public TmsFlowBaseWidget(Context context) {
        super(context);
    }

    /**
     * 当前容器的宽度,单位像素
     * @return 容器的宽度
     */
    public abstract int getInitialWidth();

    /**
     * 当前容器的高度,单位像素
     * @return 容器的高度
     */
    public abstract int getInitialHeight();

    protected double caculateFactor(JSONObject obj) {
        // optDouble returns NaN when "factor" is absent or not numeric, and a size scaled by NaN
        // casts to 0 as an int.
        return obj.optDouble("factor");
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }


    public TmsFlowBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsFlowBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public Drawable getDrawableByName(String name) {
        // Returns null here unless a subclass overrides it. http images then go to their network
        // load, and other names set a null drawable.
        return null;
    }
}
