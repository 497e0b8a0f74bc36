/*
 * Keeps the list of up to three cities, countries or topics picked in flight multi-select mode. It
 * shows them as removable chips in a horizontal RecyclerView and returns them to the caller as the
 * activity result. initUI binds the views and the confirm button, and setData attaches the proxy
 * and may adopt the proxy's stored list. addCitySelectListener then receives each pick from the
 * FlightCSProxy and toggles it in mCityList. Every add or remove ends in refreshUI, which switches
 * between the empty-tips state and the chip list and notifies the proxy's refresh listeners.
 * mCityList is the one piece of state shared by the pick listener, the adapter and the confirm
 * handler.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.widget.ZenvelixToast;

import java.util.List;

public class MultipleCityManager {

    /**
     * Key of the display name in each selected item. This value is passed to the proxy's
     * isSelectedCitys and addSelectedCitys calls and is matched when an entry is removed.
     */
    private static final String MULTIPLE_CITY_NAME = "mName";
    private static final String MULTIPLE_CITY_CODE = "mIataCode";
    private static final String MULTIPLE_CITY_TYPE = "mType";

    /**
     * Keys shared by the selected-item JSON and the flat extras written in
     * setSingleReturnCityInfo. city_type is read to choose the country or city branch, and
     * data_type also marks "topic" entries for checkTopicConflict.
     */
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    private static final String INTENT_KEY_CITY_NAME = "city_name";
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";
    private static final String INTENT_KEY_DIVISION_ID = "division_id";
    private static final String INTENT_KEY_DATA_TYPE = "data_type";

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;
    private Activity mContext;
    private RecyclerView cityRv;
    private View layoutView;
    private MultipleCityAdapter cityAdapter;
    private TextView tvTips;
    private TextView tvAlready;
    private TextView tvConfirm;
    /**
     * Current selection, which starts empty. setData may replace it with the array returned by the
     * proxy, after which adds and removes here act on that same array object.
     */
    private JSONArray mCityList = new JSONArray();
    private JSONArray mMultipleCityList;
    private BaseCSProxy mCsProxy;

    /**
     * Returns true when the pick must be rejected, after showing a toast. A topic pick against a
     * list holding exactly one topic swaps that topic out and returns false. A topic pick against
     * any other non-empty list is rejected. A city or country pick is rejected while any topic is
     * present. For example, [topicA] plus topicB removes topicA and the caller then adds topicB;
     * [topicA] plus a city is rejected; a list with one city plus a topic is rejected.
     */
    private boolean checkTopicConflict(JSONObject selectCity) {
        if (selectCity != null && selectCity.getString(INTENT_KEY_DATA_TYPE) != null
                && TextUtils.equals(selectCity.getString(INTENT_KEY_DATA_TYPE), "topic")) {
            // 当选中topic时替换已选中的topic
            if (mCityList.size() == 1) {
                JSONObject cityJSONObject = mCityList.getJSONObject(0);
                if (cityJSONObject != null && cityJSONObject.getString(INTENT_KEY_DATA_TYPE) != null
                        && TextUtils.equals(cityJSONObject.getString(INTENT_KEY_DATA_TYPE), "topic")) {
                    // Removing the old topic empties the list, so the caller's size and region
                    // checks pass and the new topic is added in its place.
                    mCityList.remove(0);
                    // The replaced topic's name goes through the same proxy call that every
                    // removal path in this class makes.
                    mCsProxy.addSelectedCitys(cityJSONObject.getString(MULTIPLE_CITY_NAME));
                    return false;
                }
            }
        }

        // Reached for a topic pick only when the list is not a single topic. Any existing entry
        // blocks it; the message says a recommended topic cannot be chosen together with cities or
        // countries.
        if (selectCity != null && selectCity.getString(INTENT_KEY_DATA_TYPE) != null
                && TextUtils.equals(selectCity.getString(INTENT_KEY_DATA_TYPE), "topic")) {
            if(mCityList.size() > 0) {
                showToast("推荐主题不可与城市或国家同时选择");
                return true;
            }
        }
        // A city or country pick is blocked if any current entry is a topic.
        for (int i = 0; i < mCityList.size(); i++) {
            JSONObject cityJSONObject = mCityList.getJSONObject(i);
            if (cityJSONObject != null && cityJSONObject.getString(INTENT_KEY_DATA_TYPE) != null
                    && TextUtils.equals(cityJSONObject.getString(INTENT_KEY_DATA_TYPE), "topic")) {
                showToast("推荐主题不可与城市或国家同时选择");
                return true;
            }
        }
        return false;
    }

    private void updateLayoutVisibility() {
        // The chip bar appears only for the flight business in multi-select mode.
        if (mCsProxy.getBizType().equals("flight") && !mCsProxy.isSingleSeclectCity()) {
            layoutView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.GONE);
        }
    }

    /**
     * setData must already have set mCsProxy to a FlightCSProxy before this is called.
     */
    public void addCitySelectListener() {
        ((FlightCSProxy) mCsProxy).changeCityListener(new FlightCSProxy.OnChangeCityListener() {
            @Override
            public void onSelectCityChange(JSONObject selectCity) {
                if (selectCity != null) {
                    String currentCity = selectCity.getString(MULTIPLE_CITY_NAME);

                    // A name the proxy does not yet report as selected is treated as an addition.
                    // Otherwise the pick toggles the existing entry off.
                    if (!mCsProxy.isSelectedCitys(currentCity)) {

                        if (checkTopicConflict(selectCity)){
                            return;
                        }

                        // An addition passes three gates in order: topic conflict, a cap of three
                        // entries, and a region match with the first entry. For example, with [A
                        // in region 0], a pick in region 1 shows the toast saying domestic and
                        // international cities cannot be mixed, and it is not added. A fourth pick
                        // shows the limit-of-three toast.
                        if (mCityList != null && mCityList.size() < 3) {
                            // 国内和国际不可同时选择
                            boolean isNotRegionOverlying = false;
                            if (mCityList.size() != 0) {
                                if(selectCity.getInteger("region") !=(((JSONObject)mCityList.get(0)).getInteger("region"))){
                                    isNotRegionOverlying=true;
                                }
                            }
                            if (!isNotRegionOverlying) {
                                mCityList.add(selectCity);
                                mCsProxy.addSelectedCitys(currentCity);
                                refreshUI(mCityList);
                            } else {
                                showToast("国内和国际城市不可同时选择");
                            }
                        } else {
                            showToast("最多选择3个城市或国家");
                        }
                    } else {
                        // Removes the entries whose name equals the re-picked one, then reports
                        // the name to the proxy and redraws the list.
                        for (int i = 0; i < mCityList.size(); i++) {
                            JSONObject city = (JSONObject) mCityList.get(i);
                            if (city.getString(MULTIPLE_CITY_NAME).equals(currentCity)) {
                                mCityList.remove(i);
                            }
                        }

                        mCsProxy.addSelectedCitys(currentCity);
                        refreshUI(mCityList);
                    }
                }
            }
        });
    }

    /**
     * Must run before setData and refreshUI, which use the views bound here. All views are looked
     * up in the activity's own layout.
     */
    public void initUI(Activity context) {
        mContext = context;
        layoutView = mContext.findViewById(R.id.commbiz_zenvelix_city_multiple_view);
        cityRv = mContext.findViewById(R.id.commbiz_city_multiple_rv);
        tvTips = mContext.findViewById(R.id.commbiz_city_multiple_tips);
        tvConfirm = mContext.findViewById(R.id.commbiz_city_select_confirm);
        tvAlready = mContext.findViewById(R.id.commbiz_city_multiple_already_text);
        tvAlready.getPaint().setFakeBoldText(true);
        tvConfirm.getPaint().setFakeBoldText(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cityRv.setLayoutManager(layoutManager);
        // Leaves a 2dp gap before the first chip and 8dp between later chips.
        cityRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = UIUtils.dip2px(mContext, 2);
                } else {
                    outRect.left = UIUtils.dip2px(mContext, 8);
                }
            }
        });
        cityAdapter = new MultipleCityAdapter();
        cityRv.setAdapter(cityAdapter);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm acts only when there is at least one entry. refreshUI also makes the
                // button unclickable while the list is empty.
                if (mCityList != null && mCityList.size() > 0) {
                    CSUtils.uploadClickProps(tvConfirm, "city_page", "dm_c_sure", mCsProxy);
                    Intent intent = new Intent();
                    // With exactly one entry and the proxy's getSecondCity flag set, the entry's
                    // fields are also copied as flat extras. The full list is always sent as a
                    // JSON string under city_multiple_type.
                    if (mCityList.size() == 1 && mCsProxy.getSecondCity()) {
                        setSingleReturnCityInfo(intent);
                    }
                    intent.putExtra("city_multiple_type", mCityList.toJSONString());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }
            }
        });
    }

    /**
     * Only the emptiness of sCityList is checked, while the adapter always renders mCityList.
     * Proxy refresh listeners are notified in both the empty and the non-empty case.
     */
    public void refreshUI(JSONArray sCityList) {
        if (sCityList != null && sCityList.size() >= 1) {
            tvTips.setVisibility(View.GONE);
            cityRv.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.commonbiz_round_corner_yellow);
            tvConfirm.setClickable(true);
            tvConfirm.setTextColor(Color.parseColor("#333333"));
            if (cityAdapter != null) {
                cityAdapter.notifyData();
            }
        } else {
            tvTips.setVisibility(View.VISIBLE);
            cityRv.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.commonbiz_round_confirm_grey);
            tvConfirm.setClickable(false);
            tvConfirm.setTextColor(Color.parseColor("#AAAAAA"));
        }
        List<BaseCSProxy.OnRefreshUIListener> listeners = mCsProxy.onRefreshUIListeners;
        if (listeners!=null){
            for (BaseCSProxy.OnRefreshUIListener listener : listeners) {
                listener.onRefreshChange();
            }
        }
    }

    /**
     * Expects a FlightCSProxy, because of the cast below, and must follow initUI because refreshUI
     * uses the views. The proxy's stored list is adopted only when it is non-empty and
     * multi-select is on. Otherwise the current mCityList is kept and redrawn.
     */
    public void setData(BaseCSProxy csProxy) {
        mCsProxy = csProxy;
        updateLayoutVisibility();
        mMultipleCityList = ((FlightCSProxy) mCsProxy).getMultipleCityList();
        if (mMultipleCityList != null && mMultipleCityList.size() != 0 && !mCsProxy.isSingleSeclectCity()) {
            mCityList = mMultipleCityList;
        }
        refreshUI(mCityList);
    }

    /**
     * Adapter over the outer mCityList with no copy of its own, so it must be notified after every
     * change; refreshUI does this through notifyData.
     */
    private class MultipleCityAdapter extends RecyclerView.Adapter<MultipleCityHolder> {

        private Context mContext;
        private LayoutInflater mInflater;

        public JSONArray getAdapterList() {
            return mCityList;
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }

        @NonNull
        @Override
        public MultipleCityHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
            mContext = parent.getContext();
            // The inflater is created once, from the first parent's context, and reused for later
            // items.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            View view = mInflater.inflate(R.layout.commbiz_multiple_city_type_item, parent,
                    false);
            return new MultipleCityHolder(view);
        }

        public void notifyData() {
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull MultipleCityHolder holder, int position) {
            JSONObject cityItem = (JSONObject) mCityList.get(position);
            holder.tvCitySelectTitle.setText(cityItem.getString(MULTIPLE_CITY_NAME));

            holder.llCitySelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip removes the entry at the bound position, reports its name to
                    // the proxy with the same call used by the other removal paths, and redraws
                    // the list.
                    mCityList.remove(position);
                    mCsProxy.addSelectedCitys(cityItem.getString(MULTIPLE_CITY_NAME));
                    refreshUI(mCityList);
                }
            });
        }
    }

    /**
     * Holds the chip's title and its clickable container from the item layout.
     */
    private static class MultipleCityHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView tvCitySelectTitle;
        private final LinearLayout llCitySelectLayout;

        public MultipleCityHolder(@NonNull View itemView) {
            super(itemView);
            tvCitySelectTitle = itemView.findViewById(
                    R.id.commbiz_zenvelix_multiple_city_select_item_title);
            llCitySelectLayout = itemView.findViewById(
                    R.id.commbiz_zenvelix_multiple_city_select_item_layout);
        }
    }

    /**
     * Copies the first entry's fields as flat extras. city_type 2 yields the country name and
     * code; any other value yields the city name and IATA code; data_type is copied in both cases.
     * division_id and exta_data_to are added only when present. Any exception, such as a missing
     * city_type failing the int comparison, is printed and leaves in place whatever extras were
     * already put.
     */
    public void setSingleReturnCityInfo(Intent intent) {
        try {
            JSONObject cityItem = (JSONObject) mCityList.get(0);
            if (cityItem.getInteger(INTENT_KEY_CITY_TYPE) == 2) {
                intent.putExtra(INTENT_KEY_COUNTRY_NAME, cityItem.getString(INTENT_KEY_COUNTRY_NAME));
                intent.putExtra(INTENT_KEY_COUNTRY_CODE, cityItem.getString(INTENT_KEY_COUNTRY_CODE));
                intent.putExtra(INTENT_KEY_DATA_TYPE, cityItem.getString(INTENT_KEY_DATA_TYPE));
            } else {
                intent.putExtra(INTENT_KEY_CITY_NAME, cityItem.getString(INTENT_KEY_CITY_NAME));
                intent.putExtra(INTENT_KEY_IATA_CODE, cityItem.getString(INTENT_KEY_IATA_CODE));
                intent.putExtra(INTENT_KEY_DATA_TYPE, cityItem.getString(INTENT_KEY_DATA_TYPE));
            }
            if (cityItem.getString(INTENT_KEY_DIVISION_ID)!=null){
                intent.putExtra(INTENT_KEY_DIVISION_ID, cityItem.getString(INTENT_KEY_DIVISION_ID));
            }
            if (cityItem.getString("exta_data_to")!=null){
                intent.putExtra("exta_data_to", cityItem.getString("exta_data_to"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before initUI sets mContext. Otherwise it posts a centered toast with a custom
     * message view to the UI thread, so it can be called from any thread.
     */
    public void showToast(final String s) {
        if (mContext!=null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Toast centerToast = new ZenvelixToast(mContext);
                    centerToast.setGravity(Gravity.CENTER, 0, 0);
                    View customView = LayoutInflater.from(mContext).inflate(R.layout.commbiz_city_selection_notice_toast_view, null);
                    ((TextView) customView.findViewById(R.id.trip_popup_hint)).setText(s);
                    centerToast.setView(customView);
                    centerToast.show();
                }
            });
        }
    }

}
