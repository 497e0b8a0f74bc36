package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * A list adapter whose rows are composed in a FrameLayout: {@link #getView} hands the row's own
 * view (the frame's first child, or null) to {@link #getComposeItemView} and returns the frame, so
 * a click listener finds the row view as the clicked view's first child.
 */
public abstract class BaseComposeListAdapter extends BaseAdapter {

    private final Context context;

    public BaseComposeListAdapter(Context context) {
        this.context = context;
    }

    public Context getActivity() {
        return context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(context);
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View itemView = getComposeItemView(old, getItemViewType(position), position);
        if (itemView != old) {
            frame.removeAllViews();
            if (itemView != null) {
                if (itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                frame.addView(itemView);
            }
        }
        return frame;
    }

    protected abstract View getComposeItemView(View convertView, int type, int position);
}
