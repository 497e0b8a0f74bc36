package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list of models, which update replaces in place.
 */
public class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> models;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models == null ? new ArrayList<T>() : models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Draws nothing of its own: the adapters of each grid bind their cells.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public ArrayList<T> getItems() {
        return models;
    }

    public void update(List<T> modelList) {
        if (modelList == null) {
            return;
        }
        models.clear();
        models.addAll(modelList);
        notifyDataSetChanged();
    }
}
