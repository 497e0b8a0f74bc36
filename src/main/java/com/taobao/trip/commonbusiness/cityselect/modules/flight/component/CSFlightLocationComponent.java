/*
 * Shows the user's current location as a flight-city entry, with a short row of nearby entries, at
 * the top of a city-selection list, and lets the user locate again. onViewCreated builds the views
 * and the grid, then starts locating without asking for permission. A location fix is sent to a
 * POST request, and its response decides the state. mState, mRenderData and mFailedData are shared
 * by the location callbacks, the network callbacks and refreshLayout, which redraws the block from
 * them. Permission denial, a null fix, location errors and network errors all end in
 * LOCATION_FAILED.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.Manifest;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.net.CSFlightLocationNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CSFlightLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData>
        implements LocationChangeListener {
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * Placeholder entry shown in the location cell while locating or after failure; its title is
     * changed to reflect progress or failure, and onViewCreated makes it non-clickable.
     */
    private CityEntryData mFailedData = new CityEntryData();
    /**
     * Response data from the last successful request; cleared at the start of each locate attempt
     * so a stale result is never redrawn as current.
     */
    private CSFlightLocationNet.CSFlightLocationData mRenderData = null;
    private String mGroupTitle;

    private TextView mTitleView;

    private View mLineView;
    private FlightGridViewHolder mLocationHolder;
    private View mLocationGhostView;
    private View mRelocateLayout;
    private View mRelocateView;
    private View mNoAirportLayout;
    private TextView mNoAirportTextView;
    private RecyclerView mGridRecyclerView;

    private FlightGridAdapter mGridAdapter;

    /**
     * Shared failure path: isNetworkError picks a network message, while false picks a message
     * pointing to the app's location permission settings. The toast is followed by the failed
     * state and a redraw.
     */
    private void showLocationFailed(boolean isNetworkError) {
        String errorMessage;
        if (isNetworkError) {
            errorMessage = "定位失败，请检查网络";
        } else {
            errorMessage = "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";
        }
        mCSProxy.getUiHelper().toast(errorMessage, Toast.LENGTH_SHORT);
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        refreshLayout();
    }

    /**
     * Hides every optional view first and then shows only what the current state needs, so
     * switching states never leaves a view from the previous state visible. The relocate icon's
     * animation is cleared on every redraw.
     */
    private void refreshLayout() {
        mNoAirportLayout.setVisibility(View.GONE);
        mLocationHolder.itemView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mGridRecyclerView.setVisibility(View.GONE);
        mRelocateView.clearAnimation();
        switch (mState) {
            case LOCATION_SUCCESS:
                // On success the location cell shows the located entry with the proxy's selection
                // state; with no entry, the no-airport notice from the response is shown instead.
                if (mRenderData != null) {
                    CityEntryData resCityEntryData = mRenderData.getLocationEntry();
                    if (resCityEntryData != null) {
                        mLocationHolder.itemView.setVisibility(View.VISIBLE);
                        mLocationHolder.onBindData(resCityEntryData, false, 0);
                        mCSProxy.setSelectState(mLocationHolder.itemView, resCityEntryData);
                    } else {
                        mNoAirportLayout.setVisibility(View.VISIBLE);
                        mNoAirportTextView.setText(mRenderData.getNotice());
                    }
                    // The divider and nearby grid appear only for a non-empty list; the adapter
                    // then trims it to one row.
                    if (mRenderData.getNearbyEntryList() != null
                            && mRenderData.getNearbyEntryList().size() > 0) {
                        mLineView.setVisibility(View.VISIBLE);
                        mGridRecyclerView.setVisibility(View.VISIBLE);
                        mGridAdapter.setData(mRenderData.getNearbyEntryList());
                    }
                }
                break;
            // Covers both LOCATION_STATE and LOCATION_FAILED: the cell shows mFailedData, whose
            // title callers set before redrawing.
            default:
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, false, 0);
                break;
        }
    }

    /**
     * Returns at once while a locate is already running, so repeated relocate taps don't stack
     * requests. needRequireLocation is true only for the relocate tap; the call from onViewCreated
     * passes false, so opening the list never prompts for permission.
     */
    private void startLocating(boolean needRequireLocation) {
        if (mState == State.LOCATION_STATE) return;
        mRenderData = null;
        // Without permission the block is first drawn as failed, and only then, if asked, is
        // permission requested; a grant starts locating directly through requestLocation.
        if (!mLocationManager.hasLocationPermission()) {
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            refreshLayout();
            if (needRequireLocation) {
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        mLocationManager.requestLocation(CSFlightLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        showLocationFailed(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // The state is set to locating and drawn before requestLocation, so the early return
            // above blocks re-entry until a callback changes the state.
            mState = State.LOCATION_STATE;
            mFailedData.setTitle("正在定位");
            refreshLayout();
            mLocationManager.requestLocation(this);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_flight_location_type;
    }

    @Override
    public void onLocationChanged(LocationVO locationVO) {
        if (locationVO == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            refreshLayout();
        } else {
            CSFlightLocationNet.CSFlightLocationRequest request = new CSFlightLocationNet.CSFlightLocationRequest();
            request.setLocationData(locationVO);
            RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // Responses of any other type are ignored, so the state stays LOCATION_STATE
                    // until another callback changes it.
                    if (baseOutDo instanceof CSFlightLocationNet.CSFlightLocationResponse) {
                        mRenderData = ((CSFlightLocationNet.CSFlightLocationResponse) baseOutDo).getData();
                        // A missing payload, or one that fails isLegal(), counts as failure even
                        // though the request itself succeeded.
                        if (mRenderData == null || !mRenderData.isLegal()) {
                            mState = State.LOCATION_FAILED;
                            mFailedData.setTitle("定位失败");
                        } else {
                            mState = State.LOCATION_SUCCESS;
                        }
                        refreshLayout();
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    showLocationFailed(true);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    showLocationFailed(true);
                }
            }).reqMethod(MethodEnum.POST).startRequest(CSFlightLocationNet.CSFlightLocationResponse.class);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        showLocationFailed(false);
    }

    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED,
    }

    /**
     * Stays null until the first startLocating call in onViewCreated sets it.
     */
    private State mState = null;

    @Override
    public void onViewCreated(@NonNull View rootView) {
        // The placeholder is made non-clickable before any redraw can show it.
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");

        mTitleView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mLineView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_line);

        mLocationHolder = new FlightGridViewHolder(rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_location_data));
        mLocationGhostView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_location_ghost_view);
        // The ghost view is shown only when the list is not a multi-list.
        mLocationGhostView.setVisibility(isMultiList() ? View.GONE : View.VISIBLE);

        mRelocateLayout = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_relocate_layout);
        mRelocateView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_relocate_icon);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                startLocating(true);
            }
        });

        mNoAirportLayout = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_no_airport_layout);
        mNoAirportTextView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_no_airport_text);

        mGridRecyclerView = rootView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_recycler_view);
        // Multi-lists use three columns and single lists use four; the adapter receives the same
        // count so that it shows exactly one row.
        final int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        mGridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first column gets no left offset, and every other column gets a 6dp gap;
                // each item gets 6dp on top. With 4 columns, adapter position 5 falls in column 1
                // and gets the 6dp left gap.
                final int column = parent.getChildAdapterPosition(view) % spanCount;
                if (column == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = itemMargin;
                }
                outRect.top = itemMargin;
            }
        });
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new FlightGridAdapter();
        mGridAdapter.setSpanCount(spanCount);
        mGridRecyclerView.setAdapter(mGridAdapter);

        // Locating starts automatically but without a permission prompt.
        startLocating(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData citySectionData, int position) {
        // The group title is kept for click tracking in the view holders.
        mGroupTitle = citySectionData.title;
        mTitleView.setText(mGroupTitle);
        // Redraws from the current state, so a rebound view shows the latest result.
        refreshLayout();
    }

    /**
     * Used both for the single location cell and for the nearby grid cells.
     */
    class FlightGridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        /**
         * Preset sizes of 13dp and 15dp in pixels, between which uniform auto-sizing picks the
         * title size.
         */
        private final int[] autoSizeTextSizesInPx = {UIUtils.dip2px(13), UIUtils.dip2px(15)};
        private View mLocationView;

        FlightGridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(mTitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(mTitleView, autoSizeTextSizesInPx, 0);
            mLocationView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);
        }

        /**
         * showLeftImgIfNeeded true hides the location icon, as grid cells pass; false shows it, as
         * the location cell passes. A null entry clears the title and makes the click a no-op.
         */
        void onBindData(final CityEntryData data, boolean showLeftImgIfNeeded, final int position) {
            mLocationView.setVisibility(showLeftImgIfNeeded ? View.GONE : View.VISIBLE);
            if (data == null) {
                mTitleView.setText("");
            } else {
                CSUtils.setAutoTextSize(mTitleView, data.getTitle());
            }
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Before forwarding the click to the proxy, the click is reported and the
                    // entry is tagged with source page 2.
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        data.setFromPage(2);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

    }

    /**
     * Adapter for nearby entries, capped at one row of spanCount items.
     */
    class FlightGridAdapter extends RecyclerView.Adapter<FlightGridViewHolder> {

        private List<CityEntryData> dataList;
        private LayoutInflater mInflater;
        private int spanCount = 4;

        /**
         * getPageCount is fixed at 1, so hasPages is always true and getItemCount always takes the
         * capped branch.
         */
        private boolean hasPages() {
            return getPageCount() > 0;
        }

        private int getPageCount() {
            return 1;
        }

        private int getMaxItemCount() {
            return getPageCount() * spanCount;
        }

        public CityEntryData getData(int position) {
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return dataList.get(position);
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 :
                    (hasPages() ? Math.min(dataList.size(), getMaxItemCount()) : dataList.size());
        }

        /**
         * Keeps the caller's list reference and notifies the adapter itself.
         */
        public void setData(List<CityEntryData> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Must be called before data is set, because the item cap is read from this value.
         */
        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void onBindViewHolder(@NonNull FlightGridViewHolder holder, int position) {
            holder.onBindData(getData(position), true, position);
        }

        @NonNull
        @Override
        public FlightGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new FlightGridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item, parent, false));
        }

    }

}
