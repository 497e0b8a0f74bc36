/*
 * Base for the rate list's row views: each is a LinearLayout that subclasses fill by building
 * their own views in initView and updating them from a model in bindData. A row can also be given
 * a message callback.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;

public abstract class BaseRateWidget extends LinearLayout {

    /**
     * Stays null until setCallback is called; view holders other than TagTabViewHolder never set
     * it.
     */
    protected ICellViewMessageCallback cellMsgCallback;

    public BaseRateWidget(Context context) {
        super(context);
    }

    public void setCallback(ICellViewMessageCallback cellMsgCallback){
        this.cellMsgCallback = cellMsgCallback;
    }

    public BaseRateWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called on every bind with the adapter position; implementations check the model's concrete
     * type and ignore models of any other type.
     */
    public abstract void bindData(int pos, BaseRateWidgetModel model);
    
    /**
     * The base constructors do not call this, so each subclass constructor must call it itself.
     */
    public abstract void initView(final Context context);

    
}
