/*
 * Inflates the cell that lets the user add an image or a video and sets that cell up. The
 * constructor is private, so getInstance is the only way to create one. It inflates the layout,
 * and the constructor looks up the three child views once. Each onBindData call then sets the icon
 * and caption for the add type given at creation. It also points taps on the add area to the
 * listener's image or video callback. Until onBindData runs, the cell shows the inflated layout
 * and does nothing on a tap.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;

/**
 * 添加 item 的ViewHolder
 */
public class AddItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private OnGridItemClickLitener mListener;
    /**
     * Set once at creation and never changed. Only the exact strings "image" and "video" are
     * matched.
     */
    private String mAddType;

    private int mPosition;

    private WHRelativeLayout rlAdd;

    private IconFontTextView iftvPhoto;

    private TextView tvPhoto;

    private AddItemViewHolder(View itemView, OnGridItemClickLitener listener, String addType) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        mAddType = addType;
        initViews(mView);
    }

    private void initViews(View view) {
        rlAdd = view.findViewById(R.id.rl_add);
        iftvPhoto = view.findViewById(R.id.iftv_photo);
        tvPhoto = view.findViewById(R.id.tv_photo);
    }

    /**
     * isImage picks both the icon/caption pair and the listener method that a tap calls. It is
     * final so the anonymous listener can capture it. Each call replaces the click listener
     * installed by the previous bind.
     */
    private void setupAddItem(final boolean isImage) {
        if (isImage) {
            iftvPhoto.setText(R.string.icon_paizhao1);
            tvPhoto.setText("上传图片");
        } else {
            iftvPhoto.setText(R.string.icon_shexiangjix);
            tvPhoto.setText("上传视频");
        }
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap is simply ignored.
                if (null != mListener) {
                    if (isImage) {
                        mListener.onClickAddImageItem(v);
                    } else {
                        mListener.onClickAddVideoItem(v);
                    }
                }
            }
        });
    }

    /**
     * The position argument is not used here. Any add type other than "image" or "video" leaves
     * the text and click handling as they were. A null add type throws NullPointerException at the
     * switch.
     */
    private void updateByAddType(int position) {
        switch (mAddType) {
            case "image":
                setupAddItem(true);
                break;
            case "video":
                setupAddItem(false);
                break;
        }
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener mListener, String addType) {
        // Passing parent with attachToRoot false gives the layout its parent's layout params but
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_media_add_item, parent, false);
        return new AddItemViewHolder(view, mListener, addType);
    }

    public void onBindData(int position) {
        mPosition = position;
        updateByAddType(mPosition);
    }
}
