/*
 * Backs a RecyclerView grid of picked media that ends in one or two add tiles. The media rows come
 * from mDataList. Drag code reorders them through swapItem, and upload callbacks find rows by
 * local path through the updateState overloads. getImages and getVideo later turn the rows into
 * post beans. Row positions up to mDataList.size() - 1 are media. Any later position is an add
 * tile, whose kind depends on mAddType, and whose visibility depends on mIsMutex and on the type
 * of the first item.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.AddItemViewHolder;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.NormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragMediaViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for mAddType: IMAGE gives one add-image tile, VIDEO gives one add-video tile, and
     * MIXED can give both, as getItemCount and getItemViewType show.
     */
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String MIXED = "mixed";

    /**
     * RecyclerView view types returned by getItemViewType; they are separate from the TYPE_PICTURE
     * and TYPE_VIDEO media types below.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADD_IMAGE = 1;
    private static final int TYPE_ADD_VIDEO = 2;

    /**
     * These values are stored in MediaUploadModel.type: 17 marks an image and 18 a video.
     */
    public static final int TYPE_PICTURE = 17;
    public static final int TYPE_VIDEO = 18;

    /**
     * swapItem reorders this list without calling any notify method, while setData, addData and
     * removeData each call notifyDataSetChanged.
     */
    public ArrayList<MediaUploadModel> mDataList = new ArrayList<>();
    //设置添加按钮的行为
    private String mAddType = IMAGE;
    /**
     * When true, a picture in the first slot hides the add-video tile, and a video there hides the
     * add-image tile, in onBindViewHolder.
     */
    private boolean mIsMutex = true;

    private OnGridItemClickLitener mClickListener;
    private OnDataChangedListener mDataChangedListner;

    /**
     * When the first item is a picture, the add-image tile is hidden once getMediaCount() reaches
     * this value; for example, 9 images with a limit of 9 hides it.
     */
    public int maxImageLimitNum = 9;
    public int maxVideoLimitNum = 1;

    /**
     * Reused output lists that getImages and getVideo clear and refill, so a list returned earlier
     * changes on the next call.
     */
    public List<PublisherPostBean.ImagesBean> images = new ArrayList<>();
    public List<PublisherPostBean.VideoBean> videos = new ArrayList<>();

    /**
     * Setting inJustDecodeBounds reads only the file header and allocates no bitmap; the result is
     * {height, width}, and Android reports -1 for both when the file can't be decoded.
     */
    private int[] getImageSize(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);

        int height = options.outHeight;
        int width = options.outWidth;


        return new int[]{height, width};

    }

    public DragMediaViewAdapter(String addType, boolean isMutex) {
        this.mAddType = addType;
        this.mIsMutex = isMutex;
    }

    /**
     * Moves one item to a new slot with adjacent swaps, shifting the items in between. From 0 to 2
     * on [A,B,C,D] swaps 0/1 and then 1/2, giving [B,C,A,D]. A target at or past the list size
     * points at an add tile and is ignored.
     */
    public void swapItem(int fromPosition, int toPosition) {
        int itemCount = mDataList.size();
        if (toPosition >= itemCount) {
            // 最后一个item视为"ADD"（添加）,不允许拖动。
            return;
        }

        // fromPosition is clamped to the last media index, so a drag that starts on an add tile
        // acts on the last media item.
        itemCount -= 1;
        fromPosition = Math.min(fromPosition, itemCount);
        toPosition = Math.min(toPosition, itemCount);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataList, i, i - 1);
            }
        }
    }

    public void setData(List<MediaUploadModel> mediaList) {
        mDataList.clear();
        mDataList.addAll(mediaList);
        notifyDataSetChanged();
    }

    /**
     * Appends as given; it checks neither duplicates nor maxImageLimitNum.
     */
    public void addData(List<MediaUploadModel> mediaList) {
        mDataList.addAll(mediaList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these three types; any other value would return null.
        switch (viewType) {
            case TYPE_ADD_IMAGE:
                return AddItemViewHolder.getInstance(parent, mClickListener, IMAGE);
            case TYPE_ADD_VIDEO:
                return AddItemViewHolder.getInstance(parent, mClickListener, VIDEO);
            case TYPE_NORMAL:
                return NormalMediaItemViewHolder.getInstance(parent, mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs on every row bind, so one refresh can notify the listener several times:
        // onGetUserData while media exist, onDataBeDeleted when the list is empty.
        if (mDataChangedListner != null) {
            if (mDataList.size() > 0) {
                mDataChangedListner.onGetUserData();
            } else {
                mDataChangedListner.onDataBeDeleted();
            }
        }

        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                ((NormalMediaItemViewHolder)holder).bindData(position, mDataList.get(position));
                break;
            case TYPE_ADD_IMAGE:
                // Only the first item's type is consulted here. Mutex mode hides the tile when a
                // video leads, and otherwise the tile is bound, shown and logged for exposure.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList)
                        && mDataList.get(0).type == TYPE_VIDEO) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((AddItemViewHolder) holder).onBindData(position);
                    ((AddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                    ExposureLoggingUtil.exposureLogging(((AddItemViewHolder) holder).mView
                            , ZenvelixPublisherActivity.sSpmAB + ".media.add_image");
                }

                // This check runs after the mutex one, so when a picture leads it alone decides
                // visibility: shown while the media count is below maxImageLimitNum, hidden at or
                // above it.
                if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == TYPE_PICTURE) {
                    if (getMediaCount() < maxImageLimitNum) {
                        ((AddItemViewHolder) holder).onBindData(position);
                        ((AddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                    } else {
                        ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                    }

                }
                break;
            case TYPE_ADD_VIDEO:
                // Mutex mode hides the add-video tile when a picture leads the list.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList)
                        && mDataList.get(0).type == TYPE_PICTURE) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((AddItemViewHolder) holder).onBindData(position);
                    ((AddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                // This check runs after the mutex one and sets the visibility the tile ends with:
                // hidden when a video leads, otherwise bound, shown and logged for exposure.
                if (CollectionUtils.isNotEmpty(mDataList)
                        && mDataList.get(0).type == TYPE_VIDEO) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((AddItemViewHolder) holder).onBindData(position);
                    ((AddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                    ExposureLoggingUtil.exposureLogging(((AddItemViewHolder) holder).mView
                            , ZenvelixPublisherActivity.sSpmAB + ".media.add_video");
                }

                break;
        }
    }


    @Override
    public long getItemId(int position) {
        // Media rows use their model's hashCode, so an item keeps its id when it is dragged. Add
        // tiles use position plus this adapter's hashCode.
        return position < mDataList.size() ? mDataList.get(position).hashCode() : position + this.hashCode();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: MIXED, not mutex, two media. getItemCount gives 4, positions 0–1 are normal,
        // position 2 goes to the private overload (add-image, since MIXED isn't VIDEO), and
        // position 3 falls through to add-video.
        if (position < mDataList.size()) {
            return TYPE_NORMAL;
        } else if (position == mDataList.size()){
            return getItemViewType();
        } else {
            return TYPE_ADD_VIDEO;
        }
    }

    @Override
    public int getItemCount() {
        // MIXED shows both add tiles unless mutex mode already holds media, in which case it shows
        // one. Every other mode always shows one.
        if (MIXED.equals(mAddType)) {
            //互斥模式下已有媒体时只显示一个添加按钮
            if (mIsMutex && CollectionUtils.isNotEmpty(mDataList)) {
                return mDataList.size() + 1;
            } else {
                return mDataList.size() + 2;
            }
        } else {
            return mDataList.size() + 1;
        }
    }

    /**
     * Only VIDEO maps to the add-video tile; IMAGE and MIXED both map to add-image, which is why
     * MIXED puts its add-video tile one position later.
     */
    private int getItemViewType() {
        return VIDEO.equals(mAddType) ? TYPE_ADD_VIDEO : TYPE_ADD_IMAGE;
    }

    public void setOnItemClickListener(OnGridItemClickLitener listener) {
        this.mClickListener = listener;
    }

    public void setmDataChangedListner(OnDataChangedListener listner) {
        this.mDataChangedListner = listner;
    }

    public void removeData(int position) {
        // Positions at or past the list size are add tiles and are ignored; a negative position
        // would throw from ArrayList.remove.
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Finds rows by localFilePath against the task key and skips rows that already have
     * uploadedUrl. Progress is copied only to picture rows. A video row whose cover matches the
     * path takes the state and task but keeps its own progress.
     */
    public void updateState(PhotoTask photoTask, int state, int progress) {
        if (mDataList != null) {
            String key = photoTask.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel mediaModel = mDataList.get(i);
                if (TextUtils.equals(mediaModel.localFilePath, key)
                        && TextUtils.isEmpty(mediaModel.uploadedUrl)) {
                    if (mediaModel.type == TYPE_PICTURE) {
                        mediaModel.progress = progress;
                    }

                    mediaModel.state = state;
                    mediaModel.photoTask = photoTask;
                }
            }
        }
        // Called even when nothing matched, so each report rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * Matches by videoPath and only while no video URL is stored.
     */
    public void updateState(VideoTask task, int state, int progress) {
        if (mDataList != null) {
            String key = task.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel mediaModel = mDataList.get(i);
                if (TextUtils.equals(mediaModel.videoPath, key)
                        && TextUtils.isEmpty(mediaModel.uploadedVideoUrl)) {
                    // Unlike the photo overload, progress is set on every matching row whatever
                    // its type.
                    mediaModel.progress = progress;
                    mediaModel.state = state;
                    mediaModel.videoTask = task;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a finished upload. For a video item with a matching video path and no video URL yet,
     * the URL is stored as the video URL and progress stops at 99. Any other
     * video item whose local path equals the key takes url as its cover. Image items take the
     * URL only when the path matches and no URL is stored yet.
     */
    public void updateState(String key, String url, String mediaCloudFileId) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel mediaModel = mDataList.get(i);
                if (mediaModel.type == TYPE_VIDEO) {
                    if (TextUtils.equals(mediaModel.videoPath, key)
                            && TextUtils.isEmpty(mediaModel.uploadedVideoUrl)) {
                        mediaModel.uploadedVideoUrl = url;
                        mediaModel.mediaCloudFileId = mediaCloudFileId;
                        // State is left unchanged in this branch, while the cover and image
                        // branches below reset it to 0.
                        mediaModel.progress = 99;
                    } else if (TextUtils.equals(mediaModel.localFilePath, key)) {
                        mediaModel.uploadedUrl = url;
                        mediaModel.progress = 100;
                        mediaModel.state = 0;
                    }
                } else {
                    if (TextUtils.equals(mediaModel.localFilePath, key)
                            && TextUtils.isEmpty(mediaModel.uploadedUrl)) {
                        mediaModel.uploadedUrl = url;
                        mediaModel.progress = 100;
                        mediaModel.state = 0;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts media rows only; the add tiles aren't included.
     */
    public int getMediaCount() {
        return mDataList.size();
    }

    /**
     * Only picture rows produce beans. An image whose upload hasn't finished yields a bean with
     * whatever uploadedUrl holds. Each call reads every local file header on the calling thread.
     */
    public List<PublisherPostBean.ImagesBean> getImages() {
        images.clear();

        for ( int i = 0 ; i < mDataList.size() ; i++ ) {
            if (mDataList.get(i).type == TYPE_PICTURE) {
                PublisherPostBean.ImagesBean imagesBean = new PublisherPostBean.ImagesBean();
                imagesBean.url = mDataList.get(i).uploadedUrl;
                int[] size = getImageSize(mDataList.get(i).localFilePath);
                imagesBean.height = size[0];
                imagesBean.width = size[1];
                images.add(imagesBean);
            }
        }


        return images;
    }


    /**
     * The cover URL comes from uploadedUrl, which the cover branch of updateState(String, String,
     * String) fills. Width and height come from decoding localFilePath, not the video file.
     */
    public List<PublisherPostBean.VideoBean> getVideo() {
        videos.clear();

        for ( int i = 0 ; i < mDataList.size() ; i++ ) {
            if (mDataList.get(i).type == TYPE_VIDEO) {
                PublisherPostBean.VideoBean bean = new PublisherPostBean.VideoBean();
                bean.fileUrl = mDataList.get(i).uploadedVideoUrl;
                bean.coverImg = mDataList.get(i).uploadedUrl;
                bean.mediaCloudFileId = mDataList.get(i).mediaCloudFileId;
                bean.recordTime = mDataList.get(i).videoRecordTime;
                int[] size = getImageSize(mDataList.get(i).localFilePath);
                bean.height = size[0];
                bean.width = size[1];
                videos.add(bean);
            }
        }

        return videos;
    }

}
