/*
 * Builds the media grid section of a customizable publish page. The constructor adds a media
 * widget to the root layout. bindData then creates the grid adapter from a component bean, wires
 * long-press drag-to-reorder and drag-to-delete through ItemTouchHelper, routes grid clicks to the
 * business handler, and seeds the grid with images or videos from the bean's value map. The
 * adapter's data list is the shared state that the later calls read: checkDataReady,
 * dataNoReadyReason, getImages, getVideo and isMediaUploading. Because bindData is the only place
 * that creates the adapter, it must run before those calls.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.utils.ImageUtils;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationNormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationMediaWidget;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.ImageUtil;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomizationMediaPlugin extends BasePlugin {

    // 拖拽媒体widget
    private CustomizationMediaWidget mWidget;

    /**
     * Used for the real screen height in the delete-zone test, for opening picker pages and for
     * the application context in path conversions.
     */
    private Activity mActivity;
    // 根布局
    private ViewGroup mRootView;
    // 业务处理
    private NewIPublisherBiz mBizHandler;
    /**
     * Stays null until bindData runs. getImages and getVideo then return null, and
     * isMediaUploading returns false.
     */
    private CustomizationDragMediaViewAdapter mediaViewAdapter;
    /**
     * Captured when a drag starts and reused when that drag ends, to delete or shrink the same
     * item.
     */
    private CustomizationNormalMediaItemViewHolder mViewHolder;
    private OnDataChangedListener mDataChangedListener;
    private OnTriggerGridListener mTriggerListener;

    /**
     * The view of the dragged holder. It is brought to front and scaled up on drag start, and
     * scaled back (and hidden if deleted) on drag end.
     */
    private View itemView;
    private boolean mEditable = true;
    /**
     * Set by onChildDrawOver while the dragged item's bottom edge is inside the delete zone, and
     * read once when the drag goes idle.
     */
    private boolean isInDeleteRegion;
    private String mEditablePrompt;//不支持编辑时弹框提示文案


    /**
     * The listener is handed to the adapter inside bindData, so it must be set before bindData to
     * reach the adapter.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    /**
     * Read on every drag callback, so it can be set at any time. While it is null, drag start and
     * end do nothing here and the delete-zone flag never turns on.
     */
    public void setOnTriggerMediaGridListener(OnTriggerGridListener listener) {
        mTriggerListener = listener;
    }

    /**
     * The widget is created and attached right away, so it is in the root layout before any data
     * is bound.
     */
    public CustomizationMediaPlugin(Activity activity, ViewGroup rootView, NewIPublisherBiz biz) {
        mActivity = activity;
        mRootView = rootView;
        mBizHandler = biz;
        mWidget = new CustomizationMediaWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        super.bindData(bean);

        // 创建适配器
        mediaViewAdapter = new CustomizationDragMediaViewAdapter(
                "mixed", true, mActivity, bean);
        // A null limit keeps the adapter's own value. A parsable string such as "6" gives 6, and
        // anything unparsable such as "six" falls back to 9.
        if(bean.getImageMaxSize() != null) {
            try {
                mediaViewAdapter.maxImageLimitNum = Integer.valueOf(bean.getImageMaxSize());
            } catch (NumberFormatException e) {
                // When failed to parse the image limit, use the default value
                mediaViewAdapter.maxImageLimitNum = 9;
            }
        }
        // Same handling as the image limit, with 1 as the fallback for an unparsable string.
        if(bean.getVideoMaxSize() != null){
            try{
                mediaViewAdapter.maxVideoLimitNum = Integer.valueOf(bean.getVideoMaxSize());
            } catch (NumberFormatException e) {
                // When failed to parse the video limit, use the default value
                mediaViewAdapter.maxVideoLimitNum = 1;
            }
        }
        // Only the exact string "false" turns editing off. Values such as "False" or "0" keep it
        // on, and null leaves the current value, which starts as true.
        if(bean.getEditable() != null){//媒体是否可编辑--不设置默认可编辑
            if(bean.getEditable().equals("false")){
                mEditable = false;
            }else{
                mEditable = true;
            }
        }
        // A null or empty prompt falls back to the built-in default text.
        if(bean.getEditablePrompt() != null && !bean.getEditablePrompt().isEmpty()){//不可编辑时编辑按钮弹框提示文案
            mEditablePrompt = bean.getEditablePrompt();
        }else{
            mEditablePrompt = "不支持再次编辑视频~";
        }

        // Stable ids let RecyclerView keep each item's identity while items are swapped during a
        // drag.
        mediaViewAdapter.setHasStableIds(true);
        // The handler receives the adapter, so its add and reset calls further down fill this same
        // grid.
        mBizHandler.setMediaGridAdapter(mediaViewAdapter);
        mediaViewAdapter.setmDataChangedListner(mDataChangedListener);

        // 创建拖拽排序帮助类，并且自定义的相关回调
        final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is off here, so a drag starts only through helper.startDrag.
                // That happens in onLongClickNormalImageItem; the video long-press returns false
                // without starting one.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Grid layouts may drag in all four directions and other layouts only vertically.
            // Swipe flags are zero, so onSwiped is never triggered.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 首先回调的方法 返回int表示是否监听该方向 根据不同的布局，设置不同的拖动方向
                int dragFlags = 0;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int swipeFlags = 0;
                // 最终的动作标识（flags）必须要调用此方法生成
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // 表示拖动item的时候回调
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Targets at or past the media count are refused. For example, with 3 media a
                // target of 3 returns false, so media never move past the media entries.
                if (toPosition >= mediaViewAdapter.getMediaCount()) {
                    return false;
                }
                // The data is swapped before notifying, so the adapter's list and the drawn order
                // agree after each step of the drag.
                mediaViewAdapter.swapItem(fromPosition, toPosition);
                mediaViewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 当拖动选中状态改变的时候回调
                if (mTriggerListener != null) {
                    // On drag start the held item is tracked, lifted above its siblings and scaled
                    // up.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        mTriggerListener.onTriggerDrag();
                        if (viewHolder instanceof CustomizationNormalMediaItemViewHolder) {
                            // 缩放动画
                            mViewHolder = ((CustomizationNormalMediaItemViewHolder)viewHolder);
                            itemView = mViewHolder.mView;
                            itemView.bringToFront();// 拖动的时候需要放到布局的最前面，防止被其他的view盖住
                            mBizHandler.scaleImageItem(itemView, true);
                        }
                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        // On drag end, the flag from onChildDrawOver decides whether to delete.
                        // Every branch scales the item back down.
                        if (isInDeleteRegion) {
                            // 如果处于删除区域内，则删除当前的item
                            if(mEditable) {
                                // The position is read from the holder captured at drag start,
                                // before removeData changes the list.
                                int position = mViewHolder.getAdapterPosition();
                                mediaViewAdapter.removeData(position);
                                itemView.setVisibility(View.GONE);
                                // 缩放动画
                                mBizHandler.scaleImageItem(itemView, false);
                            }else{
                                // When editing is off, the item is kept and the configured prompt
                                // is shown instead.
                                mBizHandler.popToast(mEditablePrompt);
                                // 缩放动画
                                mBizHandler.scaleImageItem(itemView, false);
                            }
                        } else {
                            // 缩放动画
                            mBizHandler.scaleImageItem(itemView, false);
                        }
                        // The listener hears about drag end only after any deletion has been
                        // applied.
                        mTriggerListener.onTriggerOutOfDrag();
                    }
                }
                // super is called after the custom handling so the helper's default selection
                // handling still runs.
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // 判断是否进入删除区域
                if (viewHolder instanceof CustomizationNormalMediaItemViewHolder) {
                    View mView = ((CustomizationNormalMediaItemViewHolder)viewHolder).mView;

                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    // Y is the dragged view's bottom edge in screen coordinates.
                    int Y = location[1] + mView.getHeight();

                    UniApi.getLogger().d("MediaPlugin", "Y:" + Y);
                    // The delete zone is the bottom 69dp of the real screen height. For example,
                    // on a 2340px screen at 3x density the threshold is 2340 - 207 = 2133, and an
                    // item whose bottom reaches 2133 is inside the zone.
                    if (Y >= ScreenUtils.getScreenRealHeight(mActivity) - UIUtils.dip2px(69f)) {

                        // Callbacks fire only when the item crosses the boundary, not on every
                        // frame. So onTriggerDelete runs once per entry and onTriggerOutOfDelete
                        // once per exit.
                        if (!isInDeleteRegion) {
                            if(mTriggerListener != null){
                                isInDeleteRegion = true;
                                mTriggerListener.onTriggerDelete();
                            }
                        }
                    } else {
                        if (isInDeleteRegion) {
                            if(mTriggerListener != null){
                                isInDeleteRegion = false;
                                mTriggerListener.onTriggerOutOfDelete();
                            }
                        }

                    }
                }
            }
        });
        // Attaching to the widget's RecyclerView makes these callbacks apply to the media grid.
        helper.attachToRecyclerView(mWidget.mDgvMedia);

        mediaViewAdapter.setOnItemClickListener(new OnGridItemClickLitener() {

            @Override
            public void onClickAddVideoItem(View view) {
                // Each add or cover click records a tracking event before the handler opens its
                // page.
                UniApi.getUserTracker().uploadClickProps(view, "upload_video", mBizHandler.getBizTypeParam(), ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.add_video");
                if (mBizHandler != null) {
                    mBizHandler.openSelectVideoPage();
                }
            }

            @Override
            public void onClickAddImageItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_image_video", mBizHandler.getBizTypeParam(), ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.add_image_video");
                if (mBizHandler != null) {
                    // The limits parsed in bindData are passed to the picker, so the picker and
                    // the grid use the same caps.
                    mBizHandler.openSelectImageVideoPage(mActivity, mediaViewAdapter.maxImageLimitNum, mediaViewAdapter.maxVideoLimitNum);
                }
            }

            @Override
            public void onClickChangeVideoCoverBtn(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "change_video_cover", null,
                        ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mBizHandler != null) {
                    mBizHandler.goToSelectViedoCoverImg(mActivity);
                }
            }

            @Override
            public void onClickNormalImageItem(View v, int status, int position) {
                // Status 17 previews the whole image list, returning early when there is no media.
                // Status 18 uploads the item's local file again.
                if (status == 17) {
                    if (mBizHandler != null) {
                        if (mediaViewAdapter.getMediaCount() == 0) {
                            return;
                        }
                        mBizHandler.previewImage(position, getMediaInfo(mediaViewAdapter.mDataList));
                    }
                } else if (status == 18) {
                    String path = mediaViewAdapter.mDataList.get(position).localFilePath;
                    mBizHandler.uploadImage2CDN(path);
                }
            }

            @Override
            public boolean onLongClickNormalImageItem(RecyclerView.ViewHolder holder,int position) {
                // Starting the drag by hand is the only way a drag begins, because
                // isLongPressDragEnabled returns false.
                helper.startDrag(holder);
                return true;
            }

            @Override
            public void onClickNormalVideoItem(View view, int status, int position) {
                if (status == 17) {
                    if (mBizHandler != null) {
                        // A position at or past the media count is ignored.
                        if (mediaViewAdapter.getMediaCount() <= position) {
                            return;
                        }
                        String resultUri  = null;

                        if (mediaViewAdapter.mDataList.get(position) != null){
                            resultUri = mediaViewAdapter.mDataList.get(position).videoUri;
                        }

                        String videoUrl = mediaViewAdapter.mDataList.get(position).videoPath;

                        if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                            mBizHandler.previewVideo(videoUrl,null);
                        } else {
                            if (APILevelUtil.isOnAndroidQ() && (!TextUtils.isEmpty(resultUri) && resultUri.startsWith("content://"))){
                                mBizHandler.previewVideo(mediaViewAdapter.mDataList.get(position).videoUri,null);
                            } else {
                                String videoPath = mediaViewAdapter.mDataList.get(position).videoPath;
                                videoPath = SchemeInfo.wrapFile(videoPath);
                                mBizHandler.previewVideo(videoPath,null);
                            }
                        }
                    }
                } else if (status == 18) {
                    // Status 18 hands the whole upload model to the handler for another upload
                    // attempt.
                    mBizHandler.uploadVideo2CDN(mediaViewAdapter.mDataList.get(position));
                }
            }

            @Override
            public boolean onLongClickNormalVideoItem(View view,int position) {
                // Returning false means a long-press on a video neither starts a drag nor consumes
                // the event.
                return false;
            }

            @Override
            public void onItemDelete(View view, int position) {
                // Any failure, such as a stale position out of range, is caught and logged.
                // notifyDataSetChanged redraws the whole grid after a removal.
                try {
                    if (mEditable) {
                        mediaViewAdapter.mDataList.remove(position);
                        mediaViewAdapter.notifyDataSetChanged();
                    } else {
                        mBizHandler.popToast(mEditablePrompt);
                    }
                } catch (Throwable t) {
                    UniApi.getLogger().e("onItemDelete", t.getMessage());
                }
            }
        });

        // The adapter is attached only after its click listener and the touch helper are set up.
        mWidget.mDgvMedia.setAdapter(mediaViewAdapter);
        //关闭嵌套滚动
        mWidget.mDgvMedia.setNestedScrollingEnabled(false);

        // The value map seeds the grid. imageList takes priority, and videoList is used only when
        // imageList is absent.
        if (bean.getValue() != null) {
            try{
                Map valueMap = bean.getValue();
                final List imageList = (List) valueMap.get("imageList");
                List videoList = (List) valueMap.get("videoList");

                //支持外部传链接，把链接中的图片下载下来去填充
                final String needDownload = (String)valueMap.get("needDownload");

                if (imageList != null) {
                    // With needDownload set to "true", each URL is fetched synchronously on a
                    // background executor. Each resulting local path is posted to the main thread
                    // in its own one-item list, so images are added one at a time. Any exception
                    // stops the remaining downloads without notice.
                    if(needDownload != null && needDownload.equals("true")){
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    for (Object list:imageList){
                                        Map<String,Object> dataMap = (Map<String, Object>)list;
                                        String imageUrl = (String)dataMap.get("url");
                                        final ArrayList<String> localImageList = new ArrayList<String>();
                                        localImageList.add(ImageUtils.getImagePathByUrlSync(imageUrl, StaticContext.getContext()));
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mBizHandler.addImagesWithPath(localImageList);
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                }
                            }
                        });
                    } else {
                        // Without a download request, the raw image list is given straight to the
                        // handler.
                        mBizHandler.resetImagesNoUpload(imageList);
                    }
                } else if (videoList != null) {
                    mBizHandler.resetVideosNoUpload(videoList);
                }
            } catch (Exception e){
                // Cast errors from unexpected value types end up here and are logged as a warning.
                UniApi.getLogger().warn("CustomizationMediaPlugin bindData error", e);
            }

        }

    }

    /**
     * Ready means the grid holds at least one media item, whether image or video.
     */
    @Override
    public boolean checkDataReady() {
        if (mediaViewAdapter.getMediaCount() != 0) {
            return true;
        }
        return false;
    }

    @Override
    public String dataNoReadyReason() {
        // Returns null when ready, otherwise the prompt asking the user to upload an image or
        // video.
        if (checkDataReady()) {
            return null;
        }
        return "请上传图片或视频";
    }

    public List<CustomizationPublisherPostBean.ImageBean> getImages() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getImages();
    }

    /**
     * Builds the preview list from the adapter's models, skipping entries with an empty local
     * path. A null or empty input gives an empty list, not null.
     */
    public List<MediaInfo> getMediaInfo(ArrayList<MediaUploadModel> datas) {
        List<MediaInfo> mediaInfos = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            // 转换预览可用的文件数据
            for (MediaUploadModel data : datas) {
                if (TextUtils.isEmpty(data.localFilePath)) {
                    continue;
                }
                String path = data.localFilePath;
                MediaInfo mediaInfo = new MediaInfo();
                // Any path containing "http" anywhere is treated as remote and used unchanged.
                if (!path.contains("http") && !path.contains("https")) {
                    if (!path.startsWith("content://")) {
                        // Plain file paths are turned into content paths first. On Android Q and
                        // later that path is used directly; before Q it goes through SchemeInfo.wrapFile.
                        path = ImageUtil.getContentPathFromAbsolutePath(mActivity.getApplicationContext(), data.localFilePath);
                    }
                    if (APILevelUtil.isOnAndroidQ()) {
                        mediaInfo.setUrl(path);
                    } else {
                        path = SchemeInfo.wrapFile(path);
                        mediaInfo.setUrl(path);
                    }
                } else {
                    mediaInfo.setUrl(path);
                }
                mediaInfos.add(mediaInfo);
            }
        }
        return mediaInfos;
    }

    public List<CustomizationPublisherPostBean.VideoBean> getVideo() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getVideo(mActivity.getApplicationContext());
    }

    /**
     * Returns true at the first model with no uploaded URL and shows a toast as a side effect. The
     * first such model alone decides which message appears. A null or empty list returns false
     * without a toast.
     */
    public boolean isMediaUploading() {
        if (mediaViewAdapter == null) {
            return false;
        }
        if (mediaViewAdapter.mDataList == null || mediaViewAdapter.mDataList.size() <= 0) {
            return false;
        }
        for (MediaUploadModel item : mediaViewAdapter.mDataList) {
            if (TextUtils.isEmpty(item.uploadedUrl)) {
                // 状态4表示上传失败
                if (item.state == 4) {
                    mBizHandler.popToast("有文件上传失败了，请点击重试");
                } else {
                    mBizHandler.popToast("文件上传中，请稍等");
                }
                return true;
            }
        }
        return false;
    }

}
