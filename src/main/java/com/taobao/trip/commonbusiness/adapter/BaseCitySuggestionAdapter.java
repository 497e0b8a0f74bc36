/*
 * Backs a city search suggestion list. suggestion() clears the rows, stores the key, biz name and
 * city type, then fetches matches either from a pluggable BizCitySelectSearchImpl (when enabled
 * and registered) or from DBManager through a FusionMessage. Each query's callback is stored in
 * mPendingSearch, and a result is applied only while its callback is still that pending one, so
 * answers to superseded or cleared searches are dropped. getComposeItemView renders type 0 rows
 * (city with the key highlighted, plus flight and train extras) and type 1 rows (hotel
 * destinations with price, score, address and a business-area grid), or hands creation and binding
 * to the pluggable implementation. NoLeakFusionCallBack holds the adapter and empty-state view
 * only weakly, so a query in flight does not keep them reachable.
 */
package com.taobao.trip.commonbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper.BizCitySelectSearchImpl;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet.AirportInfo;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet.Destination;
import com.taobao.trip.commonui.adapter.BaseComposeListAdapter;
import com.taobao.trip.commonui.widget.FixedGridView;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCitySuggestionAdapter extends BaseComposeListAdapter {

    public static final String PARAMS_USE_BIZ_SEARCH_IMP = "useBizSearchImp";

    /**
     * Rows shown by the list. They are replaced by addToSuggestionCityList or by search results,
     * and cleared at the start of every suggestion() call.
     */
    protected List<TripSelectionCity> mSuggestionCityList = new ArrayList<TripSelectionCity>();

    private String clientJsonString;

    /**
     * When true and BizCitySelectSearchImplHelper.mImpl is set, searching, view-type choice, row
     * creation and binding all go to that implementation.
     */
    private boolean mUseBizSearchImp = false;

    protected DBManager mDBManager;

    /**
     * Text highlighted in each row. It is set only for non-empty searches, so rows keep using the
     * last non-empty key.
     */
    private String mSearchKey;

    /** The callback of the latest search; a result that reaches another one is out of date. */
    private Object mPendingSearch;

    /**
     * Receives clicks from the business-area grid inside hotel rows.
     */
    private CitySuggestDistrictListener districtListener;

    public interface CitySuggestDistrictListener {
        void onClicked(ViewGroup parent, String displayName, String cityCode, String region, CitySuggestNet.Destination destination);
    }

    /**
     * Feeds a grid with the business areas of one destination. A click reports the enclosing
     * destination's display name, city code and region together with the tapped area. It is
     * created only when that area list is non-empty (see getComposeItemView).
     */
    class RecommendDistrictAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private final CitySuggestNet.Destination destination;

        public RecommendDistrictAdapter(Context context, CitySuggestNet.Destination destination){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.destination = destination;
        }

        @Override
        public int getCount() {
            return destination.getBusinessAreaWithCity().size();
        }

        @Override
        public CitySuggestNet.Destination getItem(int position) {
            return destination.getBusinessAreaWithCity().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A new view is inflated on every call rather than reusing convertView, so each click
            // listener binds to its own fresh view and position.
            convertView = inflater.inflate(R.layout.commbiz_city_suggest_grid_item, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.commbiz_city_suggest_grid_item_content);
            final CitySuggestNet.Destination businessArea = getItem(position);
            textView.setText(businessArea.getKeyDisplayName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (districtListener != null){
                        districtListener.onClicked(parent, destination.getDisplayName(), destination.getCityCode(), destination.getRegion(), businessArea);
                    }
                }
            });
            return convertView;
        }
    }

    public BaseCitySuggestionAdapter(Context context) {
        super(context);
        mDBManager = DBManager.getInstance();
    }

    /**
     * Replaces the list contents rather than appending to them. mPendingSearch is left untouched,
     * so a search still in flight can change the list afterwards.
     */
    public void addToSuggestionCityList(List<TripSelectionCity> data) {
        mSuggestionCityList.clear();
        mSuggestionCityList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Both are set by suggestion(). mBizName selects the flight, train and hotel rendering and the
     * hotel merge rule in NoLeakFusionCallBack.
     */
    private String mBizName;
    private int mCityType;
    
    @Override
    protected View getComposeItemView(View convertView, int type, int position) {
        int count = mSuggestionCityList.size();
        TripSelectionCity selectionCity = null;
        BaseCitySectionAdapter.ViewHold holder = null;
        DestinationHolder destinationHolder = null;
        // A position past the end leaves selectionCity null, so the row is returned without
        // binding.
        if (position < count) {
            selectionCity = mSuggestionCityList.get(position);
        }
        if (convertView == null) {
            BizCitySelectSearchImpl bizCitySelectSearchImpl = null;

            // The pluggable path builds its own views and sets no holder here; binding for it also
            // goes through the implementation below.
            if (mUseBizSearchImp && null != (bizCitySelectSearchImpl = BizCitySelectSearchImplHelper.mImpl)){
                convertView = bizCitySelectSearchImpl.getViewWithType(getActivity(), type);
            }else if (type == 0){
                holder = new BaseCitySectionAdapter.ViewHold();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_view, null);
                holder.mTextView = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_name);
                holder.mCountryName = (TextView) convertView.findViewById(R.id.commbiz_city_selection_country_name);
                holder.mCityTag = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_tag);
                holder.mTxFlightTag = (TextView) convertView.findViewById(R.id.commbiz_city_selection_flight_city_tag);
                holder.mTxFlightAirportDesc = (TextView) convertView.findViewById(R.id.commbiz_city_selection_flight_city_desc);
                convertView.setTag(holder);
            }else if (type == 1){
                destinationHolder = new DestinationHolder();
                convertView =
                        LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_hotel, null);

                destinationHolder.destinationName = (TextView) convertView
                        .findViewById(R.id.text_displayname);
                destinationHolder.englishDisplayName = (TextView) convertView
                        .findViewById(R.id.text_english_name);
                destinationHolder.price = (TextView) convertView.findViewById(R.id.text_price);
                destinationHolder.rankScore = (TextView) convertView.findViewById(R.id.text_score);
                destinationHolder.address = (TextView) convertView.findViewById(R.id.text_address);
                destinationHolder.tag = (TextView) convertView.findViewById(R.id.text_tag);
                destinationHolder.infoLayout = convertView.findViewById(R.id.layout_info);

                destinationHolder.divider = convertView.findViewById(R.id.commbiz_city_suggest_divider);
                destinationHolder.cityGrid = (FixedGridView) convertView.findViewById(R.id.commbiz_city_suggest_grid_layout);
                convertView.setTag(destinationHolder);
            }
        }else{
            // Holders are read from a reused view's tag only when the pluggable path is off,
            // matching the tags set during creation above.
            if (!mUseBizSearchImp){
                if (type == 0){
                    holder = (BaseCitySectionAdapter.ViewHold) convertView.getTag();
                }else if (type == 1){
                    destinationHolder = (DestinationHolder) convertView.getTag();
                }
            }
        }

        if (selectionCity != null) {
            BizCitySelectSearchImpl bizCitySelectSearchImpl = null;

            if (mUseBizSearchImp && null != (bizCitySelectSearchImpl = BizCitySelectSearchImplHelper.mImpl)){
                bizCitySelectSearchImpl.bindViewWithType(convertView, type, selectionCity);
            }else if (type == 0){

                if ("flight".equals(mBizName)){
                    holder.mTxFlightTag.setVisibility(View.VISIBLE);
                }else{
                    holder.mTxFlightTag.setVisibility(View.GONE);
                }

                // Train rows with a nearby station show "name(临近站:station)", with everything after
                // the name coloured #60202325. E.g. name "AB" and station "C" span indices 2 up to
                // the builder length.
                if ("train".equalsIgnoreCase(mBizName)
                        && selectionCity.getNearStation()!=null && selectionCity.getNearStation().length()>0)
                {
                    SpannableStringBuilder builder = new SpannableStringBuilder(selectionCity.getName() + "(临近站:" +
                            selectionCity.getNearStation() + ")");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#60202325"));
                    builder.setSpan(redSpan, selectionCity.getName().length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mTextView.setText(builder);
                    holder.mItemObject = selectionCity;
                }else{
                    // A display name already containing </font> is rendered as prepared HTML.
                    // Otherwise the first literal occurrence of mSearchKey is wrapped in an orange
                    // font tag. Pattern.quote and Matcher.quoteReplacement keep regex
                    // metacharacters, $ and \ in the key literal; e.g. key "c+" on "c+ city" gives
                    // "<font color='#ee9900'>c+</font> city".
                    if (selectionCity.getDisplayName() != null) {
                        if(selectionCity.getDisplayName().contains("</font>"))
                        {
                            holder.mTextView.setText(Html.fromHtml(selectionCity.getDisplayName()));
                        }
                        else
                        {
                            Pattern mPattern = Pattern.compile(Pattern.quote(mSearchKey));
                            Matcher matcher = mPattern.matcher(selectionCity.getDisplayName());
                            String str = matcher.replaceFirst("<font color='#ee9900'>" + Matcher.quoteReplacement(mSearchKey) + "</font>");
                            holder.mTextView.setText(Html.fromHtml(str));
                        }
                    }
                    else {
                        // With no display name, the plain name is highlighted the same way; with
                        // no name either, the text is cleared so a reused row shows nothing stale.
                        if(!TextUtils.isEmpty(selectionCity.getName())){
                            Pattern mPattern = Pattern.compile(Pattern.quote(mSearchKey));
                            Matcher matcher = mPattern.matcher(selectionCity.getName());
                            String str = matcher.replaceFirst("<font color='#ee9900'>" + Matcher.quoteReplacement(mSearchKey) + "</font>");
                            holder.mTextView.setText(Html.fromHtml(str));
                        }else{
                            holder.mTextView.setText("");
                        }
                    }

                    // Flight rows show "包含" plus the airport name, with the key highlighted inside
                    // it. When there is no airport name, the description view is hidden.
                    if ("flight".equals(mBizName)){
                        AirportInfo airportInfo = selectionCity.airportInfo;
                        String airportDesc = "";
                        if (airportInfo != null && !TextUtils.isEmpty(airportInfo.airportName)){
                            airportDesc = "包含" + selectionCity.airportInfo.airportName;
                        }

                        if (!TextUtils.isEmpty(airportDesc)){

                            Pattern patternString = Pattern.compile(Pattern.quote(mSearchKey));
                            Matcher descMatcher = patternString.matcher(airportDesc);
                            String airPortDispDesc = descMatcher.replaceFirst("<font color='#ee9900'>" + Matcher.quoteReplacement(mSearchKey) + "</font>");

                            holder.mTxFlightAirportDesc.setVisibility(View.VISIBLE);
                            holder.mTxFlightAirportDesc.setText(Html.fromHtml(airPortDispDesc));
                        }else{
                            holder.mTxFlightAirportDesc.setVisibility(View.GONE);
                        }
                    }else{
                        holder.mTxFlightAirportDesc.setVisibility(View.GONE);
                    }
                    holder.mItemObject = selectionCity;
                    // The country line joins the IATA code, country and province with "   " and "
                    // - ". E.g. "PEK", "中国", "北京" gives "PEK   中国 - 北京", and only a country gives
                    // "   中国". An empty result hides the line.
                    if ("flight".equalsIgnoreCase(mBizName)) {
                        // Any exception while filling these fields is logged, and the row keeps
                        // whatever was already bound.
                        try {
                            StringBuilder countryNameBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(selectionCity.getIataCode())) {
                                countryNameBuilder.append(selectionCity.getIataCode());
                            }
                            if (!TextUtils.isEmpty(selectionCity.getCountryName())) {
                                countryNameBuilder.append("   ").append(selectionCity.getCountryName());
                            }
                            if (!TextUtils.isEmpty(selectionCity.getProvinceName())) {
                                countryNameBuilder.append(" - ").append(selectionCity.getProvinceName());
                            }
                            String countryName = countryNameBuilder.toString();
                            if (!TextUtils.isEmpty(countryName)) {
                                holder.mCountryName.setVisibility(View.VISIBLE);
                                holder.mCountryName.setText(countryName);
                            } else {
                                holder.mCountryName.setVisibility(View.GONE);
                            }
                            // Visa type "1" shows 免签 and "2" shows 落地签. Any other non-empty value,
                            // or an empty one, hides the tag.
                            if (!TextUtils.isEmpty(selectionCity.getVisaType())) {
                                holder.mCityTag.setVisibility(View.VISIBLE);
                                if ("1".equalsIgnoreCase(selectionCity.getVisaType())) {
                                    holder.mCityTag.setVisibility(View.VISIBLE);
                                    holder.mCityTag.setText("免签");
                                } else if ("2".equalsIgnoreCase(selectionCity.getVisaType())) {
                                    holder.mCityTag.setVisibility(View.VISIBLE);
                                    holder.mCityTag.setText("落地签");
                                } else {
                                    holder.mCityTag.setText("");
                                    holder.mCityTag.setVisibility(View.GONE);
                                }
                            } else {
                                holder.mCityTag.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }

            }else if (type == 1){
                // Hotel rows expect the row's extra info to be a Destination; that object, not the
                // city, becomes the holder's item.
                Destination destinationData = (Destination) selectionCity.getExtraInfo();
                destinationHolder.mItemObject = destinationData;
                if (!TextUtils.isEmpty(destinationData.getSuggestName())) {
                    Pattern mPattern = Pattern.compile(Pattern.quote(mSearchKey));// 利用正则匹配串中的value
                    Matcher matcher = mPattern.matcher(destinationData.getSuggestName());
                    String str = matcher.replaceFirst("<font color='#ee9900'>" + Matcher.quoteReplacement(mSearchKey) + "</font>");
                    destinationHolder.destinationName.setText(Html.fromHtml(str));
                } else {
                    destinationHolder.destinationName.setText("");
                }
                if (!TextUtils.isEmpty(destinationData.getEnglishSuggestName())) {
                    destinationHolder.englishDisplayName.setVisibility(View.VISIBLE);
                    destinationHolder.englishDisplayName.setText(destinationData.getEnglishSuggestName());
                } else {
                    destinationHolder.englishDisplayName.setVisibility(View.GONE);
                    destinationHolder.englishDisplayName.setText("");
                }
                /**
                 * price
                 */
                if (!TextUtils.isEmpty(destinationData.getPrice())) {
                    destinationHolder.price.setText(destinationData.getPrice());
                } else {
                    destinationHolder.price.setText("");
                }
                /**
                 * rank score
                 */
                if (!TextUtils.isEmpty(destinationData.getPoint())) {
                    // Score and address each get a leading comma only when the field before them
                    // is non-empty. E.g. price "300" with point "4.8" shows ",4.8", while no price
                    // shows "4.8"; the address comma depends on the point, not the price.
                    StringBuffer rankString = new StringBuffer();
                    if (!TextUtils.isEmpty(destinationData.getPrice())) {
                        rankString.append(",");
                    }
                    rankString.append(destinationData.getPoint());
                    destinationHolder.rankScore.setText(rankString.toString());
                } else {
                    destinationHolder.rankScore.setText("");
                }
                /**
                 * address
                 */
                if (!TextUtils.isEmpty(destinationData.getAddress())) {
                    StringBuffer addressString = new StringBuffer();
                    if (!TextUtils.isEmpty(destinationData.getPoint())) {
                        addressString.append(",");
                    }
                    addressString.append(destinationData.getAddress());
                    destinationHolder.address.setText(addressString.toString());
                } else {
                    destinationHolder.address.setText("");
                }
                /**
                 * tag
                 */
                if (!TextUtils.isEmpty(destinationData.getLevelDisplayName())) {
                    destinationHolder.tag.setVisibility(View.VISIBLE);
                    destinationHolder.tag.setText(destinationData.getLevelDisplayName());
                } else {
                    destinationHolder.tag.setText("");
                }

                // The info block is hidden only when price, point and address are all empty, so
                // one set field is enough to show it.
                if (TextUtils.isEmpty(destinationData.getPrice()) && TextUtils.isEmpty(destinationData.getPoint()) && TextUtils.isEmpty(destinationData.getAddress()))
                {
                    destinationHolder.infoLayout.setVisibility(View.GONE);
                }
                else
                {
                    destinationHolder.infoLayout.setVisibility(View.VISIBLE);
                }
                // The grid and its divider appear only for a non-empty business-area list, which
                // is also what RecommendDistrictAdapter.getCount needs.
                if(destinationData.getBusinessAreaWithCity()!=null && destinationData.getBusinessAreaWithCity().size()>0)
                {
                    destinationHolder.cityGrid.setAdapter(new RecommendDistrictAdapter(convertView.getContext(), destinationData));
                    destinationHolder.divider.setVisibility(View.VISIBLE);
                    destinationHolder.cityGrid.setVisibility(View.VISIBLE);
                }
                else
                {
                    destinationHolder.divider.setVisibility(View.GONE);
                    destinationHolder.cityGrid.setVisibility(View.GONE);
                }
            }

            

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mSuggestionCityList.size();
    }

    @Override
    public TripSelectionCity getItem(int position) {
        if (mSuggestionCityList != null && mSuggestionCityList.size() > position) {
            return mSuggestionCityList.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        BizCitySelectSearchImpl bizCitySelectSearchImpl = null;
        if (mUseBizSearchImp && null != (bizCitySelectSearchImpl = BizCitySelectSearchImplHelper.mImpl)){
            return bizCitySelectSearchImpl.getItemViewType(getItem(position));
        }

        if (mBizName.equalsIgnoreCase("hotel")) {
            return 1;
        }

        return 0;
    }


    @Override
    public int getViewTypeCount() {

        BizCitySelectSearchImpl bizCitySelectSearchImpl = null;
        if (mUseBizSearchImp && null != (bizCitySelectSearchImpl = BizCitySelectSearchImplHelper.mImpl)){
            if (bizCitySelectSearchImpl.getViewTypeCount() > 0){
                return 2 + bizCitySelectSearchImpl.getViewTypeCount();
            }
        }

        return 2;
    }

    /**
     * Holder for hotel (type 1) rows, stored in the row's tag. mItemObject carries the bound
     * Destination.
     */
    public static class DestinationHolder {
        public TextView destinationName;//目的地名称
        public TextView englishDisplayName;//目的地英文名称
        public TextView price;//价格
        public TextView rankScore;
        public TextView address;//地址
        public TextView tag;//标签

        public Object mItemObject;

        public View divider;
        public FixedGridView cityGrid;
        public View infoLayout;
    }

    /**
     * Sent as the "clientJsonString" param of the DBManager query; it is not used by the pluggable
     * path.
     */
    public void setClientParam(String clientParam) {
        clientJsonString = clientParam;
    }

    /**
     * Same as the five-argument form with an empty busDepCity.
     */
    public void suggestion(String bizName, int cityType, String searchKey, View noResultView){
        suggestion(bizName, cityType, searchKey, "", noResultView);
    }

    /**
     * Clearing the list and mPendingSearch first means an empty key yields an empty list with the
     * no-result view hidden. Any earlier in-flight result is discarded, because no callback
     * matches null.
     */
    public void suggestion(final String bizName, int cityType, final String searchKey, String busDepCity, final View noResultView) {
        mSuggestionCityList.clear();
        mPendingSearch = null;
        if (TextUtils.isEmpty(searchKey)) {
            noResultView.setVisibility(View.GONE);
            notifyDataSetChanged();
            return;
        }
        
        // These are stored only after the empty check, so rendering keeps the key and biz name of
        // the last real search.
        mSearchKey = searchKey;
        mBizName = bizName;
        mCityType = cityType;
        
        BizCitySelectSearchImpl bizCitySelectSearchImpl = null;
        if (mUseBizSearchImp && null != (bizCitySelectSearchImpl = BizCitySelectSearchImplHelper.mImpl)){
            BizRequestDataSuccessCallBack callBack = new BizRequestDataSuccessCallBack() {
                
                @Override
                public void requestDataSuccess(List<TripSelectionCity> resultList) {
                    // A result for a search that a newer one, or a cleared input, has replaced is dropped.
                    if (mPendingSearch != this) {
                        return;
                    }
                    if (null != resultList && resultList.size() > 0) {
                        if (null != noResultView) {
                            noResultView.setVisibility(View.GONE);
                        }

                        mSuggestionCityList.clear();
                        mSuggestionCityList.addAll(resultList);
                        notifyDataSetChanged();

                    }else{
                        if (null != noResultView) {
                            noResultView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            // Assigned before the request, so a callback invoked synchronously by
            // requestSearchData still matches and is applied.
            mPendingSearch = callBack;
            bizCitySelectSearchImpl.requestSearchData(mSearchKey, mCityType, callBack);
            return ;
        }

        // Database path: all query inputs travel as message params, and the result arrives in
        // NoLeakFusionCallBack.onFinish as a List of TripSelectionCity.
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", searchKey);
        message.setParam("bizName", bizName);
        message.setParam("cityType", cityType);
        message.setParam("busDepCity", busDepCity);
        message.setParam("clientJsonString", clientJsonString);
        NoLeakFusionCallBack callBack = new NoLeakFusionCallBack(this, noResultView);
        mPendingSearch = callBack;
        message.setFusionCallBack(callBack);
        mDBManager.selectSelectionCityBySearchKey(message);
    }
    
    /**
     * Callback for the database query. It drops its result when the adapter has been collected or
     * a newer search has replaced it; otherwise it updates the empty-state view and merges rows.
     */
    public static class NoLeakFusionCallBack extends FusionCallBack{
        private WeakReference<BaseCitySuggestionAdapter> mAdapter;
        private WeakReference<View> mNoResultView;
        
        public NoLeakFusionCallBack (BaseCitySuggestionAdapter adapter, View noResultView){
            if (null != adapter) {
                mAdapter = new WeakReference<BaseCitySuggestionAdapter>(adapter);
            }
            if (null != noResultView) {
                mNoResultView = new WeakReference<View>(noResultView);
            }
        }

        @Override
        public void onFailed(FusionMessage message) {
            if (null != mNoResultView) {
                View noResultView = mNoResultView.get();
                if (null != noResultView) {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(FusionMessage message) {
            BaseCitySuggestionAdapter adapter = null;
            if (null != mAdapter) {
                adapter = mAdapter.get();
            }
            View noResultView = null;
            if (null != mNoResultView) {
                noResultView = mNoResultView.get();
            }
            // If the adapter was collected, or a newer search has started since this query, the
            // result is dropped and noResultView is left as it is.
            if (null == adapter || adapter.mPendingSearch != this) {
                return;
            }
            List<TripSelectionCity> selectionList = (List<TripSelectionCity>) message.getResponseData();
            if (selectionList == null || selectionList.size() <= 0) {
                if (null != noResultView) {
                    noResultView.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (null != noResultView) {
                noResultView.setVisibility(View.GONE);
            }
            // Hotel results replace the list. Other results are appended, skipping any whose name
            // equals a name already in the list; e.g. existing [Beijing] and results [Beijing,
            // Shanghai] give [Beijing, Shanghai].
            if ("hotel".equalsIgnoreCase(adapter.mBizName)) {
                adapter.mSuggestionCityList.clear();
                adapter.mSuggestionCityList.addAll(selectionList);
            } else {
                boolean isExist = false;
                List<TripSelectionCity> temp = new ArrayList<TripSelectionCity>();
                if (selectionList.size() > 0 && adapter.mSuggestionCityList != null) {
                    for (TripSelectionCity city : selectionList) {
                        isExist = false;
                        for (TripSelectionCity city1 : adapter.mSuggestionCityList) {
                            if (city1.getName().equals(city.getName())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                            temp.add(city);
                    }
                }
                adapter.mSuggestionCityList.addAll(temp);
            }
            adapter.notifyDataSetChanged();
        }
        
    }

    /**
     * Read at search, view-type and row-creation time, so changing it between searches switches
     * every path together.
     */
    public void setUseBizSearchImp(boolean mUseBizSearchImp) {
        this.mUseBizSearchImp = mUseBizSearchImp;
    }


    public void setDistrictListener(CitySuggestDistrictListener districtListener) {
        this.districtListener = districtListener;
    }
}
