/*
 * Base class for one recyclable list item. It owns the item's view and context, binds to a view
 * model for each position through bindView, and can send Messages to a shared callback.
 * setItemView must run before the view is used, because it sets both the view and the context and
 * then fires onViewCreated.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.os.Message;
import android.view.View;

public abstract class GeminiAbstractItemUIComponent implements IGeminiComponent {

    protected Context mContext;
    protected View itemView;
    protected IComponentMessageCallback componentMessageCallback;

    public abstract void bindView(Context context, GeminiRecyclerAdapter adapter, IGeminiViewModel iXCoreItemViewModel, final int pos);

    public void onViewDetachedFromWindow() {
    }

    public final View getItemView() {
        return itemView;
    }

    /**
     * The view type is the concrete subclass's fully qualified name, so every instance of one
     * subclass reports the same type.
     */
    public final String getViewType() {
        return getClass().getName();
    }

    /**
     * Returns false and drops the message when no callback has been set.
     */
    public final boolean postMessage(Message message) {
        if (componentMessageCallback != null) {
            componentMessageCallback.onHandleComponentMessage(this, message);
            return true;
        }
        return false;
    }

    public final void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        this.componentMessageCallback = componentMessageCallback;
    }

    @Override
    public void onViewCreated(View view) {
    }

    public final void setItemView(View itemView) {
        this.itemView = itemView;
        this.mContext = itemView.getContext();
        onViewCreated(itemView);
    }
}
