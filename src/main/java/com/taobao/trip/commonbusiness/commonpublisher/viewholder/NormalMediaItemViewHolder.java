/*
 * Shows one image or video in the publisher's media grid with its upload status, and routes taps
 * on it. bindData stores the position and model, and bindMediaModel then drives the thumbnail, the
 * video-only controls, and the choice between mask text and progress bar. The click listeners are
 * installed once, in initViews. They read mPosition and mMediaUploadModel when the tap happens, so
 * they always act on the latest bind. Long presses on the cell and on the change-cover button go
 * to the same callback, which receives this holder and its position.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 正常的图片、视频展示ViewHolder
 */
public class NormalMediaItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private OnGridItemClickLitener mClickListener;
    /**
     * Null until the first bind, or after a bind with a null model. Cell taps are ignored while it
     * is null.
     */
    private MediaUploadModel mMediaUploadModel;
    private int mPosition;

    private WHRelativeLayout rlNormalItem;

    private ZenvelixImageView fivImage;

    private ProgressView pvProgress;

    private TextView tvMaskText;

    private IconFontTextView iftvPlayIcon;

    private TextView tvChangeCover;

    private NormalMediaItemViewHolder(View itemView, OnGridItemClickLitener listener) {
        super(itemView);
        mView = itemView;
        mClickListener = listener;
        initViews(mView);
    }

    private void initViews(View view) {
        rlNormalItem = view.findViewById(R.id.rl_normal_item);
        fivImage = view.findViewById(R.id.fiv_image);
        pvProgress = view.findViewById(R.id.pv_progress);
        tvMaskText = view.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = view.findViewById(R.id.iftv_play_icon);
        tvChangeCover = view.findViewById(R.id.tv_change_cover);
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-entry map carries the publisher's static edit type as bizType. The click
                // event is logged before the listener check, so it is recorded even when no
                // listener is set.
                Map extProps = new HashMap<>(1);
                extProps.put("bizType", ZenvelixPublisherActivity.mEditType);
                UniApi.getUserTracker().uploadClickProps(v, "change_video_cover", extProps, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (null != mClickListener) {
                    mClickListener.onClickChangeVideoCoverBtn(v);
                }
            }
        });
        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This covers taps that arrive before any model is bound.
                if (mMediaUploadModel == null) {
                    return;
                }

                // type 18 is a video item; state 4 reports 18 to the listener, any other state 17
                if (mMediaUploadModel.type == DragMediaViewAdapter.TYPE_VIDEO) {
                    if (null != mClickListener) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalVideoItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalVideoItem(v, 17, mPosition);
                        }
                    }
                } else {
                    if (null != mClickListener) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalImageItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalImageItem(v, 17, mPosition);
                        }
                    }
                }
            }
        });
        // When there is no listener, this returns false and leaves the long press unconsumed. The
        // touch can then still end in an ordinary click.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mClickListener) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });
        // The change-cover button covers part of the cell and handles its own touches. It forwards
        // long presses to the same callback so that a long press still works when it starts on the
        // button.
        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mClickListener) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });
    }

    private void bindMediaModel(MediaUploadModel mediaUploadModel) {
        // A null model returns here, leaving the views from the previous bind in place. bindData
        // has already cleared mMediaUploadModel by this point, so taps on those views are ignored.
        if (null == mediaUploadModel) {
            return;
        }
        // Makes the cell visible again in case anything hid it before.
        mView.setVisibility(View.VISIBLE);
        // From Android Q on, the local path goes to the image view as is. Earlier versions first
        // wrap it with SchemeInfo.wrapFile.
        if (APILevelUtil.isOnAndroidQ()) {
            fivImage.setImageUrl(mediaUploadModel.localFilePath);
        } else {
            fivImage.setImageUrl(SchemeInfo.wrapFile(mediaUploadModel.localFilePath));
        }

        // The play icon and change-cover button appear only for a video whose state is 0. The
        // exposure event is logged on every such bind.
        if (mediaUploadModel.type == DragMediaViewAdapter.TYPE_VIDEO && mediaUploadModel.state == 0) {
            iftvPlayIcon.setVisibility(View.VISIBLE);
            tvChangeCover.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(tvChangeCover, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
        } else {
            iftvPlayIcon.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.GONE);
        }
        // State 4 swaps the progress bar for the mask text. For example, a model in state 4 hides
        // the progress view, but the next line still sets its value.
        if (mediaUploadModel.state == 4) {
            tvMaskText.setVisibility(View.VISIBLE);
            pvProgress.setVisibility(View.GONE);
        } else {
            tvMaskText.setVisibility(View.GONE);
            pvProgress.setVisibility(View.VISIBLE);
        }
        pvProgress.setProgress(mediaUploadModel.progress, true);
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener mListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_media_item, parent, false);
        return new NormalMediaItemViewHolder(view, mListener);
    }

    public void bindData(int position, MediaUploadModel mediaUploadModel) {
        mPosition = position;
        // Both fields are stored before the views are updated, so the listeners installed in
        // initViews see the new position and model.
        mMediaUploadModel = mediaUploadModel;
        bindMediaModel(mediaUploadModel);
    }
}
