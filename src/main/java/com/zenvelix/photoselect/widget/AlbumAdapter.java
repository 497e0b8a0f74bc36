/*
 * Binds album models to list rows: getView reuses the AlbumItem the list hands back or builds a
 * new one, then refreshes it from the model at that position.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.photoselect.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel>{
    public AlbumAdapter(Context ctx, ArrayList<AlbumModel> models) {
        super(ctx, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumItem item;
        View view;
        if (convertView == null){
            item = new AlbumItem(context);
            view = item;
        } else{
            // The cast holds because this getView only ever returns AlbumItem views, so any
            // recycled view is one of them.
            item = (AlbumItem)convertView;
            view = convertView;
        }
        item.update(models.get(position));
        return view;
    }
}
