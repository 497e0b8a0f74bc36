package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for picking photos: a tap on the image previews it, a tap on the check box adds it
 * to the shared selection (up to MediaUtils.mSelectNum) or takes it out.
 */
public class PhotoSelectorAdapter extends BaseMediaSelectorAdapter {

    public PhotoSelectorAdapter(Context context, ArrayList<MediaInfo> models, int width) {
        super(context, models, width);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoItem item;
        if (convertView instanceof PhotoItem) {
            item = (PhotoItem) convertView;
        } else {
            item = new PhotoItem(context);
            item.mRlPhotoItem.setLayoutParams(itemLayoutParams);
        }
        final MediaInfo model = models.get(position);
        item.setImageDrawable(model);
        item.getBgItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
            }
        });
        item.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isChecked) {
                    MediaUtils.removePhoto(model);
                } else if (MediaUtils.checkMaxSelected(context, false, MediaUtils.selectMediaInfos.size())) {
                    model.isChecked = true;
                    MediaUtils.addMedia(model);
                }
                if (listener != null) {
                    listener.onSelectClicked(v, position);
                }
                notifyDataSetChanged();
            }
        });
        item.setSelectNumber(model.order, model.isChecked, true);
        return item;
    }

    /**
     * Replaces the grid's photos, which become MediaUtils.allMediaInfos, and marks those already
     * selected.
     */
    @Override
    public void update(List<MediaInfo> modelList) {
        if (modelList == null) {
            return;
        }
        models.clear();
        for (MediaInfo info : modelList) {
            info.isChecked = false;
            info.order = -1;
            models.add(info);
        }
        MediaUtils.allMediaInfos = models;
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();
    }
}
