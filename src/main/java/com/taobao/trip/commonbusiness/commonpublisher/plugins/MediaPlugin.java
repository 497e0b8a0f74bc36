/*
 * Runs the photo and video grid of the publisher form. bindData builds a DragMediaViewAdapter from
 * one component's properties, hands it to the biz handler, and wires an ItemTouchHelper and click
 * callbacks onto the widget's RecyclerView. An item drags only when a long click on an image calls
 * startDrag. While it drags, its screen position decides whether it is over a delete strip at the
 * bottom, and releasing it there removes it from the adapter. The trigger listener hears drag
 * start, entry to and exit from the strip, and drag end. Before bindData, or when properties are
 * null, the adapter stays null and the getters and checks return null or false.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.app.Activity;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.NormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.commonpublisher.widget.MediaWidget;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class MediaPlugin extends BasePlugin {

    private MediaWidget mWidget;

    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    private DragMediaViewAdapter mediaViewAdapter;
    private OnTriggerGridListener mTriggerListener;
    private NormalMediaItemViewHolder mViewHolder;
    private OnDataChangedListener mDataChangedListener;
    private View itemView;
    private Activity mActivity;
    /**
     * Edge flag for the delete strip: it is set on entering and cleared on leaving, so each
     * listener callback fires once per crossing instead of every frame.
     */
    private boolean isInDeleteRegion;

    public MediaPlugin(Activity activity, ViewGroup root, IPublisherBiz bizHandler) {
        mActivity = activity;
        mRootView = root;
        mBizHandler = bizHandler;

        mWidget = new MediaWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean data) {
        super.bindData(data);
        final PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();
        if (propertiesBean == null) {
            // Returning here leaves mediaViewAdapter null, which the getters and checks below
            // treat as nothing bound.
            return;
        }
        mediaViewAdapter = new DragMediaViewAdapter(propertiesBean.getType(), propertiesBean.isMutex());

        // A limit of 0 leaves the adapter's own default in place.
        if (propertiesBean.getImageLimit() != 0) {
            mediaViewAdapter.maxImageLimitNum = propertiesBean.getImageLimit();
        }

        if (propertiesBean.getVideoLimit() != 0) {
            mediaViewAdapter.maxVideoLimitNum = propertiesBean.getVideoLimit();
        }
        mediaViewAdapter.setHasStableIds(true);
        mBizHandler.setMediaGridAdapter(mediaViewAdapter);
        // The listener is read at bind time, so setOnDataChangedListener must be called before
        // bindData for it to reach the adapter.
        mediaViewAdapter.setmDataChangedListner(mDataChangedListener);

        final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts drag in all four directions and lists only vertically; the swipe
                // flags are 0, so items cannot be swiped away.
                int dragFlag = 0;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                final int swipeFlag = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlag);
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Refuses targets past the last media item: with 3 media items at positions 0 to
                // 2, a drop target at position 3 returns false and nothing moves.
                if(toPosition > mediaViewAdapter.getMediaCount()-1){
                    return false;
                }
                // The data swap comes before notifyItemMoved so the adapter's list matches the
                // animated order.
                mediaViewAdapter.swapItem(fromPosition, toPosition);
                mediaViewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (viewHolder instanceof NormalMediaItemViewHolder) {
                    View mView = ((NormalMediaItemViewHolder) viewHolder).mView;
                    int[] xy = new int[2];
                    mView.getLocationOnScreen(xy);
                    int mHeight = mView.getHeight();
                    // Y is the item's bottom edge on screen; the delete strip is the last
                    // dip2px(69) pixels of the real screen height. For example, on a 2340px screen
                    // at 3x density the strip starts at 2340 - 207 = 2133, so an item with top
                    // 2000 and height 150 (bottom 2150) is inside it.
                    int Y = xy[1] + mHeight;
                    UniApi.getLogger().d("MediaPlugin", "Y:" + Y);
                    int realScreenHeight = ScreenUtils.getScreenRealHeight(mActivity);//屏幕真实的高度
                    if (Y >= realScreenHeight - UIUtils.dip2px(69)) {
                        // The flag only changes when a trigger listener is set, so without one the
                        // delete strip is never entered.
                        if (!isInDeleteRegion && mTriggerListener != null) {
                            isInDeleteRegion = true;
                            mTriggerListener.onTriggerDelete();
                        }
                    } else {
                        if (isInDeleteRegion && mTriggerListener != null) {
                            isInDeleteRegion = false;
                            mTriggerListener.onTriggerOutOfDelete();
                        }
                    }

                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is off, so drags start only from startDrag in
                // onLongClickNormalImageItem; video items, whose long click returns false, cannot
                // be dragged.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // All drag bookkeeping, including deletion on release, runs only when a trigger
                // listener is set.
                if (mTriggerListener != null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        mTriggerListener.onTriggerDrag();

                        if (viewHolder instanceof NormalMediaItemViewHolder) {
                            // The dragged holder and its view are kept for the release step, which
                            // reads the holder's adapter position and hides the view.
                            mViewHolder = (NormalMediaItemViewHolder) viewHolder;
                            itemView = mViewHolder.mView;
                            // bringToFront draws the scaled item above its neighbours while it
                            // moves.
                            itemView.bringToFront();
                            mBizHandler.scaleImageItem(itemView, true);
                        }

                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (isInDeleteRegion) {
                            // The item is removed at its current adapter position, so swaps made
                            // during the drag are already counted; the view is hidden before the
                            // next rebind.
                            int deletePos = mViewHolder.getAdapterPosition();
                            mediaViewAdapter.removeData(deletePos);
                            itemView.setVisibility(View.GONE);
                            mBizHandler.scaleImageItem(itemView, false);
                        } else {
                            mBizHandler.scaleImageItem(itemView, false);
                        }
                        mTriggerListener.onTriggerOutOfDrag();
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rebinding every cell once the drag ends redraws the grid from the adapter's list
                // after the swaps or removal above.
                mediaViewAdapter.notifyDataSetChanged();
                super.clearView(recyclerView, viewHolder);
            }
        });
        helper.attachToRecyclerView(mWidget.mDgvMedia);

        mediaViewAdapter.setOnItemClickListener(new OnGridItemClickLitener() {
            @Override
            public void onClickAddImageItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_image", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".media.add_image");
                if (mBizHandler != null) {
                    mBizHandler.openSelectImagePage(mActivity, propertiesBean.getImageLimit());
                }
            }

            @Override
            public void onClickAddVideoItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_video", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".media.add_video");
                if (mBizHandler != null) {
                    mBizHandler.openSelectVideoPage();
                }
            }

            @Override
            public void onClickChangeVideoCoverBtn(View view) {
                if (mBizHandler != null) {
                    mBizHandler.goToSelectViedoCoverImg(mActivity);
                }
            }

            @Override
            public void onClickNormalImageItem(View view, int logicalStatus, int position) {
                // Status 17 previews the local files of the whole list at the tapped position, and
                // status 18 sends that item's localFilePath to uploadImage2CDN; other statuses do
                // nothing.
                if (logicalStatus == 17) {
                    if (mBizHandler != null) {
                        if (mediaViewAdapter.getMediaCount() == 0) {
                            return;
                        }
                        mBizHandler.previewImage(position, getMediaInfo(mediaViewAdapter.mDataList));
                    }
                } else if (logicalStatus == 18) {
                    mBizHandler.uploadImage2CDN(mediaViewAdapter.mDataList.get(position).localFilePath);
                }


            }

            @Override
            public void onClickNormalVideoItem(View view, int logicalStatus, int position) {
                if (logicalStatus == 17) {
                    if (mBizHandler != null) {
                        // Guards the list read: a position at or beyond the media count returns
                        // without previewing.
                        if (mediaViewAdapter.getMediaCount() <= position) {
                            return;
                        }
                        String videoURL = null;
                        if (mediaViewAdapter.mDataList.get(position) != null) {
                            videoURL = mediaViewAdapter.mDataList.get(position).videoUri;
                        }
                        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoURL) && videoURL.startsWith("content://")) {
                            mBizHandler.previewVideo(mediaViewAdapter.mDataList.get(position).videoUri, null);
                        } else {
                            mBizHandler.previewVideo(SchemeInfo.wrapFile(mediaViewAdapter.mDataList.get(position).videoPath), null);
                        }
                    }

                } else if (logicalStatus == 18) {
                    // Status 18 passes the whole model, not just a path, to uploadVideo2CDN.
                    mBizHandler.uploadVideo2CDN(mediaViewAdapter.mDataList.get(position));
                }

            }

            @Override
            public boolean onLongClickNormalImageItem(RecyclerView.ViewHolder viewHolder, int logicalStatus) {
                // Starts the ItemTouchHelper drag on the long-pressed holder; returning true
                // consumes the long click.
                helper.startDrag(viewHolder);
                return true;
            }

            @Override
            public boolean onLongClickNormalVideoItem(View view, int position) {
                return false;
            }

            @Override
            public void onItemDelete(View view, int position) {

            }

        });

        // The adapter is set after the touch helper and the click listener are attached; nested
        // scrolling is turned off so the grid leaves scrolling to the page it sits in.
        mWidget.mDgvMedia.setAdapter(mediaViewAdapter);
        mWidget.mDgvMedia.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean checkDataReady() {
       // Ready once the adapter holds at least one media item; false when nothing was bound.
       return mediaViewAdapter != null && mediaViewAdapter.getMediaCount() != 0;

    }

    public boolean isMediaUploading() {
       if (mediaViewAdapter == null) {
			return false;
		}

		ArrayList<MediaUploadModel> dataList = mediaViewAdapter.mDataList;
		if (dataList == null || dataList.size() <= 0) {
			return false;
		}

		// Stops at the first item without an uploadedUrl, toasts one message for state 4 and
		// another for any other state, then returns true. With three items where only the second
		// lacks a URL, one toast shows and the third is never checked.
		for (MediaUploadModel model : mediaViewAdapter.mDataList) {
			if (TextUtils.isEmpty(model.uploadedUrl)) {
				if (model.state == 4) {
					mBizHandler.popToast("有文件上传失败了，请点击重试");
				} else {
					mBizHandler.popToast("文件上传中，请稍等");
				}
				return true;
			}
		}
		return false;
    }

	/**
	 * Builds the preview list from items with a localFilePath and skips the rest. The result is
	 * never null, and empty for null or empty input. On Android Q the path is used as is,
	 * otherwise through SchemeInfo.wrapFile.
	 */
	public List<MediaInfo> getMediaInfo(ArrayList<MediaUploadModel> models) {
		List<MediaInfo> mList = new ArrayList<>();
		if (models != null && models.size() > 0) {
			for (MediaUploadModel value : models) {
				if (!TextUtils.isEmpty(value.localFilePath)) {

					MediaInfo auditImages = new MediaInfo();
					if(APILevelUtil.isOnAndroidQ()){
						auditImages.setUrl(value.localFilePath);
					}else {
						auditImages.setUrl(SchemeInfo.wrapFile(value.localFilePath));
					}
					mList.add(auditImages);
				}
			}
			return mList;
		} else {
			return mList;
		}
	}

    /**
     * Returns null rather than an empty list when bindData has not created the adapter; getVideo
     * does the same.
     */
    public List<PublisherPostBean.ImagesBean> getImages() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getImages();
    }

    public List<PublisherPostBean.VideoBean> getVideo() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getVideo();
    }

    public void setOnTriggerMediaGridListener(OnTriggerGridListener mTriggerListener) {
        // Read on every touch callback, so it can be set before or after bindData; while it is
        // null, drag and delete handling is skipped.
        this.mTriggerListener = mTriggerListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

}
