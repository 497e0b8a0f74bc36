/*
 * Builds the rows of a sectioned city picker from an ordered list of section keys and a map from
 * each key to its cities. The first gridSectionCount sections each render as a single row holding
 * a FixedGridView whose inner adapter (plain grid, grid with country names, or a two-line "like"
 * grid) shows every city of that section; later sections render one list row per city. Headers,
 * per-section counts, view types and getPosition all index mSectionList the same way, so the list
 * and map must stay in step. Taps on grid cells reach the listener given to
 * setOnDataLoadedListener, while location-failure cells instead request the location permission
 * and a new location that renames the tapped city. View types and counts read mCityType, bizName
 * and the like flag, so those setters must be called before the list first renders.
 */
package com.taobao.trip.commonbusiness.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.widget.FixedGridView;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationErrorHandler;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item rows are built in getComposeItemView, which branches on a viewType of 0 to 3 matching the
 * values getItemViewType returns; getItem and getItemView only return placeholders.
 */
public class BaseCitySectionAdapter extends BaseSectionAdapter {
    /**
     * bizName is matched against this ignoring case in the list-row and view-count checks, but
     * exactly in getItemViewType, the headers and the hotel toasts; the IATA and country checks
     * compare with the literal "hotel" exactly.
     */
    private final String BIZ_HOTEL = "hotel";
    /**
     * Replaced by the constructor's argument; the adapter keeps the caller's list object rather
     * than a copy.
     */
    protected List<String> mSectionList = new ArrayList<String>();
    /**
     * Replaced by the constructor's argument and kept by reference, so the grid adapters' renaming
     * of a city after a location result changes the same objects the caller holds.
     */
    protected Map<String, List<TripSelectionCity>> mCityListMap = new HashMap<String, List<TripSelectionCity>>();
    private Context mContext;
    /**
     * Number of leading sections drawn as one grid row each: indexes below it are grid sections,
     * and the index equal to it is the first list section, which also gets the top divider in its
     * header.
     */
    private int gridSectionCount;
    private TripBaseFragment mFragment;
    protected DBManager mDBManager;
    /**
     * The code branches on 0 (paired with bizName "flight") and 1 (paired with hotel); it stays 0
     * until setCityType is called.
     */
    private int mCityType;
    /**
     * Null until setBizName; getViewTypeCount guards null with isEmpty, but getItemViewType calls
     * equalsIgnoreCase on it once the like flag is set and mCityType is 0, so it must be set
     * before that.
     */
    private String bizName;

    //当前定位城市
    private String currentSelectedCity;
    //是否有历史城市
    private boolean hasDomesticHistory;
    //是否有国内航班猜你想去-该字段仅当非海外城市选择有用
    private boolean isHasDomesticFlightLike;

    /**
     * Read only by getItemViewType, where, with mCityType 0 and bizName "flight", it turns the
     * last grid section into the like grid (type 2).
     */
    public void setIsHasDomesticFlightLike(boolean isHasDomesticFlightLike) {
        this.isHasDomesticFlightLike = isHasDomesticFlightLike;
    }

    public void setCurrentHotelCountry(String currentHotelCountry) {
        this.currentHotelCountry = currentHotelCountry;
    }

    /**
     * Embedded, highlighted, in the hotel "相关" header; an empty or null value leaves that header
     * with plain text only.
     */
    private String currentHotelCountry;

    /**
     * Not read by getItemViewType: the caller's gridSectionCount already counts the history section.
     */
    public void setHasDomesticHistory(boolean hasDomesticHistory) {
        this.hasDomesticHistory = hasDomesticHistory;
    }

    /**
     * Keeps references to both collections; every key that getComposeItemView or getPosition
     * reaches needs a list in cityListMap. fromActivity is the fragment used for permission
     * requests, toasts and the GPS dialog in the location cells.
     */
    public BaseCitySectionAdapter(Context context, List<String> sectionList, Map<String, List<TripSelectionCity>> cityListMap, int gridSectionCount, TripBaseFragment fromActivity) {
        super(context);
        mContext = context;
        mSectionList = sectionList;
        mCityListMap = cityListMap;
        this.gridSectionCount = gridSectionCount;
        mDBManager = DBManager.getInstance();
        this.mFragment = fromActivity;
    }

    /**
     * Returns an empty string for every position because rows are bound in getComposeItemView, not
     * through an item object.
     */
    @Override
    protected Object getItem(int section, int position) {
        return "";
    }

    /**
     * Returns null for every position; all item views come from getComposeItemView.
     */
    @Override
    protected View getItemView(View convertView, int section, int position) {
        return null;
    }

    /**
     * Resolves the city by section key and position, then inflates or reuses a view for the given
     * type. Types 0, 2 and 3 share one grid layout and a TopViewHolder and differ only in the
     * inner adapter installed during binding; type 1 is a single-city list row held in a ViewHold.
     * In grid sections getCount gives 1, so position is 0 and selectionCity is the section's first
     * city, while the inner adapter receives the whole list.
     */
    @Override
    @SuppressLint("InflateParams")
    protected View getComposeItemView(View convertView, int section, int position, int viewType) {
        String key = mSectionList.get(section);
        List<TripSelectionCity> list = mCityListMap.get(key);
        TripSelectionCity selectionCity = list.get(position);
        View view = null;
        ViewHold holder = null;
        TopViewHolder topViewHolder = null;
        String cityName = selectionCity.getName();
        // A view is inflated only when nothing is recycled, and its holder is stored as the tag so
        // the reuse branch can recover it by type. A recycled view must carry the holder class for
        // its viewType, which holds while getViewTypeCount covers every type returned for the same
        // configuration.
        if (convertView == null) {
            if (viewType == 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.gridCityLayout = (FixedGridView) view.findViewById(R.id.grid_layout);
                view.setTag(topViewHolder);
            } else if (viewType == 3)
                {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.gridCityLayout = (FixedGridView) view.findViewById(R.id.grid_layout);
                view.setTag(topViewHolder);
            }else if (viewType == 2)
                {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                    topViewHolder = new TopViewHolder();
                    topViewHolder.gridCityLayout = (FixedGridView) view.findViewById(R.id.grid_layout);
                    view.setTag(topViewHolder);
                }
            else if (viewType == 1) {
                holder = new ViewHold();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_view, null);
                holder.mTextView = (TextView) view.findViewById(R.id.commbiz_city_selection_city_name);
                holder.mCountryName = (TextView) view.findViewById(R.id.commbiz_city_selection_country_name);
                // International hotel rows let the second line wrap onto two lines because binding
                // appends both the country and the English name there.
                if(mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)){
                    holder.mCountryName.setSingleLine(false);
                    holder.mCountryName.setMaxLines(2);
                }
                holder.selectImage = (ImageView) view.findViewById(R.id.image_city_select);
                holder.mCityTag = (TextView)view.findViewById(R.id.commbiz_city_selection_city_tag);
                view.setTag(holder);
            }
        } else {
            if (viewType == 0) {
                topViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (viewType == 3) {
                topViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (viewType == 2) {
                topViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (viewType == 1) {
                holder = (ViewHold) convertView.getTag();
                view = convertView;
            } else {
                view = convertView;
            }
        }

        // A new inner adapter is created on every bind, so the grid reflects the current list
        // contents, including names rewritten after a location result.
        if (viewType == 0) {
            topViewHolder.gridCityLayout.setAdapter(new HotCityAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = selectionCity;
        }else if (viewType == 3) {
            topViewHolder.gridCityLayout.setAdapter(new HotCityWithCountryAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = selectionCity;
        } else if (viewType == 2) {
            topViewHolder.gridCityLayout.setAdapter(new LikeCityAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = selectionCity;
        } else if (viewType == 1) {
            holder.mItemObject = selectionCity;
            holder.mTextView.setText(cityName);
            try {
                StringBuilder builder = new StringBuilder();
                // Builds the second line: the IATA code unless bizName is exactly "hotel", then
                // three spaces and the country name under the same rule. For example, code "ABC"
                // and country "X" on a flight list give "ABC   X"; with no code the line is three
                // spaces followed by "X".
                if(!TextUtils.isEmpty(selectionCity.getIataCode()) && !TextUtils.equals(bizName,"hotel")) {
                    builder.append(selectionCity.getIataCode());
                }
                if((TextUtils.isEmpty(bizName)||!TextUtils.equals(bizName,"hotel"))&&!TextUtils.isEmpty(selectionCity.getCountryName())){
                    builder.append("   ");
                    builder.append(selectionCity.getCountryName());
                }

                // International hotel rows append the country, two spaces and the full English
                // name and indent the line by 9dp; with bizName exactly "hotel" the two appends
                // above are skipped, so this is the whole text.
                if(mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)){
                    builder.append(selectionCity.getCountryName() + "  " + selectionCity.getFullCityEnglishName());
                    holder.mCountryName.setPadding(Utils.dip2px(mContext,9f),0,0,0);
                }
                // An empty builder means there is nothing for the line, so it is removed from
                // layout rather than left blank.
                if (!TextUtils.isEmpty(builder.toString())) {
                    holder.mCountryName.setVisibility(View.VISIBLE);
                    holder.mCountryName.setText(builder.toString());
                } else {
                    holder.mCountryName.setVisibility(View.GONE);
                }
                // Visa type "1" and "2" each show their own fixed tag text; any other non-empty
                // value clears and hides the tag, and an empty value hides it as well.
                if(!TextUtils.isEmpty(selectionCity.getVisaType())){
                    holder.mCityTag.setVisibility(View.VISIBLE);
                    if("1".equalsIgnoreCase(selectionCity.getVisaType())){
                        holder.mCityTag.setVisibility(View.VISIBLE);
                        holder.mCityTag.setText("免签");
                    }else if("2".equalsIgnoreCase(selectionCity.getVisaType())){
                        holder.mCityTag.setVisibility(View.VISIBLE);
                        holder.mCityTag.setText("落地签");
                    }else{
                        holder.mCityTag.setText("");
                        holder.mCityTag.setVisibility(View.GONE);
                    }

                }else{
                    holder.mCityTag.setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.mCountryName.setVisibility(View.GONE);
            }
        }
        return view;
    }


    /**
     * Grid sections contribute one row that holds the whole grid. Other sections return their list
     * size, and an index outside mSectionList or a missing list yields 1 rather than 0. Example:
     * with gridSectionCount 2, section 3 holding 7 cities gives 7, and section 1 gives 1 whatever
     * its list size.
     */
    @Override
    public int getCount(int section) {
        if (section < gridSectionCount) {
            return 1;
        }
        int count = 1;
        if (section < mSectionList.size() && section > -1) {
            String key = mSectionList.get(section);
            List<TripSelectionCity> list = mCityListMap.get(key);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * List sections are type 1; grid sections are 0 by default, 3 for an international hotel
     * picker, and 2 for the last grid section of a domestic flight picker with the like flag set.
     * Every value returned must stay below getViewTypeCount for the same configuration.
     */
    @Override
    protected int getItemViewType(int section, int position) {
        // gridSectionCount already counts the history section, so the like row is always the
        // last grid section.
        int index = gridSectionCount;
        // Example: gridSectionCount 3 on a domestic flight picker with the like flag gives types
        // 0, 0 and 2 for sections 0 to 2, then 1 from section 3 onward.
        if (section < gridSectionCount) {
            //热门城市增加一个一行模式，目前只有国内城市有这种模式。
            if(isHasDomesticFlightLike && mCityType == 0
                    && bizName.equalsIgnoreCase("flight") && section == index - 1){
                return 2;
            }
            if(BIZ_HOTEL.equals(bizName) && mCityType == 1) {
               return 3;
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The count must exceed the highest type getItemViewType can return: 3 covers types 0 to 2 for
     * domestic flight, 4 covers 0 to 3 for international hotel, and 2 covers types 0 and 1
     * otherwise. The section argument is not read.
     */
    @Override
    public int getViewTypeCount(int section) {
        if (mCityType == 0 && !TextUtils.isEmpty(bizName) && bizName.equalsIgnoreCase("flight")) {
            return 3;
        }
        if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
            return 4;
        }
        return 2;
    }

    /**
     * Cells for a plain grid section (type 0); it keeps the section's own list, index and key so
     * taps can report selectionIndex and location cells can be recognised by key.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public HotCityAdapter(Context context, List<TripSelectionCity> list, int selectionIndex, String key) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            cityList = list;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new cell on every call and ignores contentView, so no state carries over
         * between positions. In section 0 a cell named "定位失败" shows the refresh icon; in the "定位"
         * section the first cell shows the locate icon unless the refresh icon is already visible.
         */
        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_view, parent, false);
            final TextView city = (TextView) view.findViewById(R.id.text_city_name);
            final ImageView refreshImage = (ImageView) view.findViewById(R.id.image_lbs_fail);
            final ImageView locateImage = (ImageView) view.findViewById(R.id.image_lbs);
            if (selectionIndex == 0 && "定位失败".equalsIgnoreCase(cityList.get(position).getName())) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            if(key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    locateImage.setVisibility(View.VISIBLE);
                } else {
                    locateImage.setVisibility(View.GONE);
                }
            } else {
                locateImage.setVisibility(View.GONE);
            }
            city.setText(cityList.get(position).getName());
            // The cell whose name matches currentSelectedCity, ignoring case, is highlighted only
            // inside the "定位" section; all other cells get the default colour and background.
            if (key.equalsIgnoreCase("定位") && !TextUtils.isEmpty(currentSelectedCity) && cityList.get(position).getName().equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                view.setBackgroundResource(R.drawable.bg_city_selection_grid_item_blue);
            } else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                view.setBackgroundResource(R.drawable.bg_city_selection_grid_item);
            }
            // Cells pass the tapped city to mOnDataLoadedListener unless they are the "定位失败" cell
            // of the "定位" or "我的位置" section; that listener must be set before any tap.
            if ((!key.equalsIgnoreCase("定位") && !key.equalsIgnoreCase("我的位置")) || !cityList.get(position).getName().equalsIgnoreCase("定位失败")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("ResourceType")
                    @Override
                    public void onClick(View v) {
                        // Retry: the refresh icon is hidden and the label switched to the
                        // in-progress text before ACCESS_FINE_LOCATION is requested. The animator
                        // turns the refresh icon for 500 ms with a repeat count of 2, so it plays
                        // three times, 1500 ms at most.
                        refreshImage.setVisibility(View.GONE);
                        city.setText("正在定位");
                        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(refreshImage, "rotation", 0f, 360f);
                        rotationAnimator.setDuration(500);
                        rotationAnimator.setRepeatCount(2);
                        rotationAnimator.setRepeatMode(ValueAnimator.INFINITE);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();
                        // A denied permission only shows a toast; the label keeps the in-progress
                        // text.
                        PermissionsHelper.requestPermissions(mFragment, "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                lbsService.requestLocation(new LocationChangeListener() {
                                    @Override
                                    public void onLocationChanged(LocationVO location) {
                                        // A result renames the tapped city object, which is the
                                        // same object held in mCityListMap, and
                                        // notifyDataSetChanged rebinds the grid so the new name
                                        // shows. A null result restores the failure icon and text
                                        // and shows the settings hint.
                                        if (location != null) {
                                            cityList.get(position).setName(location.getCity());
                                            notifyDataSetChanged();
                                        } else {
                                            refreshImage.setVisibility(View.VISIBLE);
                                            rotationAnimator.cancel();
                                            city.setText("定位失败");
                                            mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        // Errors restore the failure state; a GPS-off error, as
                                        // judged by LocationErrorHandler, opens its GPS dialog,
                                        // and any other error shows the settings hint toast.
                                        refreshImage.setVisibility(View.VISIBLE);
                                        rotationAnimator.cancel();
                                        city.setText("定位失败");
                                        if (LocationErrorHandler.isGpsClosedError(i, s)) {
                                            LocationErrorHandler.showGpsDialog(mFragment.getActivity());
                                        } else {
                                            mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);


                    }
                });
            }
            return view;
        }
    }

    /**
     * Cells for international hotel grid sections (type 3): like HotCityAdapter, but with a
     * country line, compact cells in the first, history and location sections, and a second
     * failure name, "重新定位", that also starts a retry.
     */
    class HotCityWithCountryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public HotCityWithCountryAdapter(Context context, List<TripSelectionCity> list, int selectionIndex, String key) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            cityList = list;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_view_with_country, parent, false);
            final TextView city = (TextView) view.findViewById(R.id.text_city_name);
            TextView countryName = (TextView) view.findViewById(R.id.text_country_name);

            final ImageView refreshImage = (ImageView) view.findViewById(R.id.image_lbs_fail);
            final ImageView locateImage = (ImageView) view.findViewById(R.id.image_lbs);
            // Section 0 and the "历史" and "定位" sections use 36dp cells; inflating with the parent
            // and attachToRoot false gives the view layout params that can be changed here.
            if (selectionIndex == 0 || "历史".equals(key) || "定位".equals(key)) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = Utils.dip2px(view.getContext(), 36);
                view.setLayoutParams(params);
            }
            // In section 0 either failure name shows the refresh icon, which also suppresses the
            // locate icon below.
            if (selectionIndex == 0 && (cityList.get(position).getName().equalsIgnoreCase("定位失败") || cityList.get(position).getName().equalsIgnoreCase("重新定位"))) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            if(key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    locateImage.setVisibility(View.VISIBLE);
                } else {
                    locateImage.setVisibility(View.GONE);
                }
            } else {
                locateImage.setVisibility(View.GONE);
            }

            city.setText(cityList.get(position).getName());
            // Country names appear only outside the history and location sections, and only when
            // present.
            if (!TextUtils.isEmpty(cityList.get(position).getCountryName())
                    && !"历史".equals(key) && !"定位".equals(key)){
                countryName.setVisibility(View.VISIBLE);
                countryName.setText(cityList.get(position).getCountryName());
            } else {
                countryName.setVisibility(View.GONE);
            }
            if (key.equalsIgnoreCase("定位") && !TextUtils.isEmpty(currentSelectedCity) && cityList.get(position).getName().equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                view.setBackgroundResource(R.drawable.bg_city_selection_grid_item_blue);
            } else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                view.setBackgroundResource(R.drawable.bg_city_selection_grid_item);
            }
            // The retry branch is tested first here, the reverse of HotCityAdapter's order, and it
            // needs both a location key and a failure name; every other cell passes the city to
            // mOnDataLoadedListener.
            if ((key.equalsIgnoreCase("定位") || key.equalsIgnoreCase("我的位置")) && (cityList.get(position).getName().equalsIgnoreCase("定位失败") || cityList.get(position).getName().equalsIgnoreCase("重新定位"))) {
                view.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("ResourceType")
                    @Override
                    public void onClick(View v) {
                        // Unlike HotCityAdapter, the refresh icon stays visible and spins with an
                        // infinite repeat count, so every outcome below has to cancel the animator
                        // to stop it.
                        refreshImage.setVisibility(View.VISIBLE);
                        city.setText("正在定位");
                        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(refreshImage, "rotation", 0f, 360f);
                        rotationAnimator.setDuration(500);
                        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        rotationAnimator.setRepeatMode(ValueAnimator.INFINITE);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();
                        PermissionsHelper.requestPermissions(mFragment, "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                lbsService.requestLocation(new LocationChangeListener() {
                                    @Override
                                    public void onLocationChanged(LocationVO location) {
                                        // The spin is cancelled first for both success and a null
                                        // result; on success the refresh icon is hidden and the
                                        // shared city renamed before the grid rebinds.
                                        if(rotationAnimator != null) {
                                            rotationAnimator.cancel();
                                        }
                                        if (location != null) {
                                            refreshImage.setVisibility(View.GONE);
                                            cityList.get(position).setName(location.getCity());
                                            notifyDataSetChanged();
                                        } else {
                                            refreshImage.setVisibility(View.VISIBLE);
                                            rotationAnimator.cancel();
                                            city.setText("定位失败");
                                            // International hotel pickers show a manual-entry hint
                                            // instead of the settings hint when no location comes
                                            // back; the error path below makes the same choice
                                            // after ruling out a GPS-off error.
                                            if(mCityType == 1 && BIZ_HOTEL.equals(bizName)) {
                                                mFragment.toast( "获取定位失败\n请手动输入或选择城市" , Toast.LENGTH_SHORT);
                                            }else{
                                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        if(rotationAnimator != null) {
                                            rotationAnimator.cancel();
                                        }
                                        refreshImage.setVisibility(View.VISIBLE);
                                        rotationAnimator.cancel();
                                        city.setText("定位失败");
                                        if (LocationErrorHandler.isGpsClosedError(i, s)) {
                                            LocationErrorHandler.showGpsDialog(mFragment.getActivity());
                                        } else if(mCityType == 1 && BIZ_HOTEL.equals(bizName)) {
                                            mFragment.toast( "获取定位失败\n请手动输入或选择城市" , Toast.LENGTH_SHORT);
                                        }else{
                                            mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }

                            // Denial stops the spin and shows the settings hint; the label keeps
                            // the in-progress text.
                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                if(rotationAnimator != null) {
                                    rotationAnimator.cancel();
                                }
                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);


                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                    }
                });
            }
            return view;
        }
    }

    /**
     * Cells for the type 2 like section, showing each city's name above its display name.
     */
    class LikeCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public LikeCityAdapter(Context context, List<TripSelectionCity> list, int selectionIndex, String key) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            cityList = list;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Unlike the other grid adapters it reuses contentView through LikeViewHolder; the click
         * listener is replaced on every bind so a recycled cell reports its current position.
         */
        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            LikeViewHolder likeViewHolder = null;
            View view = null;
            if (contentView == null) {
                likeViewHolder = new LikeViewHolder();
                view= inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_like, parent, false);
                likeViewHolder.city = (TextView) view.findViewById(R.id.text_city_name);
                likeViewHolder.cityDesc = (TextView) view.findViewById(R.id.text_city_desc);
                view.setTag(likeViewHolder);
            } else {
                likeViewHolder = (LikeViewHolder) contentView.getTag();
                view = contentView;
            }
            likeViewHolder.city.setText(cityList.get(position).getName());
            likeViewHolder.cityDesc.setText(cityList.get(position).getDisplayName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                }
            });
            return view;
        }
    }

    /**
     * One header per key in mSectionList; getCount supplies the rows under each.
     */
    @Override
    public int getSectionCount() {
        return mSectionList.size();
    }

    /**
     * Binds the header for a section key. line2 is hidden for grid sections and shown for list
     * sections, while line1 appears only on the first list section. Both branches recompute every
     * visible property because a recycled header may come from any section.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getSectionView(View convertView, int section) {
        String key = mSectionList.get(section);
        TextView textView = null;
        View lineView = null,lineView2 = null;
        View view = convertView;
        // New headers store only the title TextView as the tag, which is why the reuse branch
        // looks the two divider lines up again by id.
        if (convertView == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_title_view, null);
            textView = (TextView) view.findViewById(R.id.text1);
            lineView = view.findViewById(R.id.commonbiz_city_selection_line1);
            lineView2 = view.findViewById(R.id.line2);
            if(section < gridSectionCount)
                lineView2.setVisibility(View.GONE);
            else
                lineView2.setVisibility(View.VISIBLE);

            if(section == gridSectionCount)
                lineView.setVisibility(View.VISIBLE);
            else
                lineView.setVisibility(View.GONE);
            // The "猜你想去" header is bolded through the paint's fake-bold flag, which is cleared for
            // every other key since the paint stays with a reused view.
            TextPaint tp = textView.getPaint();
            if (key.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
            // International hotel pickers replace the "相关" key with fixed title text; when
            // currentHotelCountry is set, it is embedded in #EDA42F through Html.fromHtml,
            // otherwise plain text is used.
            if(mCityType == 1 && BIZ_HOTEL .equals( bizName) && key.equals("相关")){
                if(TextUtils.isEmpty(currentHotelCountry))
                    textView.setText("猜你想搜");
                else
                    textView.setText(Html.fromHtml("猜你想搜"+" <font color='#EDA42F'> "+currentHotelCountry+"</font> "+"的热门城市"));
            }else{
                textView.setText(key);
            }
            view.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
            View line2 = convertView.findViewById(R.id.line2);
            View lineView1 = convertView.findViewById(R.id.commonbiz_city_selection_line1);
            if(section < gridSectionCount)
                line2.setVisibility(View.GONE);
            else
                line2.setVisibility(View.VISIBLE);

            if(section == gridSectionCount)
                lineView1.setVisibility(View.VISIBLE);
            else
                lineView1.setVisibility(View.GONE);

            TextPaint tp = textView.getPaint();
            if (key.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
            if(mCityType == 1 && BIZ_HOTEL.equals(bizName) && key.equals("相关")){
                if(TextUtils.isEmpty(currentHotelCountry))
                    textView.setText("猜你想搜");
                else
                    textView.setText(Html.fromHtml("猜你想搜"+" <font color='#EDA42F'> "+currentHotelCountry+"</font> "+"的热门城市"));
            }else{
                textView.setText(key);
            }
        }
        return view;
    }

    /**
     * Returns the flat position of section id's header by summing, over each earlier section, one
     * header row plus one row for a grid section or its list size otherwise. An id of 0 or less,
     * or not below the section count, returns 0. Example: gridSectionCount 2 and section 2 holding
     * 5 cities give, for id 3, (1+1) + (1+1) + (1+5) = 10. Each earlier list section needs a list
     * in mCityListMap.
     */
    public int getPosition(int id) {
        int position = 0;
        if (id > 0 && id < mSectionList.size()){
            for(int i = 0; i < id; i++){
                position++;
                String key = mSectionList.get(i);
                if(i < gridSectionCount){
                    position++;
                }else{
                    List<TripSelectionCity> list = mCityListMap.get(key);
                    position = position + list.size();
                }
            }
        }
        return position;
    }

    /**
     * Compared, ignoring case, with cell names in the "定位" section to choose the highlighted cell;
     * it takes effect the next time the grids are bound.
     */
    public void setCurrentCity(String currentCity) {
        currentSelectedCity = currentCity;
    }

    /**
     * Holder for type 1 list rows; getComposeItemView fills mTextView, mCountryName, selectImage
     * and mCityTag and leaves the two flight fields null.
     */
    public static class ViewHold {
        public Object mItemObject;
        public ImageView selectImage;//提示图片
        public TextView mTextView;
        public TextView mTxFlightTag;//航班独有标签。
        public TextView mTxFlightAirportDesc;//航班独有标签。
        public TextView mCountryName;
        public TextView mCityTag;
    }

    /**
     * Stored as the tag of like cells so LikeCityAdapter can rebind a recycled cell without
     * looking its views up again.
     */
    public class LikeViewHolder {
        TextView city, cityDesc;
    }

    /**
     * Shared by grid types 0, 2 and 3; mItemObject receives the section's first city, since a grid
     * section has a single row at position 0.
     */
    public static class TopViewHolder {
        public Object mItemObject;
        FixedGridView gridCityLayout;
    }

    /**
     * Read by getItemViewType, getViewTypeCount, the list row binding, the location toasts and the
     * hotel header checks.
     */
    public void setCityType(int mCityType) {
        this.mCityType = mCityType;
    }

    /**
     * Compared with "flight" and "hotel" across the adapter; see bizName for when it must be
     * non-null.
     */
    public void setBizName(String biz){
        this.bizName = biz;
    }

    /**
     * 事件回调接口
     */
    public interface OnDataLoadedListener {
        /**
         * selectionIndex is the section index of the tapped cell, and the city is the object from
         * that section's list, possibly renamed by an earlier location result.
         */
        public void onDataLoaded(int selectionIndex, TripSelectionCity selectionCity);
    }

    /**
     * Called by every non-retry grid cell tap without a null check.
     */
    protected OnDataLoadedListener mOnDataLoadedListener;

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        mOnDataLoadedListener = listener;
    }
}
