/*
 * Shows the hotel city picker's current-location section. It asks the device for a location and
 * then shows one of three things: a city cell with an address cell, an in-progress city cell, or a
 * failure cell with a button. refreshLocation sets mState to locating, or to failed when
 * permission is missing. The LocationChangeListener callbacks onLocationChanged and onError later
 * set success or failure, and each path ends in refreshViews, which chooses the visible holders.
 * One CityEntryData, mFailedData, is reused for every state and is what both result cells bind and
 * hand to the proxy on click. onViewCreated must run first because it builds the holders that
 * every other method touches.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelLocationManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * 酒店定位区域的component
 */
public class CSHotelLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    /**
     * The request-type values tell whether the pending request came from the initial load or a
     * user click; only click-started failures lead to a dialog, a settings screen or a toast.
     */
    private static final int LOCATION_TYPE_NONE = -1;//未定位
    private static final int LOCATION_TYPE_INIT = 1;//初始化定位
    private static final int LOCATION_TYPE_CLICK = 2;//点击定位
    /**
     * Failure reasons passed to handleLocationFailure; the not-enabled reason is chosen when
     * onError reports code -3.
     */
    private static final int LOCATION_FAILED_TYPE_DEFAULT = 0;//未知原因
    private static final int LOCATION_FAILED_TYPE_PERMISSIONS_DENIED = 1;//定位权限未开启
    private static final int LOCATION_FAILED_TYPE_NOT_ENABLED = 2;//手机的定位系统开关没打开
    private TextView mTitleView;
    private GridViewHolder mLocationHolder;
    private AddressGridViewHolder mAddressHolder;
    private GridLocationFailureHolder mLocationFailureHolder;
    private String mGroupTitle;
    private LocationManager mLocationManager;
    /**
     * A single entry changed in place for every state: "定位失败" on failure, "正在定位" while locating,
     * the located city on success. The holders bind it, and clicks pass this same object to the
     * proxy.
     */
    private CityEntryData mFailedData;
    /**
     * Null until the first refreshLocation; refreshViews switches on it, so it has to be set
     * before any view refresh.
     */
    private State mState;
    private int mLocationType;//-1 初始化未定位 1:初始化定位 2:点击定位

    public CSHotelLocationComponent() {
        mLocationManager = LocationManager.getInstance();
        mFailedData = new CityEntryData();
        mState = null;
        mLocationType = LOCATION_TYPE_NONE;
    }

    /**
     * Failure path shared by onError and permission denial. For a click-started request, a denied
     * permission shows the permission dialog, a disabled system switch opens location settings,
     * and any other cause shows a network toast. An initial-load failure stays silent. Either way
     * the request type resets and the failure cell is shown.
     */
    private void handleLocationFailure(int type, List<String> perms) {
        if (mLocationType == LOCATION_TYPE_CLICK) {
            if (type == LOCATION_FAILED_TYPE_PERMISSIONS_DENIED) {
                PermissionsHelper.showPermissionDeniedDialog(perms, true);
            } else if (type == LOCATION_FAILED_TYPE_NOT_ENABLED) {
                LocationManager.getInstance().openLocationSettings(null, true, null);
            } else {
                mCSProxy.getUiHelper().toast("定位失败，请检查网络", Toast.LENGTH_SHORT);
            }
        }
        mLocationType = LOCATION_TYPE_NONE;
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        refreshViews();
    }

    /**
     * The request's origin is recorded before starting so the callbacks know whether to prompt.
     * Results come back to this instance through onLocationChanged or onError.
     */
    private void requestLocation(boolean isClick) {
        mLocationType = isClick ? LOCATION_TYPE_CLICK : LOCATION_TYPE_INIT;
        HotelLocationManager.getInstance().startLocation(this);
    }

    /**
     * Hides all three cells first, then reveals only those that match mState. Success shows the
     * city and address cells and refreshes their selection highlight. Failure shows only the
     * failure cell. Locating, the default branch, shows the city cell with whatever title
     * mFailedData currently holds.
     */
    private void refreshViews() {
        ((RecyclerView.ViewHolder) mLocationHolder).itemView.setVisibility(View.GONE);
        ((RecyclerView.ViewHolder) mAddressHolder).itemView.setVisibility(View.GONE);
        ((RecyclerView.ViewHolder) mLocationFailureHolder).itemView.setVisibility(View.GONE);
        switch (mState) {
            case LOCATION_SUCCESS:
                ((RecyclerView.ViewHolder) mLocationHolder).itemView.setVisibility(View.VISIBLE);
                ((RecyclerView.ViewHolder) mAddressHolder).itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                mAddressHolder.onBindData(mFailedData, 0);
                updateSelectState();
                break;
            case LOCATION_FAILED:
                ((RecyclerView.ViewHolder) mLocationHolder).itemView.setVisibility(View.GONE);
                ((RecyclerView.ViewHolder) mAddressHolder).itemView.setVisibility(View.GONE);
                ((RecyclerView.ViewHolder) mLocationFailureHolder).itemView.setVisibility(View.VISIBLE);
                break;
            default:
                ((RecyclerView.ViewHolder) mLocationHolder).itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                ((RecyclerView.ViewHolder) mAddressHolder).itemView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A hotel proxy gets the extended call, whose last flag is false for the city cell and true
     * for the address cell; any other proxy gets the plain select-state call for both cells.
     */
    private void updateSelectState() {
        if (mCSProxy instanceof HotelCSProxy) {
            HotelCSProxy cSProxy = (HotelCSProxy) mCSProxy;
            cSProxy.setHotelSelectState(((RecyclerView.ViewHolder) mLocationHolder).itemView, mFailedData, false);
            cSProxy.setHotelSelectState(((RecyclerView.ViewHolder) mAddressHolder).itemView, mFailedData, true);
        } else {
            mCSProxy.setSelectState(((RecyclerView.ViewHolder) mLocationHolder).itemView, mFailedData);
            mCSProxy.setSelectState(((RecyclerView.ViewHolder) mAddressHolder).itemView, mFailedData);
        }
    }

    /**
     * Entry point for the first attempt (false) and for the failure cell's button (true). A call
     * made while already locating returns at once, so requests don't stack. Without permission the
     * failure cell shows "开启定位权限", and only a click-started call then asks for fine location;
     * grant or denial continues into requestLocation or handleLocationFailure. With permission the
     * state switches to locating and the placeholder is made unclickable, so "正在定位" can't be
     * picked as a city.
     */
    private void refreshLocation(boolean withPermission) {
        if (mState == State.LOCATION_STATE) {
            return;
        }
        if (!mLocationManager.hasLocationPermission()) {
            mState = State.LOCATION_FAILED;
            mLocationFailureHolder.onBindData(false);
            refreshViews();

            if (withPermission) {
                // Set before the dialog opens so that a denial is handled as a click failure and
                // shows the permission-denied dialog.
                mLocationType = LOCATION_TYPE_CLICK;
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        new LocationOptions().setForceRefresh(true);
                        requestLocation(true);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        handleLocationFailure(LOCATION_FAILED_TYPE_PERMISSIONS_DENIED, perms);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
            return;
        }
        mState = State.LOCATION_STATE;
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("正在定位");
        mLocationFailureHolder.onBindData(true);
        refreshViews();

        LocationOptions locationOptions = new LocationOptions();
        locationOptions.setForceRefresh(true);
        requestLocation(withPermission);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_location_hotel_type;
    }

    /**
     * A null result only toasts a hint to allow location in settings and leaves mState as it was.
     * Otherwise the city code, name, address, coordinates and first POI name are copied into the
     * shared entry, which becomes clickable. The region is 0 when LocationManager reports "CHINA"
     * or "中国" and 1 otherwise; for example, a country of "JAPAN" gives 1.
     */
    @Override
    public void onLocationChanged(LocationVO locationvo) {
        if (locationvo == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
        } else {
            mState = State.LOCATION_SUCCESS;
            mFailedData.setEnableClick(true);
            mFailedData.setCityCode(locationvo.getCityCode());
            mFailedData.setTitle(locationvo.getCity());
            mFailedData.setInfo(locationvo.getAddress());
            mFailedData.setLatitude(locationvo.getLatitude());
            mFailedData.setLongitude(locationvo.getLongitude());
            if (locationvo.getPois() != null && locationvo.getPois().size() > 0) {
                LocationVO.Poi poi = locationvo.getPois().get(0);
                mFailedData.setPoiName(poi.getName());
            }
            if (TextUtils.equals(mLocationManager.getCountry(), "CHINA") || TextUtils.equals(mLocationManager.getCountry(), "中国")) {
                mFailedData.setRegion(0);
            } else {
                mFailedData.setRegion(1);
            }
            refreshViews();
        }
        // Reset in both branches so that a later failure is not handled as click-started.
        mLocationType = LOCATION_TYPE_NONE;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // -3: 系统定位开关未打开
        if (errorCode == -3) {
            handleLocationFailure(LOCATION_FAILED_TYPE_NOT_ENABLED, null);
        } else {
            handleLocationFailure(LOCATION_FAILED_TYPE_DEFAULT, null);
        }
    }

    /**
     * Resets the entry to the unclickable "定位失败" placeholder, wraps the three child views in
     * holders, then starts a silent, non-click location attempt.
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");
        mTitleView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mLocationHolder = new GridViewHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_location_data));
        mAddressHolder = new AddressGridViewHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_address_data));
        mLocationFailureHolder = new GridLocationFailureHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_location_failure));
        refreshLocation(false);
    }

    /**
     * Only the section title comes from the bound data; the location content comes from the
     * location callbacks.
     */
    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        private View mLocationView;

        GridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);
            mLocationView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);
        }

        void onBindData(final CityEntryData data, final int index) {
            mLocationView.setVisibility(View.VISIBLE);

            if (data == null || TextUtils.isEmpty(data.getTitle())) {
                mTitleView.setText("");
                itemView.setVisibility(View.GONE);
            } else {
                String showTitle = data.getTitle();
                // The maximum width depends on title length: up to 5 characters gives 75dp, 6 to 8
                // gives 65dp, 9 to 10 gives 75dp, and longer gives 100dp. A seven-character city
                // name, for example, is capped at 65dp.
                if (showTitle.length() <= 5) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(75));
                } else if (showTitle.length() <= 8) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(65));
                } else if (showTitle.length() <= 10) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(75));
                } else {
                    mTitleView.setMaxWidth(UiUtils.dip2px(100));
                }

                mTitleView.setText(data.getTitle());
            }

            // A click goes through only when the entry is clickable, which is set only after a
            // successful location. The entry is tagged with from-page 2 before it is handed to the
            // proxy.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), index, mCSProxy, data, mGroupTitle);
                        data.setFromPage(2);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }
    }

    /**
     * Address cell: shows the POI name as a one-line title with the address as detail when both
     * exist, otherwise whichever one exists in up to two lines, and hides itself when neither
     * exists.
     */
    class AddressGridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        private AppCompatTextView mDetailView;

        AddressGridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.hotel_zenvelix_city_select_city_address_component_grid_type_item_title);
            mDetailView = itemView.findViewById(R.id.hotel_zenvelix_city_select_city_address_component_grid_type_item_detail);
        }

        void onBindData(final CityEntryData data, final int index) {
            if (data == null || (TextUtils.isEmpty(data.getPoiName()) && TextUtils.isEmpty(data.getInfo()))) {
                mTitleView.setText("");
                itemView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(data.getPoiName())) {
                    mTitleView.setText(data.getPoiName());
                    mTitleView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        mTitleView.setMaxLines(1);
                        mDetailView.setText(data.getInfo());
                        mDetailView.setVisibility(View.VISIBLE);
                    } else {
                        mTitleView.setMaxLines(2);
                        mDetailView.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(data.getInfo())) {
                    mTitleView.setText(data.getInfo());
                    mTitleView.setMaxLines(2);
                    mTitleView.setVisibility(View.VISIBLE);
                    mDetailView.setVisibility(View.GONE);
                } else {
                    mTitleView.setVisibility(View.GONE);
                    mDetailView.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Sends the shared mFailedData flagged as an address location, so the proxy
                    // can tell this click apart from a city-cell click on the same entry.
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), 0, mCSProxy, data, mGroupTitle);
                        mFailedData.setFromPage(2);
                        mFailedData.setAddressLocation(true);
                        mCSProxy.onCityClick(mFailedData);
                    }
                }
            });
        }
    }

    /**
     * Failure cell: when not locating it shows only the "开启定位权限" button; when locating it also
     * shows the icon and the button reads "点击刷新". Either button retries through
     * refreshLocation(true), which may ask for permission.
     */
    class GridLocationFailureHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mButton;
        private View mIcon;

        GridLocationFailureHolder(View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.hotel_zenvelix_city_select_refresh_bottom);
            mIcon = itemView.findViewById(R.id.hotel_zenvelix_city_select_refresh_icon);
        }

        void onBindData(boolean locating) {
            if (!locating) {
                mIcon.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("开启定位权限");
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("点击刷新");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLocation(true);
                }
            });
        }
    }

    /**
     * LOCATION_STATE means a location request is in progress.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED,
    }

}
