/*
 * Renders map marker icons by filling Android views with POI data and drawing them off-screen into
 * bitmaps. createMarkerBitmap picks a view holder from the marker's flags, fills it by type and
 * index, passes its root view to viewToBitmap, and stores the result in a weak-reference cache
 * keyed by the MarkerData. The normal, selected and info-window holders are inflated once and
 * reset each time they are fetched, so one render must finish before the next call reuses the
 * holder. updateNetMarkerBitmap loads a remote image with Phenix, draws it into the shared
 * selected holder and sets it on the TripMarker from a callback.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MarkerBitmapFactory extends AbsMarkerBitmapFactory {
    private static final String TAG = "MarkerBitmapFactory";
    private Context mContext;
    /**
     * Reusable holders are created lazily on first use, and every getter resets their text and
     * images before returning them.
     */
    private MarkerViewHolder mNormalViewHolder;
    private MarkerViewHolder mSelectedViewHolder;
    private PoiInfoViewHolder mPoiInfoViewHolder;

    /**
     * Bitmaps from createMarkerBitmap, keyed by MarkerData, so a lookup hits only when
     * MarkerData's equals and hashCode match. Weak references let the garbage collector reclaim a
     * bitmap; its entry then stays in the map and is overwritten on the next render.
     */
    private HashMap<MarkerData, WeakReference<Bitmap>> mMarkerCacheList = new HashMap<>();

    public static final String TYPE_CITY = "city";//市级别的POI类型数据
    public static final String TYPE_COUNTRY = "country";//国级别的POI类型数据

    public MarkerBitmapFactory(Context context) {
        // Inflating with the application context means the holders keep no reference to the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Maps a POI type to the background behind the number text. Null, empty, unknown and SCENIC
     * types keep the green default. COMMUNATION yields 0, and setBackgroundResource(0) removes the
     * background.
     */
    private int getMarkerBackgroundRes(String type) {
        int resId = R.drawable.destination_shape_marker_bg_green;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HOTEL":
                    resId = R.drawable.destination_shape_marker_bg_red_1;
                    break;
                case "RESTAURANT":
                    resId = R.drawable.destination_shape_marker_bg_red_2;
                    break;
                case "PLAY":
                    resId = R.drawable.destination_shape_marker_bg_pink;
                    break;
                case "SHOPPING":
                    resId = R.drawable.destination_shape_marker_bg_orange;
                    break;
                case "SCENIC":
                    break;
                case "city":
                    resId = R.drawable.destination_shape_marker_bg_yellow;
                    break;
                case "COMMUNATION":
                    resId = 0;
                    break;
            }
        }

        return resId;
    }

    /**
     * Maps a POI type to the icon used when no number is shown. The result -1 means no icon, which
     * makes createMarkerBitmap return null. The city type maps to a transparent drawable, so it
     * still renders.
     */
    private int getMarkerIconRes(String type) {
        int drawableId = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HOTEL":
                    drawableId = R.drawable.destination_map_marker_type_hotel;
                    break;
                case "RESTAURANT":
                    drawableId = R.drawable.destination_map_marker_type_food;
                    break;
                case "SHOPPING":
                    drawableId = R.drawable.destination_map_marker_type_shopping;
                    break;
                case "PLAY":
                    drawableId = R.drawable.destination_map_marker_type_play;
                    break;
                case "SCENIC":
                    drawableId = R.drawable.destination_map_marker_type_scene;
                    break;
                case "city":
                    drawableId = R.drawable.transparent;
                    break;
                case "COMMUNATION":
                    drawableId = R.drawable.commonbiz_map_marker_type_communation;
                    break;
            }
        }
        return drawableId;
    }

    /**
     * The next getPoiInfoWindow call will inflate a fresh layout.
     */
    public void clearPoiViewHolder() {
        mPoiInfoViewHolder = null;
    }

    class PoiInfoViewHolder {
        private ViewGroup view;//根部局
        private TextView mTvTitle;//显示的title
        private TextView mTvInfo;//显示的info
        private TextView mBtn;//右侧按钮
    }

    /**
     * Fields stay null when the chosen layout lacks them. Journey holders set only mTvNum and
     * mTvSmallTitle, custom holders only mIvIcon and mTvSmallTitle, and only the selected holder
     * has mIvNetIcon.
     */
    class MarkerViewHolder {
        private ViewGroup view;
        private TextView mTvNum;
        private ZenvelixImageView mPassCardLable;
        private ImageView mIvIcon;
        private ImageView mIvNetIcon;
        private TextView mTvSmallTitle;
    }

    /**
     * Chooses the layout in priority order: the journey flag first, then a custom resource id
     * other than -1, then the selection state. Journey and custom holders are inflated anew on
     * every call, while normal and selected holders are shared.
     */
    private MarkerViewHolder getMarkerViewHolder(MarkerData markerParams) {
        MarkerViewHolder holder = null;
        if (markerParams.isJourneyMarker) {
            holder = createJourneyMarkerHolder();
        } else if (markerParams.getMarkerResId() != -1) {
            holder = createCustomMarkerHolder();
        } else if (markerParams.isSelect()) {
            holder = getSelectedMarkerHolder();
        } else {
            holder = getNormalMarkerHolder();
        }
        return holder;
    }

    private MarkerViewHolder createJourneyMarkerHolder() {
        MarkerViewHolder holder = new MarkerViewHolder();
        holder.view = (ViewGroup) View.inflate(mContext, R.layout.common_map_journey_marker_layout, null);
        holder.mTvNum = (TextView) holder.view.findViewById(R.id.journey_poi_no);
        holder.mTvSmallTitle = (TextView) holder.view.findViewById(R.id.journey_poi_des_name);
        return holder;
    }

    private MarkerViewHolder createCustomMarkerHolder() {
        MarkerViewHolder holder = new MarkerViewHolder();
        holder.view = (ViewGroup) View.inflate(mContext, R.layout.common_map_custom_marker_layout, null);
        holder.mIvIcon = (ZenvelixImageView) holder.view.findViewById(R.id.custom_marker_img);
        holder.mTvSmallTitle = (TextView) holder.view.findViewById(R.id.custom_marker_title);
        return holder;
    }

    /**
     * Inflates the normal layout once. It then clears the icon, the number text and its color and
     * background, and the pass-card label, so nothing from the previous marker shows in this
     * render.
     */
    private MarkerViewHolder getNormalMarkerHolder() {
        if (mNormalViewHolder == null) {
            mNormalViewHolder = new MarkerViewHolder();
            mNormalViewHolder.view = (RelativeLayout) View.inflate(mContext, R.layout.destination_poi_map_normal_marker, null);
            mNormalViewHolder.mIvIcon = (ImageView) mNormalViewHolder.view.findViewById(R.id.destination_poi_map_marker_icon);
            mNormalViewHolder.mTvNum = (TextView) mNormalViewHolder.view.findViewById(R.id.destination_poi_map_marker_text);
            mNormalViewHolder.mPassCardLable = (ZenvelixImageView) mNormalViewHolder.view.findViewById(R.id.fiv_pass_card_label);
            mNormalViewHolder.mTvSmallTitle = (TextView) mNormalViewHolder.view.findViewById(R.id.tv_poi_small_title);
        }
        mNormalViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mNormalViewHolder.mTvNum.setText("");
        mNormalViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
        mNormalViewHolder.mTvNum.setBackgroundResource(R.drawable.transparent);
        mNormalViewHolder.mPassCardLable.setImageResource(R.drawable.transparent);
        return mNormalViewHolder;
    }

    /**
     * Inflates the info window once and blanks its title, info and button listener. A null or
     * empty argument to getPoiInfoWindow therefore leaves that field empty instead of showing the
     * previous value.
     */
    private PoiInfoViewHolder getPoiInfoHolder() {
        if (mPoiInfoViewHolder == null) {
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(mContext, R.layout.destination_poi_map_poi_info_window, null);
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
     * Reused and reset like the normal holder. It also shows mIvIcon and hides mIvNetIcon, because
     * the net-image callbacks in updateNetMarkerBitmap leave them the other way round.
     */
    private MarkerViewHolder getSelectedMarkerHolder() {
        if (mSelectedViewHolder == null) {
            mSelectedViewHolder = new MarkerViewHolder();
            mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext, R.layout.destination_poi_map_selected_marker, null);
            mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view.findViewById(R.id.destination_poi_map_marker_icon);
            mSelectedViewHolder.mIvNetIcon = (ImageView) mSelectedViewHolder.view.findViewById(R.id.destination_poi_map_marker_icon_net);
            mSelectedViewHolder.mTvNum = (TextView) mSelectedViewHolder.view.findViewById(R.id.destination_poi_map_marker_text);
            mSelectedViewHolder.mPassCardLable = (ZenvelixImageView) mSelectedViewHolder.view.findViewById(R.id.fiv_pass_card_label);
            mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view.findViewById(R.id.tv_poi_small_title);
        }
        mSelectedViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mSelectedViewHolder.mIvIcon.setVisibility(View.VISIBLE);
        mSelectedViewHolder.mIvNetIcon.setVisibility(View.GONE);
        mSelectedViewHolder.mTvNum.setText("");
        mSelectedViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
        mSelectedViewHolder.mTvNum.setBackgroundResource(R.drawable.transparent);
        mSelectedViewHolder.mPassCardLable.setImageResource(R.drawable.transparent);
        return mSelectedViewHolder;
    }

    /**
     * Draws a detached view into a new bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural size, and layout at the origin gives it those bounds before the drawing cache is
     * built. Returns null for a null view or when anything throws; the throwable is logged.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = null;

        if (view != null) {
            try {
                // Drops the cache left by the previous render of a reused holder so that the new
                // content is drawn.
                view.destroyDrawingCache();
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                try {
                    // The cache is copied because the returned bitmap must outlive the shared
                    // view's drawing cache, which the next render destroys.
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                } catch (OutOfMemoryError e) {
                    UniApi.getLogger().warn(TAG, e);
                    // On out-of-memory it retries with ARGB_4444, which uses 2 bytes per pixel
                    // instead of 4.
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
                }
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
        return bitmap;
    }

    /**
     * Returns a cached bitmap while it is still reachable; otherwise it fills the holder and
     * renders it. Returns null for a null marker, and for an unnumbered marker whose type has no
     * icon or that is flagged small.
     */
    @Override
    public Bitmap createMarkerBitmap(MarkerData markerBean) {
        if (markerBean == null) {
            return null;
        }
        WeakReference<Bitmap> cacheBitmap = mMarkerCacheList.get(markerBean);
        if (cacheBitmap != null && cacheBitmap.get() != null) {
            return cacheBitmap.get();
        }
        Bitmap bitmap = null;

        MarkerViewHolder holder = getMarkerViewHolder(markerBean);

        // Net markers only get the default net placeholder here; updateNetMarkerBitmap applies the
        // remote image later. Holders without mIvNetIcon put the placeholder into mIvIcon.
        if (markerBean.isNetMarker()) {
            if (holder.mIvNetIcon != null) {
                holder.mIvNetIcon.setVisibility(View.VISIBLE);
                holder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);
            } else {
                holder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
            }
        } else {
            if (markerBean.isJourneyMarker) {
                holder.mTvNum.setBackgroundResource(R.drawable.common_map_journey_marker_large);
                // Journey numbers count from 1: index 0 shows "1".
                int value = markerBean.getIndex() + 1;
                holder.mTvNum.setText(value + "");
                holder.mTvSmallTitle.setVisibility(View.GONE);
            } else {
                if (markerBean.getMarkerResId() != -1) {
                    holder.mIvIcon.setImageResource(markerBean.getMarkerResId());
                    holder.mTvSmallTitle.setText(markerBean.getPoiTitle());
                } else {

                    // Only text that Boolean.parseBoolean reads as true, such as "true" in any
                    // letter case, shows the pass-card label and the small title. Empty or other
                    // text hides both.
                    boolean hasPassCard = !TextUtils.isEmpty(markerBean.getHasPassCardDis()) ? Boolean.parseBoolean(markerBean.getHasPassCardDis()) : false;
                    if (hasPassCard) {
                        holder.mPassCardLable.setVisibility(View.VISIBLE);
                        holder.mTvSmallTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.mPassCardLable.setVisibility(View.GONE);
                        holder.mTvSmallTitle.setVisibility(View.GONE);
                    }

                    String type = markerBean.getType();
                    int resId = getMarkerBackgroundRes(type);
                    holder.mTvNum.setBackgroundResource(resId);

                    // Indexes 1 to 5 are drawn as a number on the type background. For example,
                    // HOTEL with index 3 shows a white "3" on the red_1 shape, while city and
                    // country use dark text. Any other index falls back to the type icon.
                    int marketIndex = markerBean.getIndex();
                    if (marketIndex >= 1 && marketIndex <= 5) {
                        holder.mTvNum.setText(String.valueOf(markerBean.getIndex()));
                        if (TextUtils.equals(TYPE_COUNTRY, type) || TextUtils.equals(type, TYPE_CITY)) {
                            holder.mTvNum.setTextColor(Color.parseColor("#333333"));
                        } else {
                            holder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
                        }

                    } else {
                        resId = getMarkerIconRes(markerBean.getType());
                        if (resId != -1) {
                            // Small markers without a number get no bitmap. Returning here also
                            // skips the cache, so the same marker is rebuilt on every call.
                            if (markerBean.isSmall()) {
                                return bitmap;
                            } else {
                                holder.mIvIcon.setImageResource(resId);
                            }
                        } else {
                            return bitmap;
                        }
                    }
                }
            }
        }

        // An empty title leaves the small title text as the holder already had it; the journey
        // branch has hidden that view anyway.
        if (!TextUtils.isEmpty(markerBean.getPoiTitle())) {
            holder.mTvSmallTitle.setText(markerBean.getPoiTitle());
        }


        bitmap = viewToBitmap(holder.view);

        // Only successful renders are cached, so a failed draw is tried again on the next call.
        if (bitmap != null) {
            mMarkerCacheList.put(markerBean, new WeakReference<Bitmap>(bitmap));
        }

        return bitmap;
    }

    /**
     * Looks up a previously downloaded net-marker bitmap in the inherited cache. An empty key or a
     * cleared reference gives null.
     */
    @Override
    public Bitmap getMarkerBitmapFromCache(String cacheKey) {

        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        WeakReference<Bitmap> netCacheBitmap = mNetMarkerCacheList.get(cacheKey);

        if (netCacheBitmap != null && netCacheBitmap.get() != null) {
            return netCacheBitmap.get();
        }
        return null;
    }

    /**
     * Returns the shared info-window view, so a second call refills and returns the same instance.
     */
    public View getPoiInfoWindow(String title, String info, View.OnClickListener onClickListener) {

        PoiInfoViewHolder holder = getPoiInfoHolder();

        if (!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(info)) {
            holder.mTvInfo.setText(info);
        }

        holder.mBtn.setOnClickListener(onClickListener);

        return holder.view;
    }

    /**
     * Sets a marker's icon from a remote image, using cacheKey both as the cache key and as the
     * address passed to Phenix. A cache hit applies the icon at once; otherwise Phenix loads the
     * image, crops it to a circle, and a callback renders it later. A null marker or an empty key
     * does nothing.
     */
    @Override
    public void updateNetMarkerBitmap(final String cacheKey, final TripMarker marker) {
        if (marker != null) {
            if (!TextUtils.isEmpty(cacheKey)) {
                Bitmap netCacheBitmap = getMarkerBitmapFromCache(cacheKey);

                if (netCacheBitmap != null) {
                    marker.setIcon(netCacheBitmap);
                } else {
                    Phenix.instance().load(cacheKey)
                            .bitmapProcessors(new CropCircleBitmapProcessor())
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    if (marker == null) {
                                        return false;
                                    }
                                    try {
                                        // Draws into the shared selected holder. It hides the
                                        // plain icon and shows the default placeholder first, so a
                                        // null drawable still yields the placeholder image.
                                        MarkerViewHolder holder = getSelectedMarkerHolder();
                                        holder.mIvIcon.setVisibility(View.GONE);
                                        holder.mIvNetIcon.setVisibility(View.VISIBLE);
                                        holder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);

                                        BitmapDrawable result = succPhenixEvent.getDrawable();
                                        if (result != null) {
                                            if (result instanceof ReleasableBitmapDrawable){
                                                ((ReleasableBitmapDrawable)succPhenixEvent.getDrawable()).release();
                                            }
                                            holder.mIvNetIcon.setImageBitmap(result.getBitmap());
                                        }
                                        Bitmap bitmap = viewToBitmap(holder.view);

                                        if (bitmap != null) {
                                            // Caching under cacheKey lets later calls for the same
                                            // key set the icon without loading again.
                                            mNetMarkerCacheList.put(cacheKey, new WeakReference<Bitmap>(bitmap));
                                            marker.setIcon(bitmap);
                                        }
                                    } catch (Throwable e) {
                                        UniApi.getLogger().warn(TAG, e);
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
                                // On failure the marker gets the rendered placeholder. Nothing is
                                // cached, so the next call for this key loads again.
                                MarkerViewHolder holder = getSelectedMarkerHolder();
                                holder.mIvIcon.setVisibility(View.GONE);
                                holder.mIvNetIcon.setVisibility(View.VISIBLE);
                                holder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);
                                Bitmap bitmap = viewToBitmap(holder.view);

                                if (bitmap != null) {
                                    marker.setIcon(bitmap);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }).fetch();

                }
            }
        }
    }
}
