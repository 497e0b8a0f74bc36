package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clicks in the media grid: the add cells, a picture or video cell, the cover button, a long
 * press that starts a drag, and deletion.
 */
public interface OnGridItemClickLitener {
    void onClickAddImageItem(View view);

    void onClickAddVideoItem(View view);

    void onClickChangeVideoCoverBtn(View view);

    void onClickNormalImageItem(View view, int logicalStatus, int position);

    void onClickNormalVideoItem(View view, int logicalStatus, int position);

    boolean onLongClickNormalImageItem(RecyclerView.ViewHolder viewHolder, int position);

    boolean onLongClickNormalVideoItem(View view, int position);

    void onItemDelete(View view, int position);
}
