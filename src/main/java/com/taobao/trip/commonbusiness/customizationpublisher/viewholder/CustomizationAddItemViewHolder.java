/*
 * Builds the add tile of the customization publisher's media grid and binds it for each position.
 * getInstance inflates the add-item layout and wraps it in a holder that keeps the listener and
 * the add type, and initViews then greys the label and shows the image view in place of the
 * icon-font view. Each onBindData stores the position and activity, and dispatchAddType maps
 * mAddType to image or video mode for updateAddView, which sets the label and a click listener
 * routed to onClickAddImageItem or onClickAddVideoItem. The activity must be stored before
 * dispatch, because updateAddView checks its type.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CustomizationAddItemViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    private OnGridItemClickLitener mListener;

    private WHRelativeLayout rlAdd;
    private IconFontTextView iftvPhoto;
    private TextView tvPhoto;
    private ImageView imagePhoto;

    /**
     * "image" or "video"
     */
    private String mAddType;
    private int mPosition;
    private Activity mActivity;

    /**
     * Private, so holders come only from getInstance. The listener and add type are fixed for the
     * holder's lifetime, while position and activity change on each bind.
     */
    private CustomizationAddItemViewHolder(View view, OnGridItemClickLitener listener, String addType) {
        super(view);
        mView = view;
        this.mListener = listener;
        this.mAddType = addType;
        initViews(view);
    }

    /**
     * Does nothing unless the bound activity is a ZenvelixCustomizationPublisherActivity. The click
     * listener is set again on every bind, so it always uses this holder's isImage.
     */
    private void updateAddView(final boolean isImage, int position) {
        if (mActivity instanceof ZenvelixCustomizationPublisherActivity) {
            // Position 0 with no mContentId on the activity gets the "upload image/video" label.
            // Position 0 with a set mContentId, or any other position, gets "upload image".
            if (position == 0 && ((ZenvelixCustomizationPublisherActivity) mActivity).mContentId == null) {
                iftvPhoto.setText(R.string.icon_paizhao1);
                tvPhoto.setText("上传图片/视频");
            } else {
                iftvPhoto.setText(R.string.icon_shexiangjix);
                tvPhoto.setText("上传图片");
            }

            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        if (isImage) {
                            mListener.onClickAddImageItem(v);
                        } else {
                            mListener.onClickAddVideoItem(v);
                        }
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        rlAdd = (WHRelativeLayout) view.findViewById(R.id.rl_add);
        iftvPhoto = (IconFontTextView) view.findViewById(R.id.iftv_photo);
        tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        imagePhoto = (ImageView) view.findViewById(R.id.image_photo);

        tvPhoto.setTextColor(Color.parseColor("#919499"));
        tvPhoto.setTextSize(12);
        iftvPhoto.setVisibility(View.GONE);
        imagePhoto.setVisibility(View.VISIBLE);
    }

    private void dispatchAddType(int position) {
        // A null mAddType makes this String switch throw NullPointerException. Any other unknown
        // value binds nothing, leaving the label and click listener from the layout or from an
        // earlier bind.
        switch (mAddType) {
            case "image":
                updateAddView(true, position);
                break;
            case "video":
                updateAddView(false, position);
                break;
        }
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup viewGroup,
                                                      OnGridItemClickLitener listener,
                                                      String addType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.commonbiz_publisher_media_add_item, viewGroup, false);
        return new CustomizationAddItemViewHolder(view, listener, addType);
    }

    public void onBindData(int position, Activity activity) {
        this.mPosition = position;
        this.mActivity = activity;
        dispatchAddType(position);
    }
}
