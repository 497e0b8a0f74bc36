/*
 * Adapter that shows image URLs as rounded thumbnails in one of two modes. setData loads photo
 * URLs and turns video mode off, while setVideoCoverImg replaces everything with a single cover
 * URL and turns it on. That one isVideo flag covers every cell: it shows or hides the play icon
 * and decides whether a tap goes to onImageClick or onVideoClick, so a list cannot mix photos and
 * videos.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotosViewAdapter extends BaseAdapter {
    /**
     * Owned list: both setters copy into it instead of keeping the caller's list.
     */
    private List<String> mImgUrlList = new ArrayList<>();
    private Context mContext;
    /**
     * Shared by all cells and read again at tap time, so a mode switch also changes where taps on
     * cells already on screen are routed.
     */
    private boolean isVideo = false;
    private OnItemClickListener mItemClickListener;

    public CommentPhotosViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImgUrlList == null ? 0 : mImgUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_each_picture, null);
        }

        CornerMaskZenvelixImageView imageView = convertView.findViewById(R.id.fiv_each_picture);
        ZenvelixImageView playIcon = convertView.findViewById(R.id.iftv_play_icon);
        // Visibility is set in both branches because a recycled convertView may still show the
        // icon from the other mode.
        if(isVideo){
            playIcon.setVisibility(View.VISIBLE);
        }else {
            playIcon.setVisibility(View.GONE);
        }
        imageView.setRadius(3);
        // The position is stored under the image view's own id as the key, so whoever handles the
        // click can read the tapped index from v.
        imageView.setTag(imageView.getId(), position);
        imageView.setFadeIn(true);
        imageView.setPlaceHoldImageResId(R.drawable.img_default_product_covor);
        imageView.setImageUrl(mImgUrlList.get(position));

        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mItemClickListener != null) {
                    if(isVideo){
                        mItemClickListener.onVideoClick(v);
                    }else {
                        mItemClickListener.onImageClick(v);
                    }
                }
            }
        });

        return convertView;
    }

    public void setData(List<String> list) {
        // A null list is ignored and the old contents stay. A non-null list, even an empty one,
        // replaces them and leaves video mode.
        if (list != null) {
            isVideo = false;
            mImgUrlList.clear();
            mImgUrlList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onImageClick(View v);
        void onVideoClick(View v);
    }

    /**
     * Drops all photos. getCount becomes 1, and that single cell shows the play icon.
     */
    public void setVideoCoverImg(String url){
        isVideo = true;
        mImgUrlList.clear();
        mImgUrlList.add(url);
        this.notifyDataSetChanged();
    }
}
