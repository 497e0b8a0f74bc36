package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items whose rows are bound by {@link #convert}. With one layout
 * convert receives the row's position; with several layouts ({@link #setLayoutList}, indexed by
 * {@link #getItemViewType}) it receives the row's view type, which picks the layout.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private int[] layoutList;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public void setLayoutList(int[] layoutList) {
        this.layoutList = layoutList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutList == null || layoutList.length == 0 ? 1 : layoutList.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        boolean multiple = layoutList != null && layoutList.length > 0;
        int layoutId = multiple ? layoutList[viewType] : layoutResId;
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId);
        convert(helper, getItem(position), multiple ? viewType : position);
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, int position);

    public void set(int index, T item) {
        data.set(index, item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elements) {
        data.clear();
        if (elements != null) {
            data.addAll(elements);
        }
        notifyDataSetChanged();
    }
}
