/*
 * Shows the device's current location as a selectable city entry in the city-select list, with a
 * relocate button. onViewCreated finds the views and starts a location request without prompting
 * for permission. The LocationManager answers through onLocationChanged or onError, which fill the
 * shared mFailedData entry and set mState. updateLocationViews then redraws the item, address row
 * and divider from that state. Clicking passes mFailedData to mCSProxy.onCityClick, but only after
 * its click flag is set, which happens only on a successful location result.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.Manifest;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class CSLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData>
        implements LocationChangeListener {

    private View mNoAirportLayout;
    private TextView mNoAirportTextView;
    private TextView mTitleView;
    private View mLocationGhostView, mLocationIcon;
    private GridViewHolder mLocationHolder;
    private View mLineView;

    private String mGroupTitle;

    private View mRelocateLayout, mRelocateView;

    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * One entry reused in every state: its title holds the status text while locating or failed,
     * and after success it carries the city code, address, coordinates and region handed on by a
     * click.
     */
    private CityEntryData mFailedData = new CityEntryData();

    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED;//定位失败
    }

    /**
     * Stays null until startLocation runs from onViewCreated; both branches of startLocation
     * assign a state before updateLocationViews switches on it.
     */
    private State mState = null;

    /**
     * hasNetwork true picks the network message and false picks the permission-settings message;
     * both callers, onError and the permission-denied callback, pass false.
     */
    private void showLocationFailure(boolean hasNetwork) {
        mCSProxy.getUiHelper().showToastOnUi(hasNetwork?"定位失败，请检查网络" : "定位失败，请在手机的“设置>应用>云游>权限>定位”,设置为“允许”后再试试"
                , Toast.LENGTH_SHORT);
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        mNoAirportTextView.setText("定位失败");
        mLocationIcon.setVisibility(View.GONE);
        updateLocationViews();
    }

    private void updateLocationViews() {

        // Hides every optional view and stops any relocate animation first, so the switch below
        // only has to reveal what the current state needs.
        mNoAirportLayout.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mLocationHolder.itemView.setVisibility(View.GONE);
        mRelocateView.clearAnimation();

        switch (mState) {
            // The in-progress and failed states share one branch: only the grid item is shown, and
            // it displays mFailedData's status title such as "正在定位" or "定位失败".
            case LOCATION_STATE:
            case LOCATION_FAILED:
            default:
                mNoAirportLayout.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                break;
            case LOCATION_SUCCESS:
                // Only for the "hotel" biz type are the address row and divider shown; tapping the
                // row forwards the entry flagged as an address location, and only when an address
                // exists and clicks are enabled.
                if (mCSProxy != null && TextUtils.equals(mCSProxy.getBizType(), "hotel")) {
                    mNoAirportLayout.setVisibility(View.VISIBLE);
                    mLineView.setVisibility(View.VISIBLE);
                    mNoAirportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(mFailedData.getInfo()) && mFailedData.isEnableClick()) {

                                CSUtils.uploadClickCityItemProps(mNoAirportLayout, getSpmC(), 0, mCSProxy, mFailedData, mGroupTitle);

                                mFailedData.setFromPage(2);
                                mFailedData.setAddressLocation(true);
                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                mCSProxy.setSelectState(mLocationHolder.itemView, mFailedData);
                break;
        }

    }

    /**
     * reLocation is true only from the relocate button, and only then may the user be asked for
     * permission; the automatic call from onViewCreated never prompts. An in-progress request
     * makes this return early, so repeated taps don't start duplicate requests.
     */
    private void startLocation(boolean reLocation){
        if(mState == State.LOCATION_STATE){
            return;
        }

        // Without permission the item is drawn as failed at once. If permission is then granted,
        // requestLocation is called directly, so mState stays failed and the "正在定位" text is not
        // shown for that request.
        if(!mLocationManager.hasLocationPermission()){
            mState = State.LOCATION_FAILED;
            updateLocationViews();
            if(reLocation){
                PermissionsHelper.requestPermissionsWithRationale(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> list) {
                        mLocationManager.requestLocation(CSLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> list) {
                        showLocationFailure(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }

        }else {
            // The in-progress state is set before requesting, so the guard at the top blocks
            // re-entry until onLocationChanged or onError replaces it; clicks are disabled while
            // the title reads "正在定位".
            mState = State.LOCATION_STATE;
            mFailedData.setEnableClick(false);
            mFailedData.setTitle("正在定位");
            mNoAirportTextView.setText("定位中...");
            mLocationIcon.setVisibility(View.GONE);
            updateLocationViews();
            mLocationManager.requestLocation(this);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_location_type;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // Starts as an unclickable "定位失败" entry, so anything bound before the first result shows a
        // status and not a stale city.
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");
        mTitleView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mLocationHolder = new GridViewHolder(
                view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_location_data));
        mLocationGhostView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_location_ghost_view);
        mLocationIcon = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text_icon);

        // The ghost view is shown only when the list is not a multi-list.
        mLocationGhostView.setVisibility(isMultiList() ? View.GONE : View.VISIBLE);

        mLineView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_address_line);
        mRelocateLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_layout);
        mRelocateView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_icon);

        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);

                startLocation(true);
            }
        });

        mNoAirportLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_layout);
        mNoAirportTextView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text);

        // This runs last because startLocation calls updateLocationViews, which uses every view
        // found above.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int pos) {
        // The section title is also kept in mGroupTitle, which the click handlers pass along when
        // reporting clicks.
        mTitleView.setText(mGroupTitle = data.title);

    }

    @Override
    public void onLocationChanged(LocationVO locationFVO) {
        // A null result is marked failed so that relocate can start another request.
        if (locationFVO == null) {
            mCSProxy.getUiHelper().showToastOnUi("请在手机的“设置>应用>云游>权限>定位”,设置为“允许”后再试试"
                    , Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            mNoAirportTextView.setText("定位失败");
            updateLocationViews();
            return;
        }

        mState = State.LOCATION_SUCCESS;
        // This is the only place clicks are enabled, so the entry becomes selectable only after a
        // real location has arrived.
        mFailedData.setEnableClick(true);
        mFailedData.setCityCode(locationFVO.getCityCode());
        mFailedData.setTitle(locationFVO.getCity());
        mFailedData.setInfo(locationFVO.getAddress());

        mFailedData.setLatitude(locationFVO.getLatitude());
        mFailedData.setLongitude(locationFVO.getLongtitude());

        // Region is 0 when the manager's country is "CHINA" or "中国" and 1 otherwise; for example,
        // "JAPAN" or a null country both give 1.
        if (!TextUtils.equals(mLocationManager.getCountry(), "CHINA") && !TextUtils.equals(mLocationManager.getCountry(), "中国")) {
            mFailedData.setRegion(1);
        } else {
            mFailedData.setRegion(0);
        }

        mNoAirportTextView.setText(locationFVO.getAddress());
        // The icon is shown only when there is an address and the proxy is in nearby mode;
        // otherwise it keeps the hidden state set by startLocation or showLocationFailure.
        if (!TextUtils.isEmpty(locationFVO.getAddress()) && mCSProxy.isNearBy()) {
            mLocationIcon.setVisibility(View.VISIBLE);
        }
        updateLocationViews();
        //定位成功后才能选择，所以需要更新ui
    }

    @Override
    public void onError(int errCode, String s) {
        // The error code and message are ignored; every error shows the permission-settings toast
        // and the failed view.
        showLocationFailure(false);
    }

    /**
     * Inner class, so the click handler can read the component's mCSProxy, getSpmC() and
     * mGroupTitle; the component wraps only one item view with it.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Preset sizes in pixels, so auto-sizing chooses only between 13dp and 15dp when fitting
         * the title.
         */
        private final int[] autoSizeTextSizesInPx = new int[]{
                UIUtils.dip2px(13), UIUtils.dip2px(15)
        };
        private AppCompatTextView mTitleView;
        private View mLocationView;

        GridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    mTitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                    mTitleView, autoSizeTextSizesInPx, TypedValue.COMPLEX_UNIT_PX);
            mLocationView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);
        }

        /**
         * The click listener is rebuilt on every bind so it captures the current entry. With null
         * data the title is blanked and clicks do nothing, and clickIndex is only passed to click
         * reporting.
         */
        void onBindData(final CityEntryData data, final int clickIndex) {
            // The item's own location icon is always hidden here; the component shows its separate
            // icon instead.
            mLocationView.setVisibility(View.GONE);
            if (data == null) {
                mTitleView.setText("");
            } else {
                CSUtils.setAutoTextSize(mTitleView, data.getTitle());
            }

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), clickIndex, mCSProxy, data, mGroupTitle);
                        data.setFromPage(2);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

    }
}
