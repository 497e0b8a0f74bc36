/*
 * Builds and binds one uploaded-media tile in the customization publisher's grid, showing the
 * local file as a preview with upload progress, a failure mask, a video play icon and a
 * change-cover button. initViews finds the views and installs the click, long-click and delete
 * listeners once. Each bindData stores the position, model, activity and component bean, hides the
 * delete button for non-editable beans, and calls bindMediaState to set the preview and overlays.
 * The listeners read mPosition and mMediaUploadModel at click time, so a recycled holder reports
 * whatever was bound last, and each event goes to the OnGridItemClickLitener when one is set.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CustomizationNormalMediaItemViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    private OnGridItemClickLitener mClickListener;

    private WHRelativeLayout rlNormalItem;
    private ZenvelixImageView fivImage;
    private ProgressView pvProgress;
    private TextView tvMaskText;
    private IconFontTextView iftvPlayIcon;
    private TextView tvChangeCover;
    private View mDeleteView;

    /**
     * Set on each bind and read by the tile click listener. It is null until the first bind, and
     * tile clicks do nothing while it is null.
     */
    private MediaUploadModel mMediaUploadModel;
    private CustomizationPublisherDataBean.DataBean.ComponentsBean mBean;
    /**
     * Position from the last bind, passed to the tile, long-click and delete callbacks.
     */
    private int mPosition;

    private Activity mActivity;

    private CustomizationNormalMediaItemViewHolder(View view, OnGridItemClickLitener listener) {
        super(view);
        mView = view;
        this.mClickListener = listener;
        initViews(view);
    }

    /**
     * A null model leaves the tile exactly as it was. mActivity must be a
     * ZenvelixCustomizationPublisherActivity, because the cast below is unchecked.
     */
    private void bindMediaState(MediaUploadModel mediaUploadModel) {
        if (mediaUploadModel == null) return;

        mView.setVisibility(View.VISIBLE);

        // When APILevelUtil.isOnAndroidQ() holds, the local path is used as is. Otherwise it goes
        // through SchemeInfo.wrapFile first.
        if (APILevelUtil.isOnAndroidQ()) {
            fivImage.setImageUrl(mediaUploadModel.localFilePath);
        } else {
            fivImage.setImageUrl(SchemeInfo.wrapFile(mediaUploadModel.localFilePath));
        }

        // type 18: video, state 0: uploaded normally
        if (mediaUploadModel.type == CustomizationDragMediaViewAdapter.TYPE_VIDEO && mediaUploadModel.state == 0) {
            iftvPlayIcon.setVisibility(View.VISIBLE);
            tvChangeCover.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(tvChangeCover, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
        } else {
            iftvPlayIcon.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.GONE);
        }

        // Runs after the video branch, so an editAgainTypeVideo edit hides the change-cover button
        // even for an uploaded video. The exposure event above has already been sent by then.
        if (((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType != null) {
            String editAgainType = ((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType;
            if (editAgainType.equals("editAgainTypeVideo")) {
                tvChangeCover.setVisibility(View.GONE);
            }
        }

        // state 4: upload failed
        if (mediaUploadModel.state == 4) {
            tvMaskText.setVisibility(View.VISIBLE);
            pvProgress.setVisibility(View.GONE);
        } else {
            tvMaskText.setVisibility(View.GONE);
            pvProgress.setVisibility(View.VISIBLE);
        }
        // Progress is set on every bind, even in state 4 where the bar is hidden, so the bar holds
        // the model's value if the state changes on a later bind.
        pvProgress.setProgress(mediaUploadModel.progress, true);
    }

    private void initViews(View view) {
        rlNormalItem = (WHRelativeLayout) view.findViewById(R.id.rl_normal_item);
        fivImage = (ZenvelixImageView) view.findViewById(R.id.fiv_image);
        pvProgress = (ProgressView) view.findViewById(R.id.pv_progress);
        tvMaskText = (TextView) view.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = (IconFontTextView) view.findViewById(R.id.iftv_play_icon);
        tvChangeCover = (TextView) view.findViewById(R.id.tv_change_cover);
        mDeleteView = view.findViewById(R.id.tv_data_delete);
        // Visible by default; bindData then shows or hides it from the bean's editable flag.
        mDeleteView.setVisibility(View.VISIBLE);

        tvChangeCover.setTextColor(Color.parseColor("#FFFFFF"));
        ColorDrawable colorDrawable = new ColorDrawable(2131694362);
        tvChangeCover.setBackgroundDrawable(colorDrawable);

        // A click on change-cover first records a click event with bizType and the
        // change_video_cover spm, then calls onClickChangeVideoCoverBtn. The event is sent even
        // when there is no listener.
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>(1);
                map.put("bizType", ZenvelixPublisherActivity.mEditType);
                UniApi.getUserTracker().uploadClickProps(v, "change_video_cover", map, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");

                if (mClickListener != null) {
                    mClickListener.onClickChangeVideoCoverBtn(v);
                }
            }
        });
        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaUploadModel == null) {
                    return;
                }

                // Videos go to onClickNormalVideoItem and all other types go to
                // onClickNormalImageItem. In both cases state 4 passes 18 and any other state
                // passes 17, so a failed image calls onClickNormalImageItem(v, 18, mPosition).
                if (mMediaUploadModel.type == CustomizationDragMediaViewAdapter.TYPE_VIDEO) {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalVideoItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalVideoItem(v, 17, mPosition);
                        }
                    }
                } else {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalImageItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalImageItem(v, 17, mPosition);
                        }
                    }
                }
            }
        });

        // A long press on the tile hands this holder and its position to
        // onLongClickNormalImageItem and returns that result. With no listener it returns false,
        // so the press is not consumed.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(CustomizationNormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });

        // Uses the same routing as the tile's long press, so holding the cover button acts like
        // holding the tile.
        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(CustomizationNormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });

        // Delete passes the view and the last bound position to onItemDelete.
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemDelete(v, mPosition);
                }
            }
        });
    }

    /**
     * Inflates with attachToRoot false, which leaves attaching the view to the RecyclerView.
     */
    public static RecyclerView.ViewHolder getInstance(ViewGroup viewGroup, OnGridItemClickLitener listener) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.commonbiz_publisher_media_item, viewGroup, false);
        return new CustomizationNormalMediaItemViewHolder(view, listener);
    }

    public void bindData(int position,
                         MediaUploadModel mediaUploadModel,
                         Activity activity,
                         CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        // Fields are stored before bindMediaState, which casts mActivity, and before any click,
        // because the listeners read them later. bean must be non-null, since getEditable is
        // called on it.
        this.mPosition = position;
        this.mMediaUploadModel = mediaUploadModel;
        this.mActivity = activity;
        this.mBean = bean;

        // Only the exact string "false" hides delete; a null or any other value shows it.
        if (bean.getEditable() != null && bean.getEditable().equals("false")) {
            mDeleteView.setVisibility(View.GONE);
        } else {
            mDeleteView.setVisibility(View.VISIBLE);
        }

        bindMediaState(mediaUploadModel);
    }

}
