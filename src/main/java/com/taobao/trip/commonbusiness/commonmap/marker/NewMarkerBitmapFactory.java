/*
 * Turns map marker data into bitmaps. It inflates a view holder chosen by the marker's style,
 * fills in the icon and title, measures and draws the view off-screen, and caches each bitmap
 * against its MarkerData. Network markers first get a placeholder image. updateNetMarkerBitmap
 * then loads the real image asynchronously with Phenix, crops it to a circle, draws it into one
 * shared holder, and sets the result on the TripMarker. Those results are cached weakly by URL in
 * mNetMarkerCacheList. The info-window holder and the selected-marker holder are single instances
 * that are reset on each use, so the same View comes back on every call.
 */
package com.taobao.trip.commonbusiness.commonmap.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MarkerViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MixViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.PureTextViewHolder;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NewMarkerBitmapFactory extends AbsMarkerBitmapFactory {
	
	private static final String TAG = NewMarkerBitmapFactory.class.getSimpleName();
    public static final int ICON_WIDTH_SMALL = 24;
    public static final int ICON_HIGHT_SMALL = 28;
    public static final int ICON_WIDTH_LARGE = 35;
    public static final int ICON_HIGHT_LARGE = 41;

    /**
     * Style codes read from MarkerData.getStyle(): "2" means text only, "1" means image only. Any
     * other style, null included, falls through to the mix or normal layout.
     */
    public static final String TYPE_ONLY_IMAGE = "1";
    public static final String TYPE_NO_IMAGE = "2";
	/**
	 * 混合样式类型
	 * 上下排列
	 */
	public static final String MIX_TYPE_TOP_BOTTOM = "1";
	/**
	 * 混合样式类型
	 * 左右排列
	 */
	public static final String MIX_TYPE_LEFT_RIGHT = "2";

    /**
     * Type codes are compared, case-sensitively, with MarkerData.getType() in getTypeIconRes.
     * "country" and "activity" have no case there, so they get the default icon.
     */
    public static final String TYPE_COUNTRY = "country";//国家
    public static final String TYPE_CITY = "city";//城市
    public static final String TYPE_SCENE = "scene";//景点
    public static final String TYPE_PIER = "pier";//码头
    public static final String TYPE_SERVICE = "service";//服务
    public static final String TYPE_COMMUNICATION = "car";//出行
    public static final String TYPE_ENTRANCE = "entrance";//入口
    public static final String TYPE_TICKET = "ticket";//门票
    public static final String TYPE_FOOD = "eat";//餐饮
    public static final String TYPE_FUN = "fun";//活动
    public static final String TYPE_PLAY = "PLAY";//玩
    public static final String TYPE_ACTIVITY = "activity";//活动
    public static final String TYPE_HOTEL = "hotel";//酒店住宿
    public static final String TYPE_SHOPPING = "shopping";//购物
    public static final String TYPE_PARK = "park";//停车
    public static final String TYPE_TOILET = "toilet";//公共厕所
    public static final String TYPE_OTHER = "other";//其他

    /**
     * Created lazily. clearPoiViewHolder drops it, so the next getPoiInfoWindow call inflates a
     * fresh layout.
     */
    private PoiInfoViewHolder mPoiInfoViewHolder;
    /**
     * Shared by both Phenix callbacks. Each render overwrites its icon, so only the bitmap copied
     * from it is kept per marker.
     */
    private MarkerViewHolder mSelectedViewHolder;
    /**
     * marker bitmap缓存，用于复用
     */
    private HashMap<MarkerData, Bitmap> mMarkerCacheList = new HashMap<>();
    private Context mContext;

	public NewMarkerBitmapFactory(Context context) {
		super();
        // Keeping the application context means holders inflated later do not hold on to a
        // caller's Activity.
        mContext = context.getApplicationContext();
	}
	
	/**
	 * Returns -1 only for a null or empty type, and then the caller leaves the layout's own icon
	 * in place. Every non-empty type maps to some icon: "eat" gives the restaurant icon, while
	 * "Eat" falls to the default.
	 */
	private int getTypeIconRes(MarkerData markerData) {
		int res = -1;
		String type = markerData.getType();
        if (TextUtils.isEmpty(type)) {
            return res;
        }
        
        int icon = -1;
        switch (type) {
            case TYPE_SCENE:
                icon = R.drawable.map_scenic_icon;
                break;
            case TYPE_FUN:
                icon = R.drawable.map_activity_icon;
                break;
            case TYPE_ENTRANCE:
                icon = R.drawable.map_entrance_icon;
                break;
            case TYPE_FOOD:
                icon = R.drawable.map_restaurant_icon;
                break;
            case TYPE_PLAY:
                icon = R.drawable.map_play_icon;
                break;
            case TYPE_TICKET:
                icon = R.drawable.map_ticket_icon;
                break;
            case TYPE_SHOPPING:
                icon = R.drawable.map_shopping_icon;
                break;
            case TYPE_HOTEL:
                icon = R.drawable.map_hotel_icon;
                break;
            case TYPE_COMMUNICATION:
                icon = R.drawable.map_communication_icon;
                break;
            case TYPE_PARK:
                icon = R.drawable.map_park_icon;
                break;
            case TYPE_PIER:
                icon = R.drawable.map_pier_icon;
                break;
            case TYPE_SERVICE:
                icon = R.drawable.map_service_icon;
                break;
            case TYPE_TOILET:
                icon = R.drawable.map_ticket_icon;
                break;
            case TYPE_OTHER:
                icon = R.drawable.map_other_icon;
                break;
            case TYPE_CITY:
            	icon = R.drawable.transparent ;
                break;
            default:
                icon = R.drawable.map_default_icon;
                break;
        }
		
		return icon;
	}
	
	 /**
     * 根据数据的样式创建对应的marker holder
     * @param data
     * @return
     */
    private MarkerViewHolder createHolderForData(MarkerData data) {
    	// Chooses the layout from the style, then zooms it for the selected flag. It also replaces
    	// the anchor that createMarkerBitmap set on data with the holder's own anchor for that
    	// flag.
    	MarkerViewHolder mViewHolder = null;
    	if(TYPE_NO_IMAGE.equals(data.getStyle())){//纯文字
    		mViewHolder = createPureTextHolder();
    	}else if(TYPE_ONLY_IMAGE.equals(data.getStyle())){//样式image
    		mViewHolder = createNoTitleHolder();
    	}else {
    		mViewHolder = createMixOrNormalHolder(data);
    	}
    	
    	mViewHolder.zoomSize(data.isSelect());
        data.setAnchor(mViewHolder.getMarkerAnchor(data.isSelect()));
        return mViewHolder;
    }

	/**
	 * 创建混合和标准marker
	 * @return
	 */
	private MarkerViewHolder createMixOrNormalHolder(MarkerData data) {
		// Calling equals on the constant handles a null mixType; every value other than "2" gives
		// a normal holder.
		if(MIX_TYPE_LEFT_RIGHT.equals(data.getMixType())){
    		return new MixViewHolder(mContext);
		}
		//normal marker
    	return createNormalHolder();
	}
	
	/**
	 * 创建标准的holder
	 * @return
	 */
	private MarkerViewHolder createNormalHolder() {
		return new NormalViewHolder(mContext);
	}

	/**
	 * Inflates only on the first call. Every call clears both texts and the click listener, so
	 * content from the last window does not carry over.
	 */
	private PoiInfoViewHolder getPoiInfoViewHolder() {
        if (mPoiInfoViewHolder == null) {
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(
                    mContext,
                    R.layout.destination_poi_map_poi_info_window,
                    null
            );
            mPoiInfoViewHolder.mTvTitle = (TextView) mPoiInfoViewHolder.view.findViewById(R.id.destination_poi_map_poi_info_window_title);
            mPoiInfoViewHolder.mTvInfo = (TextView) mPoiInfoViewHolder.view.findViewById(R.id.destination_poi_map_poi_info_window_info);
            mPoiInfoViewHolder.mBtn = (TextView) mPoiInfoViewHolder.view.findViewById(R.id.destination_poi_map_poi_info_window_navigation);
        }
        mPoiInfoViewHolder.mTvTitle.setText("");
        mPoiInfoViewHolder.mTvInfo.setText("");
        mPoiInfoViewHolder.mBtn.setOnClickListener(null);
        return mPoiInfoViewHolder;
    }
	
    /**
     * 创建没有文字描述的marker holder
     * @return
     */
    private MarkerViewHolder createNoTitleHolder() {
        // Uses the normal layout with its small title hidden. createMarkerBitmap keeps it hidden
        // for image-only style by skipping the step that makes the title visible.
        MarkerViewHolder viewHolder = createNormalHolder();
        viewHolder.mTvSmallTitle.setVisibility(View.GONE);
        return viewHolder;
    }
    
    /**
     * 创建纯文字的类型
     * @return
     */
    private MarkerViewHolder createPureTextHolder() {
    	return new PureTextViewHolder(mContext);
	}
    
    /**
     * Each call resets the icon to transparent and visible, so the callbacks start from a blank
     * image.
     */
    private MarkerViewHolder getSelectedViewHolder() {
        if (mSelectedViewHolder == null) {
            mSelectedViewHolder = new MarkerViewHolder();
            mSelectedViewHolder.view = (RelativeLayout) View.inflate(
                    mContext,
                    R.layout.destination_poi_map_selected_marker,
                    null
            );
            mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view.findViewById(R.id.destination_poi_map_marker_icon);
            mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view.findViewById(R.id.tv_poi_small_title);
        }
        mSelectedViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mSelectedViewHolder.mIvIcon.setVisibility(View.VISIBLE);
        return mSelectedViewHolder;
    }
	
	 /**
	  * Measuring with UNSPECIFIED lets the view take its natural size; it is then laid out at the
	  * origin and drawn to its drawing cache. The cache is copied so the returned bitmap does not
	  * depend on that cache. On OutOfMemoryError it retries as ARGB_4444, which uses 2 bytes per
	  * pixel instead of 4. Any other failure is logged and null is returned, as it is for a null
	  * view.
	  */
	 private Bitmap viewToBitmap(View view) {
	        Bitmap bitmap = null;
	        if (view != null) {
	            try {
	                // Holders are reused, so an old cache from a previous render is thrown away
	                // first.
	                view.destroyDrawingCache();
	                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	                        View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
	                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	                view.buildDrawingCache();
	                try {
	                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
	                } catch (OutOfMemoryError e) {
	                	UniApi.getLogger().warn(TAG, e);
	                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
	                }
	            } catch (Throwable e) {
	            	UniApi.getLogger().warn(TAG, e);
	            }
	        }
	        return bitmap;
	    }
	
	public void clearPoiViewHolder() {
        mPoiInfoViewHolder = null;
    }

	@Override
    public Bitmap createMarkerBitmap(MarkerData data) {
        if (data == null) {
            return null;
        }

        // Default anchor is the centre (0.5, 0.5). Text-only markers anchor at bottom centre (0.5,
        // 1). Left-right mix markers use (0.1, 1) whether selected or not. On a cache miss,
        // createHolderForData overwrites this anchor.
        Float[] anchor = {0.5f, 0.5f};
        if (TYPE_NO_IMAGE.equals(data.getStyle())) {//无图片类型的标注
            anchor[0] = 0.5f;
            anchor[1] = 1f;
        }else if (TYPE_ONLY_IMAGE.equals(data.getStyle())){//仅图片类型的标注
            anchor[0] = 0.5f;
            anchor[1] = 0.5f;
        }else {
        	if (MIX_TYPE_LEFT_RIGHT.equals(data.getMixType())) {
                if (data.isSelect()) {
                    anchor[0] = 0.1f;
                    anchor[1] = 1f;
                } else {
                    anchor[0] = 0.1f;
                    anchor[1] = 1f;
                }
            } 
		}
        data.setAnchor(anchor);
        //先从mMarkerCacheList中去取
        Bitmap bitmap = mMarkerCacheList.get(data);
        if(bitmap != null){
        	return bitmap;
        }
        
        // Reached only on a miss: a new holder is built for each uncached MarkerData.
        MarkerViewHolder viewHolder = createHolderForData(data);
        
        /* 根据数据类型设置对应图标 */
        if (data.isNetMarker()) {
            // 如果是线上的，先使用全局占位图
            viewHolder.mIvIcon.setVisibility(View.VISIBLE);
            viewHolder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
        } else {
            // For image-only style the title stays as createNoTitleHolder left it, which is
            // hidden.
            if (!TYPE_ONLY_IMAGE.equals(data.getStyle())) {
                viewHolder.mTvSmallTitle.setVisibility(View.VISIBLE);
            }
            int resId = getTypeIconRes(data);
            // With -1 the layout's default icon is kept.
            if (resId != -1) {
            	viewHolder.mIvIcon.setImageResource(resId);
            }
        }
        /*设置标题*/
        if (!TextUtils.isEmpty(data.getPoiTitle()) && viewHolder.mTvSmallTitle != null && !TYPE_ONLY_IMAGE.equals(data.getStyle())) {
        	viewHolder.mTvSmallTitle.setText(data.getPoiTitle());
        }
        
        // The cast assumes that any holder with a non-null mSubTitle is a MixViewHolder.
        if (!TextUtils.isEmpty(data.getSubTitle()) && viewHolder.mSubTitle != null) {
            //内容发生变化时重新测量View大小
            ((MixViewHolder)viewHolder).resizeViewHolderWithContent(data.getPoiTitle(), data.getSubTitle());
        }
        //将viewHolder的View转换成Bitmap
        bitmap = viewToBitmap(viewHolder.view);
        // A failed render is not cached, so the next call for the same data tries again.
        if (bitmap != null) {
        	mMarkerCacheList.put(data, bitmap);
        }
        return bitmap;
    }

    /**
     * 从缓存中获取url对应的bitmap
     *
     * @param url 对应的url
     * @return url对应的bitmap，没有缓存时返回null
     */
    @Override
    public Bitmap getMarkerBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WeakReference<Bitmap> weakReference = mNetMarkerCacheList.get(url);
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }
        return null;
    }
    
    /**
     * An empty title or info leaves that text blank, because the getter cleared it. A null
     * listener removes any earlier click handler.
     */
    public View getPoiInfoWindow(String title, String info, View.OnClickListener listener) {
        PoiInfoViewHolder viewHolder = getPoiInfoViewHolder();
        if (!TextUtils.isEmpty(title)) {
            viewHolder.mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(info)) {
            viewHolder.mTvInfo.setText(info);
        }
        viewHolder.mBtn.setOnClickListener(listener);
        return viewHolder.view;
    }
    
    /**
     * 根据网络标注信息更新
     * @param url
     * @param marker
     */
	@Override
	public void updateNetMarkerBitmap(final String url, final TripMarker marker) {
		 if (marker == null || TextUtils.isEmpty(url)) {
	            return;
	        }

	        Bitmap bitmap = getMarkerBitmapFromCache(url);
	        if (bitmap != null) {
	            marker.setIcon(bitmap);
	            return;
	        }


	        Phenix.instance().load(url).bitmapProcessors(new CropCircleBitmapProcessor()).succListener(new IPhenixListener<SuccPhenixEvent>() {
	            @Override
	            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
	                if (marker == null) {
	                    return false;
	                }
	                try {
	                    // The placeholder is set first, so a null drawable still renders as the
	                    // default network icon.
	                    MarkerViewHolder holder = getSelectedViewHolder();
	                    holder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
	                    BitmapDrawable result = succPhenixEvent.getDrawable();
	                    if (result != null) {
	                        if (result instanceof ReleasableBitmapDrawable) {
	                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).release();
	                        }
	                        holder.mIvIcon.setImageBitmap(result.getBitmap());
	                    }
	                    Bitmap bitmap = viewToBitmap(holder.view);
	                    if (bitmap != null) {
	                        // Cached weakly under the url, so later calls reuse it only while
	                        // something else still holds the bitmap.
	                        mNetMarkerCacheList.put(url, new WeakReference<Bitmap>(bitmap));
	                        marker.setIcon(bitmap);
	                    }
	                } catch (Throwable throwable) {
	                    UniApi.getLogger().warn(TAG, throwable);
	                }
	                return true;
	            }
	        }).failListener(new IPhenixListener<FailPhenixEvent>() {
	            @Override
	            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
	                if (marker == null) {
	                    return false;
	                }
	                try {
	                    // On failure the placeholder is drawn but nothing is cached, so a later
	                    // call for the same url tries the load again.
	                    MarkerViewHolder holder = getSelectedViewHolder();
	                    holder.mIvIcon.setVisibility(View.VISIBLE);
	                    holder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
	                    Bitmap bitmap = viewToBitmap(holder.view);
	                    if (bitmap != null) {
	                    	marker.setIcon(bitmap);
	                    }
	                } catch (Throwable throwable) {
	                	throwable.printStackTrace();
	                }
	                return true;
	            }
	        }).fetch();
		
	}

    /**
     * Holds the inflated info-window layout and its three text views between calls.
     */
    class PoiInfoViewHolder {
        private ViewGroup view;
        private TextView mTvTitle;
        private TextView mTvInfo;
        private TextView mBtn;
    }

}
