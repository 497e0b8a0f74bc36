/*
 * Backs a RecyclerView grid of picked media (MediaUploadModel entries in mDataList) followed by at
 * most one add slot, and turns those entries into post beans for publishing. The first entry's
 * type picks which limit applies: a list led by a video drops the add slot once its size equals
 * maxVideoLimitNum, and a list led by a picture does so at maxImageLimitNum. Upload callbacks
 * reach the list through the three updateState overloads, which match entries by file path, write
 * progress, state and uploaded URLs into the shared models, then redraw the whole grid. getImages
 * and getVideo later read those URLs, plus sizes from the model or the local file, into the public
 * images and videos lists.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationAddItemViewHolder;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationNormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of picked media plus one trailing "add" slot. Entries of type TYPE_PICTURE are
 * gathered as images and TYPE_VIDEO as videos, and the first entry's type decides which
 * limit applies to the whole list.
 */
public class CustomizationDragMediaViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kind strings; IMAGE and VIDEO are handed to the add slot's view holder in
     * onCreateViewHolder.
     */
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String MIXED = "mixed";
    /**
     * Backing list read by every method; being public, it can be changed from outside, and such
     * changes do not call notifyDataSetChanged.
     */
    public ArrayList<MediaUploadModel> mDataList = new ArrayList<MediaUploadModel>();
    /**
     * View types; getItemViewType yields TYPE_NORMAL for positions inside mDataList and
     * TYPE_ADD_IMAGE for the one slot after it.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADD_IMAGE = 1;
    private static final int TYPE_ADD_VIDEO = 2;
    private String mAddType = IMAGE;
    /**
     * When true and the first entry is a video, onBindViewHolder hides the add slot.
     */
    private boolean mIsMutex = true;
    private Activity mActivity;
    private OnGridItemClickLitener mClickListener;
    /**
     * Matched against MediaUploadModel.type; an entry with any other type is left out by both
     * getImages and getVideo.
     */
    public static final int TYPE_VIDEO = 18;
    public static final int TYPE_PICTURE = 17;

    /**
     * 发图数限制
     */
    public int maxImageLimitNum = 9;

    /**
     * 发小视频数限制
     */
    public int maxVideoLimitNum = 1;
    /**
     * Told on every bind whether the list holds any entries.
     */
    private OnDataChangedListener mDataChangedListner;

    /**
     * Reused outputs: getImages and getVideo clear and refill these same instances, so a list
     * returned earlier changes on the next call.
     */
    public List<CustomizationPublisherPostBean.ImageBean> images = new ArrayList<CustomizationPublisherPostBean.ImageBean>();
    public List<CustomizationPublisherPostBean.VideoBean> videos = new ArrayList<CustomizationPublisherPostBean.VideoBean>();

    /**
     * Component config passed unchanged to each media item holder on bind.
     */
    private CustomizationPublisherDataBean.DataBean.ComponentsBean mBean;

    public CustomizationDragMediaViewAdapter(String addType, boolean isMutex, Activity context, CustomizationPublisherDataBean.DataBean.ComponentsBean mBean) {
        mAddType = addType;
        mIsMutex = isMutex;
        mActivity = context;
        this.mBean = mBean;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory fill only outHeight and outWidth, without allocating
     * pixels; the result is ordered {height, width}.
     */
    private int[] readImageSize(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        return new int[]{imageHeight, imageWidth};
    }

    /**
     * Appends without checking either limit; only getItemCount and onBindViewHolder react to the
     * new size.
     */
    public void addData(List<MediaUploadModel> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 获取所有图片信息
     */
    public List<CustomizationPublisherPostBean.ImageBean> getImages() {
        // Rebuilt from scratch on each call, so entries removed since the last call do not linger.
        images.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == TYPE_PICTURE) {
                CustomizationPublisherPostBean.ImageBean imageBean = new CustomizationPublisherPostBean.ImageBean();
                imageBean.url = mDataList.get(i).uploadedUrl;
                // The file is decoded even when the model carries both sizes; the non-null model
                // values below then replace the decoded ones.
                int[] imageWidthHeight = readImageSize(mDataList.get(i).localFilePath);
                imageBean.height = String.valueOf(imageWidthHeight[0]);
                imageBean.width = String.valueOf(imageWidthHeight[1]);
                if (mDataList.get(i).width != null) {
                    imageBean.width = mDataList.get(i).width;
                }
                if (mDataList.get(i).height != null) {
                    imageBean.height = mDataList.get(i).height;
                }
                images.add(imageBean);
            }
        }
        return images;
    }


    @Override
    public int getItemCount() {
        // Example with the default limits: one video gives 1 + 0 = 1 item, three pictures give 3 +
        // 1 = 4, nine pictures give 9 + 0 = 9. The comparison is by equality, so a size above a
        // limit still counts a slot.
        int baseNum = 0;
        if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_VIDEO) {
            if (mDataList.size() == maxVideoLimitNum) {
                baseNum = 0;
            } else {
                baseNum = 1;
            }
        } else if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_PICTURE && mDataList.size() == maxImageLimitNum) {
            baseNum = 0;
        } else {
            baseNum = 1;
        }

        return mDataList.size() + baseNum;
    }

    @Override
    public long getItemId(int position) {
        // Media rows use the model's hash; the add slot uses its position offset by the adapter's
        // hash.
        return (position < mDataList.size() ? mDataList.get(position).hashCode() : position + this.hashCode());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mDataList.size())
            return TYPE_NORMAL;
        else
            return TYPE_ADD_IMAGE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fires on every bound row, not once per data change, so the listener may be called many
        // times per refresh.
        if (null != mDataChangedListner) {
            if (mDataList.size() > 0) {
                mDataChangedListner.onGetUserData();
            } else {
                mDataChangedListner.onDataBeDeleted();
            }
        }
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                ((CustomizationNormalMediaItemViewHolder) holder).bindData(position, mDataList.get(position), mActivity, mBean);
                break;
            case TYPE_ADD_IMAGE:
                // Even with the slot counted for a video list below maxVideoLimitNum, mutex mode
                // keeps it invisible.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_VIDEO) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                // For a picture list this second check overrides the first: with 9 of 9 pictures
                // the slot is hidden, with 8 it is shown.
                if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_PICTURE) {
                    if (getMediaCount() < maxImageLimitNum) {
                        ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                        ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                    } else {
                        ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_ADD_VIDEO:
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_PICTURE) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_VIDEO) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    public int getMediaCount() {
        return mDataList.size();
    }

    /**
     * 获取视频
     */
    public List<CustomizationPublisherPostBean.VideoBean> getVideo(Context context) {
        videos.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == TYPE_VIDEO) {
                CustomizationPublisherPostBean.VideoBean videoBean = new CustomizationPublisherPostBean.VideoBean();
                videoBean.fileUrl = mDataList.get(i).uploadedVideoUrl;
                videoBean.coverImg = mDataList.get(i).uploadedUrl;
                videoBean.mediaCloudFileId = mDataList.get(i).mediaCloudFileId;
                videoBean.recordTime = mDataList.get(i).videoRecordTime;
                String localPath = mDataList.get(i).localFilePath;
                if (localPath.startsWith("content://")) {
                    localPath = ImageUtil.getAbsolutePathFromContentUri(context, localPath);
                }
                int[] imageWidthHeight = readImageSize(localPath);
                videoBean.height = String.valueOf(imageWidthHeight[0]);
                videoBean.width = String.valueOf(imageWidthHeight[1]);
                if (mDataList.get(i).width != null) {
                    videoBean.width = mDataList.get(i).width;
                }
                if (mDataList.get(i).height != null) {
                    videoBean.height = mDataList.get(i).height;
                }
                videos.add(videoBean);
            }
        }

        return videos;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // An unknown viewType returns null.
        switch (viewType) {
            case TYPE_NORMAL:
                holder = CustomizationNormalMediaItemViewHolder.getInstance(parent, mClickListener);
                break;
            case TYPE_ADD_IMAGE:
                holder = CustomizationAddItemViewHolder.getInstance(parent, mClickListener, IMAGE);
                break;
            case TYPE_ADD_VIDEO:
                holder = CustomizationAddItemViewHolder.getInstance(parent, mClickListener, VIDEO);
                break;

        }
        return holder;
    }

    public void removeData(int position) {
        // Positions at or past the end, such as the add slot's, are ignored.
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public void setData(List<MediaUploadModel> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGridItemClickLitener clickListener) {
        this.mClickListener = clickListener;
    }


    public void setmDataChangedListner(OnDataChangedListener dataChangedListner) {
        this.mDataChangedListner = dataChangedListner;
    }

    /**
     * Swap items
     */
    public void swapItem(int fromPosition, int toPosition) {
        /** 判断内容合法性 */
        int size = this.mDataList.size();
        // A target at or past the end, such as the add slot during a drag, leaves the list
        // unchanged.
        if (toPosition >= size) {
            return;
        }

        /** 防止移出界外 */
        int maxPosition = size - 1;
        // Bounds are clamped only from above.
        fromPosition = Math.min(fromPosition, maxPosition);
        toPosition = Math.min(toPosition, maxPosition);

        int position = fromPosition;
        /** 向后移动 */
        if (position < toPosition) {
            // Adjacent swaps shift the item while keeping the others in order: moving 0 to 2 in
            // [A,B,C] gives [B,A,C] then [B,C,A]. No notify call is made here, so the caller must
            // update the view.
            while (position < toPosition) {
                Collections.swap(this.mDataList, position, ++position);
            }
        } else {
            /** 向前移动 */
            while (position > toPosition) {
                Collections.swap(this.mDataList, position, --position);
            }
        }
    }

    public void updateState(PhotoTask photoTask, int state, int progress) {
        if (mDataList != null) {
            // The task key is compared with localFilePath; entries that already have uploadedUrl
            // keep their state.
            String key = photoTask.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel uploadModel = mDataList.get(i);
                if (TextUtils.equals(uploadModel.localFilePath, key) && TextUtils.isEmpty(uploadModel.uploadedUrl)) {
                    // Only picture rows take this progress; a video row whose cover file matches
                    // gets state and task but keeps the progress its video upload sets.
                    if (uploadModel.type == TYPE_PICTURE) {
                        uploadModel.progress = progress;
                    }
                    uploadModel.state = state;
                    uploadModel.photoTask = photoTask;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updateState(VideoTask photoTask, int state, int progress) {
        if (mDataList != null) {
            String key = photoTask.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel uploadModel = mDataList.get(i);
                // Matches by video path while no video URL is stored.
                if (TextUtils.equals(uploadModel.videoPath, key) && TextUtils.isEmpty(uploadModel.uploadedVideoUrl)) {
                    // Matching rows get progress, state and task together; the redraw below runs
                    // even when nothing matched.
                    uploadModel.progress = progress;
                    uploadModel.state = state;
                    uploadModel.videoTask = photoTask;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updateState(String path, String url, String mediaCloudFileId) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel uploadModel = mDataList.get(i);
                if (uploadModel.type == TYPE_VIDEO) {
                    // Stores the video URL for a matching video path. Progress stops at 99
                    // until the cover result sets it to 100.
                    if (TextUtils.equals(uploadModel.videoPath, path) && TextUtils.isEmpty(uploadModel.uploadedVideoUrl)) {
                        uploadModel.uploadedVideoUrl = url;
                        uploadModel.mediaCloudFileId = mediaCloudFileId;
                        uploadModel.progress = 99;
                    } else if (TextUtils.equals(uploadModel.localFilePath, path)) {
                        // A video entry whose cover file matches this path takes this call as its
                        // cover result.
                        uploadModel.uploadedUrl = url;
                        uploadModel.progress = 100;
                        uploadModel.state = 0;
                    }
                } else if (TextUtils.equals(uploadModel.localFilePath, path) && TextUtils.isEmpty(uploadModel.uploadedUrl)) {
                    uploadModel.uploadedUrl = url;
                    uploadModel.progress = 100;
                    uploadModel.state = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

}
