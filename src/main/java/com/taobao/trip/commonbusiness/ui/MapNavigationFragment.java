/*
 * Reads a route's start and destination from the fragment arguments and sends the user to a map
 * app for directions. On a domestic trip it hands off at once: to the installed AMAP_MAP_PACKAGE
 * app, or to a web navigation page when no listed map app is installed. Otherwise it shows a
 * bottom panel with one tappable cell per installed map app. Each tap logs a click, builds that
 * app's deep link, starts it and pops the fragment. onCreateView must run before
 * onActivityCreated, because it sets mRootView and the context that every later step reads.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.common.utils.CoordUtils;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图导航选择页，展示可用的地图APP列表(filter以下APP)：
 * <br>- 高德APP：com.autonavi.minimap
 * <br>- 谷歌APP：com.google.android.apps.maps
 * <br>- 百度APP：com.baidu.BaiduMap
 */

public class MapNavigationFragment extends TripBaseFragment {
    private static final String TAG = "MapNavigationFragment";
    private View mRootView;
    /**
     * Start point name and coordinates, taken from the "sname", "slat" and "slon" arguments; each
     * stays null when its key is absent.
     */
    private String mSName, mSLat, mSLon;
    private String mLat, mLon;
    private String mAddress;
    private String mCity;
    /**
     * When true, onHandleAMap is skipped, so the chooser panel is shown even if an automatic
     * hand-off was possible.
     */
    private boolean isInternational = false;

    private LinearLayout mContainer;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private String mAppName;

    private static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";
    private static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    private static final String AMAP_SCHEME = "amapuri://route/plan/?";
    private static final String BAIDU_SCHEME = "baidumap://map/direction?";
    /**
     * Only this lngLatType value makes the Baidu link declare wgs84; any other value, or none,
     * declares gcj02.
     */
    private static final String LAT_LNG_TYPE = "1";
    private static final String COORD_TYPE_WGS84 = "wgs84";
    private static final String COORD_TYPE_GCJ02 = "gcj02";
    /**
     * Raw "lngLatType" argument. Any non-empty value also makes convertHkMoTwCoord return the
     * coordinates unchanged.
     */
    private String mLngLatType;

    /**
     * Source tag for the automatic hand-off. openAMap sends its tracking event only when the
     * source equals this tag, and the web link uses it as src.
     */
    private final static String BUSINESS_GROWTH = "growth_feizhu";
    /**
     * Set in onCreateView from the inflated root; until then getContext returns null.
     */
    private Context mContext;

    @Override
    protected String getPageSpmCnt() {
        return "181.8972944.0.0";
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        UTTeamWork.getInstance().startExpoTrack(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            mAppName = getContext().getResources().getString(labelRes);
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
        parseData();
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.commbiz_map_navigation, container, false);
        mContext = mRootView.getContext();
        return mRootView;
    }

    /**
     * 解析传入参数的数据
     */
    private void parseData() {
        Bundle extras = getArguments();
        if (extras == null) return;

        if (extras.containsKey("sname")) {
            mSName = extras.getString("sname");
        }
        if (extras.containsKey("slat")) {
            mSLat = extras.getString("slat");
        }
        if (extras.containsKey("slon")) {
            mSLon = extras.getString("slon");
        }
        if (extras.containsKey("lat")) {
            mLat = extras.getString("lat");
        }
        if (extras.containsKey("lon")) {
            mLon = extras.getString("lon");
        }
        if (extras.containsKey("address")) {
            mAddress = extras.getString("address");
        }
        if (extras.containsKey("city")) {
            mCity = extras.getString("city");
        }
        if (extras.containsKey("isInternational")) {
            isInternational = extras.getBoolean("isInternational");
        }
        if (extras.containsKey("lngLatType")) {
            String lngLatType = extras.getString("lngLatType", null);
            mLngLatType = lngLatType;

        }
    }



    /**
     * Collects the installed map apps, tries the domestic automatic hand-off, and otherwise builds
     * the chooser. If the hand-off launched something, the method returns before mContainer,
     * mRecyclerView and mAdapter are set.
     */
    private void initUI() {
        List<Item> items = getMapAppList();
        if (!isInternational && onHandleAMap(items)) {
            return;
        }
        mContainer = (LinearLayout) mRootView.findViewById(R.id.commbiz_map_navigation_container);
        mRootView.findViewById(R.id.commbiz_map_navigation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popToBack();
            }
        });
        //for List
        mRecyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(layoutParams);
        mContainer.addView(mRecyclerView);
        // Horizontal layout, so cells sit side by side; each cell takes a fifth of the screen
        // width (see TopHolder).
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        mAdapter = new ItemAdapter();
        mAdapter.setItems(items);
        mRecyclerView.setAdapter(mAdapter);

        // Tapping the dimmed area around the panel dismisses the fragment; the cancel button at
        // 166 does the same.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                popToBack();
            }
        });
        // An empty list only reaches here for international trips, since a domestic empty list
        // already went to openH5AMap.
        if (mAdapter.getItemCount() < 1) {
            mRootView.setVisibility(View.VISIBLE);
            toast("亲，请安装地图类应用", Toast.LENGTH_LONG);
            popToBack();
        } else {
            mRootView.setVisibility(View.VISIBLE);
            // The measured height is the start offset of the slide, so the panel rises from one
            // full height below its place over 400 ms while the background fades in.
            mRootView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int h = mRootView.getMeasuredHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, h, 0);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setDuration(400);
            mRootView.findViewById(R.id.commbiz_map_navigation_layout).startAnimation(translateAnimation);
            mRootView.findViewById(R.id.commbiz_map_navigation_layout_bg).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in));
        }
    }

    /**
     * An installed AMAP_MAP_PACKAGE app takes priority whatever the list holds. With no app
     * installed, the web page opens. Example: only the Baidu package installed → returns false,
     * and the chooser shows one cell.
     */
    private boolean onHandleAMap(List<Item> items) {
        PackageInfo aMapPackageInfo = getPackageInfo(getActivity(), AMAP_MAP_PACKAGE);
        if (aMapPackageInfo != null) {
            openAMap(BUSINESS_GROWTH);
            return true;
        } else if (items == null || items.size() == 0) {
            openH5AMap();
            return true;
        }
        return false;
    }

    /**
     * One chooser cell: id holds the package name, which drives both openMap dispatch and the
     * tracking name, with title and icon from the package manager and the click listener.
     */
    class Item implements Serializable {
        private String id;
        private String title;
        private String pkn;//package name
        private Drawable icon;
        private View.OnClickListener listener;

        public Item(int id, String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public Item() {

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPkn() {
            return pkn;
        }

        public void setPkn(String pkn) {
            this.pkn = pkn;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Builds a web navigation link whose from and to values are "longitude,latitude,name",
     * longitude first. Example: destination lat 22.3, lon 114.1, address X gives to=114.1,22.3,X,
     * after any conversion by convertHkMoTwCoord. The link is tracked, opened through NavHelper,
     * and the fragment pops.
     */
    private void openH5AMap() {
        String[] TOAddress = convertHkMoTwCoord(mLat, mLon);
        LocationWithName dest = new LocationWithName(TOAddress[0], TOAddress[1], mAddress);
        String[] fromAddress = convertHkMoTwCoord(mSLat, mSLon);
        LocationWithName start = new LocationWithName(fromAddress[0], fromAddress[1], mSName);
        Uri.Builder builder = Uri.parse("https://uri.amap.com/navigation").buildUpon();
        builder.appendQueryParameter("from", start.longitude + "," + start.latitude + "," + start.name);
        builder.appendQueryParameter("to", dest.longitude + "," + dest.latitude + "," + dest.name);
        builder.appendQueryParameter("src", BUSINESS_GROWTH);
        String url = builder.toString();
        Map<String, String> properties = new HashMap<>();
        properties.put("url", url);
        UniApi.getUserTracker().trackCommitEvent("Navigation_AMap_H5", null, properties);
        NavHelper.openPage(getActivity(), builder.toString(), null);
        popToBack();
    }

    /**
     * The intent is bound to AMAP_MAP_PACKAGE. The start point is added only when both start
     * coordinates are non-empty; otherwise the link carries the destination alone. sourceApp
     * becomes sourceApplication in the link, and only the growth source is tracked.
     */
    private void openAMap(String sourceApp) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(AMAP_MAP_PACKAGE);
        String[] TOAddress = convertHkMoTwCoord(mLat, mLon);
        LocationWithName dest = new LocationWithName(TOAddress[0], TOAddress[1], mAddress);
        LocationWithName start = null;
        if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
            String[] fromAddress = convertHkMoTwCoord(mSLat, mSLon);
            start = new LocationWithName(fromAddress[0], fromAddress[1], mSName);
        }
        Uri uri = amapDirectionUri(start, dest, sourceApp);
        intent.setData(uri);
        if (TextUtils.equals(BUSINESS_GROWTH, sourceApp)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("url", uri.toString());
            UniApi.getUserTracker().trackCommitEvent("Navigation_AMap", null, properties);
        }
        startActivity(intent);
        popToBack();
    }

    private Uri amapDirectionUri(LocationWithName from, LocationWithName dest, String sourceApp) {
        if (dest == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(AMAP_SCHEME);
        builder.append("sourceApplication=").append(sourceApp);
        if (from != null) {
            builder.append("&").append(from.buildQueryParams(true));
        }
        builder.append("&").append(dest.buildQueryParams(false));
        builder.append("&t=0");
        return Uri.parse(builder.toString());
    }

    /**
     * Passes the raw argument coordinates without convertHkMoTwCoord; the coord_type parameter in
     * baiduDirectionUri tells the app their system instead.
     */
    private void openBaiduMap() {
        final Intent intent = new Intent();
        intent.setData(baiduDirectionUri(new LocationWithName(mSLat, mSLon, mSName), new LocationWithName(mLat, mLon, mAddress)));
        startActivity(intent);
        popToBack();
    }

    private Uri baiduDirectionUri(LocationWithName from, LocationWithName dest) {
        if (dest == null || !dest.isValid()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String coordType = LAT_LNG_TYPE.equals(mLngLatType) ? COORD_TYPE_WGS84 : COORD_TYPE_GCJ02;
        if (from.isValid()) {
            builder
                    .append(BAIDU_SCHEME)
                    .append("origin=")
                    .append(from.toBaiduParam())
                    .append("&destination=")
                    .append(dest.toBaiduParam())
                    .append("&coord_type=").append(coordType)
                    .append("&src=")
                    .append(mAppName);
        } else {
            builder
                    .append(BAIDU_SCHEME)
                    .append("destination=")
                    .append(dest.toBaiduParam())
                    .append("&coord_type=").append(coordType)
                    .append("&src=")
                    .append(mAppName);
        }
        return Uri.parse(builder.toString());
    }

    /**
     * With both start coordinates, an http maps link with saddr and daddr goes to an explicit
     * activity in the Google package. Otherwise a google.navigation query for the destination
     * alone is limited to that package. Coordinates are passed raw.
     */
    private void openGoogleMap() {
        Intent intent = null;
        try {
            if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
                intent = new Intent(Intent.ACTION_VIEW, android.net.Uri
                        .parse("http://maps.google.cn/maps?" + "saddr=" + mSLat + "," + mSLon + "&daddr=" + mLat + "," + mLon));
                intent.setClassName(GOOGLE_MAP_PACKAGE, "com.google.android.maps.MapsActivity");
            } else {
                intent = new Intent(Intent.ACTION_VIEW, android.net.Uri
                        .parse("google.navigation:q=" + mLat + "," + mLon));
                intent.setPackage(GOOGLE_MAP_PACKAGE);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        startActivity(intent);
        popToBack();
    }

    /**
     * Serves as the installed check: returns null when the package is not found, and that
     * exception is only logged.
     */
    private PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            UniApi.getLogger().warn(TAG, e);
        }
        return pi;
    }

    /**
     * Cells always come in the fixed order AMAP, Google, Baidu, each added only when its package
     * is installed, with label and icon read from its application info.
     */
    private List<Item> getMapAppList() {
        List<Item> items = new ArrayList<>();
        PackageManager pk = getActivity().getPackageManager();
        PackageInfo aMap = getPackageInfo(getActivity(), AMAP_MAP_PACKAGE);
        if (aMap != null) {
            Item item = new Item();
            item.setId(AMAP_MAP_PACKAGE);
            item.setTitle(pk.getApplicationLabel(aMap.applicationInfo).toString());
            item.setIcon(pk.getApplicationIcon(aMap.applicationInfo));
            item.setListener(getMapClickLink(AMAP_MAP_PACKAGE));
            items.add(item);
        }
        PackageInfo googleMap = getPackageInfo(getActivity(), GOOGLE_MAP_PACKAGE);
        if (googleMap != null) {
            Item item = new Item();
            item.setId(GOOGLE_MAP_PACKAGE);
            item.setTitle(pk.getApplicationLabel(googleMap.applicationInfo).toString());
            item.setIcon(pk.getApplicationIcon(googleMap.applicationInfo));
            item.setListener(getMapClickLink(GOOGLE_MAP_PACKAGE));
            items.add(item);
        }
        PackageInfo baiduMap = getPackageInfo(getActivity(), BAIDU_MAP_PACKAGE);
        if (baiduMap != null) {
            Item item = new Item();
            item.setId(BAIDU_MAP_PACKAGE);
            item.setTitle(pk.getApplicationLabel(baiduMap.applicationInfo).toString());
            item.setIcon(pk.getApplicationIcon(baiduMap.applicationInfo));
            item.setListener(getMapClickLink(BAIDU_MAP_PACKAGE));
            items.add(item);
        }
        return items;
    }

    /**
     * The click spm is "181.8972944.navi." plus the short name, for example
     * "181.8972944.navi.baidu", matching the exposure spm set in onBindViewHolder.
     */
    private View.OnClickListener getMapClickLink(final String id) {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String page = pknToCtrlName(id);
                String spmCnt = "181.8972944.navi." + page;
                UniApi.getUserTracker().uploadClickProps(view, page, null, spmCnt);
                openMap(id);
            }
        };
    }

    /**
     * An empty id or an unlisted package does nothing. The AMAP case passes mAppName as the
     * source, so unlike the automatic hand-off it sends no Navigation_AMap event.
     */
    private void openMap(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        switch (id) {
            case GOOGLE_MAP_PACKAGE:
                openGoogleMap();
                break;
            case AMAP_MAP_PACKAGE:
                openAMap(mAppName);
                break;
            case BAIDU_MAP_PACKAGE:
                openBaiduMap();
                break;
        }
    }

    /**
     * Starts with an empty list, so getItemCount is 0 before setItems. setItems turns null into a
     * new empty list and otherwise keeps the caller's list by reference.
     */
    private class ItemAdapter extends RecyclerView.Adapter<TopHolder> {
        private List<Item> mItems = Collections.emptyList();

        ItemAdapter() {

        }

        private void setItems(List<Item> items) {
            mItems = items == null ? new ArrayList<Item>() : items;

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(TopHolder holder, int position) {
            Item model = mItems.get(position);
            holder.title.setText(model.getTitle());
            holder.icon.setImageDrawable(model.getIcon());
            holder.layout.setOnClickListener(model.getListener());

            String page = pknToCtrlName(model.id);
            String spmCnt = "181.8972944.navi." + page;
            UniApi.getUserTracker().trackExposure(spmCnt, holder.itemView, null);
        }

        @Override
        public TopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row starts as a bare LinearLayout; TopHolder builds the icon and title inside
            // it.
            return new TopHolder(new LinearLayout(parent.getContext()));
        }
    }

    /**
     * Maps a package name to the short tracking name, with "default" for anything else. id must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    String pknToCtrlName(String id) {
        String page;
        switch (id) {
            case AMAP_MAP_PACKAGE:
                page = "amap";
                break;
            case GOOGLE_MAP_PACKAGE:
                page = "google";
                break;
            case BAIDU_MAP_PACKAGE:
                page = "baidu";
                break;
            default:
                page = "default";
        }
        return page;
    }

    /**
     * Builds each cell in code as a vertical layout one fifth of the screen wide, holding a 38dp
     * icon above a single-line title that ends with an ellipsis.
     */
    class TopHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayout layout;
        private TextView title;

        TopHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: a 1080 px wide screen gives 216 px per cell, so five cells fit across
            // before scrolling.
            lps.width = UIUtils.getScreenWidth(getContext()) / 5;
            layout = new LinearLayout(itemView.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lps);
            icon = new ImageView(itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(itemView.getContext(), 38), UIUtils.dip2px(itemView.getContext(), 38));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = UIUtils.dip2px(getContext(), 4);
            params.topMargin = UIUtils.dip2px(getContext(), 10);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(icon);
            title = new TextView(itemView.getContext());
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#646464"));
            // The size is converted to pixels and set in PX units, so it does not follow the
            // system font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(getContext(), 14));
            title.setPadding(0, 0, 0, UIUtils.dip2px(getContext(), 10));
            layout.addView(title);
            ((LinearLayout) itemView).addView(layout);

        }
    }

    /**
     * Holds coordinates as unparsed strings plus a display name, and formats them for the AMAP and
     * Baidu links.
     */
    private static class LocationWithName {
        private String name;
        private String latitude;
        private String longitude;

        public LocationWithName(String latitude, String longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }

        /**
         * The prefix is "s" for the start and "d" for the destination. Coordinates are added only
         * when both are non-empty, and each coordinate group ends with dev=0. Example: start S at
         * 1, 2 gives sname=S&slat=1&slon=2&dev=0.
         */
        private String buildQueryParams(boolean source) {
            StringBuilder sb = new StringBuilder();
            String prefix;
            if (!source) {
                prefix = "d";
            } else {
                prefix = "s";
            }
            if (!TextUtils.isEmpty(name)) {
                sb.append(prefix).append("name=").append(name);
            }
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                sb.append("&");
                sb.append(prefix).append("lat=").append(latitude);
                sb.append("&").append(prefix).append("lon=").append(longitude);
                sb.append("&dev=0");
            }
            return sb.toString();
        }

        /**
         * Returns "" when invalid. Example: name X with coordinates 1, 2 gives name:X|latlng:1,2;
         * coordinates without a name give |latlng:1,2.
         */
        private String toBaiduParam() {
            if (!isValid()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(name)) {
                sb.append("name:").append(name);

            }
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                sb.append("|");
                sb.append("latlng:").append(latitude);
                sb.append(",").append(longitude);
            }
            return sb.toString();
        }

        private boolean isValid() {
            // && binds tighter than ||, so a location is valid when it has both coordinates, or a
            // name, or both.
            return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) || !TextUtils.isEmpty(name);
        }
    }

    /**
     * Any non-empty lngLatType means the caller's coordinates are used exactly as given.
     */
    private boolean isNotNeedConvertCoord() {
        return !TextUtils.isEmpty(mLngLatType);
    }

    /**
     * Returns {lat, lon}. Unparsable input, such as null, empty or non-numeric strings, makes the
     * parse throw; the exception is swallowed and the inputs are returned unchanged.
     */
    private String[] convertHkMoTwCoord(String lat, String lon) {
        if (isNotNeedConvertCoord()) {
            String[] convertedCoord = {lat, lon};
            return convertedCoord;
        }
        try {
            double[] coord = convertHkMoTwCoord(Double.parseDouble(lat), Double.parseDouble(lon));
            lat = String.valueOf(coord[0]);
            lon = String.valueOf(coord[1]);
        } catch (Exception e) {
        }
        String[] convertedCoord = {lat, lon};
        return convertedCoord;
    }

    /**
     * Only points inside CoordUtils' China bounds but outside its mainland area go through
     * wgs84ToGcj02; every other point comes back unchanged. The caller reads index 0 as latitude
     * and index 1 as longitude.
     */
    private double[] convertHkMoTwCoord(double latitude, double longitude) {
        if (CoordUtils.isInChinaBounds(latitude, longitude) && !CoordUtils.isInMainland(latitude, longitude)) {
            return CoordUtils.wgs84ToGcj02(latitude, longitude);
        }
        return new double[]{latitude, longitude};
    }
}
