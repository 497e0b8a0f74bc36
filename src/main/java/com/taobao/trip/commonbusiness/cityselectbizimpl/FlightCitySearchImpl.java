/*
 * Provides the flight version of the city search list. It sends the typed keyword as a suggestion
 * request, reshapes the rows that come back, and builds and binds the row views for them.
 * requestSearchData stores the keyword in mSearch and sends the request on FusionBus. On success
 * it places a leading country row and a hot-cities header according to mFilterCountry, and
 * organizeResults then fills in names, codes and regions and moves airport-less cities and nearby
 * airports to the end. A failure or an empty response gives the callback an empty list. The list
 * asks getItemViewType for a row's type, getViewWithType for a view whose tag holds the matching
 * holder, and bindViewWithType to fill it; getSearchClickIntent and handSearchItemClick turn a
 * tapped row into result extras and a click-tracking event.
 */
package com.taobao.trip.commonbusiness.cityselectbizimpl;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.cityselectbizimpl.FlightCitySearchBean.FlightCitySearchResultBean;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 机票搜索
 */
public class FlightCitySearchImpl implements BizCitySelectSearchImplHelper.BizCitySelectSearchImpl {

    /**
     * Set once by the constructor. When true, the leading country row of a response is dropped
     * instead of kept as a header. The hot-cities header is inserted either way.
     */
    private boolean mFilterCountry = false;
    /**
     * Keyword of the latest requestSearchData call. JustCityHold rows read it at bind time to
     * highlight matches, so a later search changes the highlight for rows bound after it.
     */
    private String mSearch = "";

    public FlightCitySearchImpl(boolean filterCountry) {
        mFilterCountry = filterCountry;
    }

    /**
     * Fills in each row in place and reorders the list. Rows with an airport keep their order, and
     * airport-less city rows and every nearby airport are appended after them. Example:
     * [A(airport, near N1), B(no airport, near N2), C] becomes [A, C, N1, B, N2]. N1 is queued
     * while visiting A, then B and N2 while visiting B.
     */
    private void organizeResults(boolean needCountry, List<FlightCitySearchResultBean> result) {
        List<FlightCitySearchResultBean> lastCities = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                FlightCitySearchResultBean cityResult = result.get(i);
                // Null rows are skipped and stay where they are.
                if (cityResult != null) {
                    // With a country header present, plain city rows switch to the city layout,
                    // which shows the hot icons and the code/country line.
                    if (needCountry && FlightCitySearchResultBean.TYPE_JUST_CITY == cityResult.type) {
                        cityResult.type = FlightCitySearchResultBean.TYPE_COUNTRY_CITY;
                    }

                    // An empty region becomes "0", so getSearchClickIntent has a number to parse
                    // for city_type.
                    if (TextUtils.isEmpty(cityResult.getRegion())) {
                        cityResult.setRegion("0");
                    }
                    // Name and IATA code are copied from cityName and cityCode, the same mapping
                    // bizConvertBeforeSave applies before saving.
                    cityResult.setName(cityResult.cityName);
                    cityResult.setIataCode(cityResult.getCityCode());
                    // The country header and the "热门城市推荐" header always stay where they are.
                    if (FlightCitySearchResultBean.TYPE_COUNTRY != cityResult.type && FlightCitySearchResultBean.TYPE_HOT_SUGGESST != cityResult.type) {
                        // An airport-less row gets a label made of its quoted city name plus
                        // "没有机场". It is marked with isClickable 1, which handSearchItemClick
                        // rejects, and it loses its flight tag.
                        if (!cityResult.hasAirport) {
                            cityResult.setDisplayName("\"" + cityResult.cityName + "\"没有机场");
                            cityResult.setIsClickable(1);
                            cityResult.showCityTag = false;
                            // Removing a row shifts the next one into index i, so i steps back to
                            // visit it. The removed row is re-added at the end.
                            result.remove(i);
                            --i;
                            lastCities.add(cityResult);
                        }
                    }
                    // Nearby airports are still read from a row that was just removed, so they
                    // follow that row in lastCities.
                    List<FlightCitySearchResultBean> nearCities = cityResult.nearCity;
                    if (nearCities != null && nearCities.size() > 0) {
                        for (FlightCitySearchResultBean nearCity : cityResult.nearCity) {
                            if (nearCity != null) {
                                if (TextUtils.isEmpty(nearCity.getRegion())) {
                                    nearCity.setRegion("0");
                                }
                                nearCity.setName(nearCity.cityName);
                                nearCity.showCityTag = false;
                                nearCity.setIataCode(nearCity.getCityCode());
                                // The label is pre-built HTML with the name inside a font tag. The
                                // distance is added only when positive: name X at 80 gives
                                // "X-80公里", and a distance of 0 shows the name alone. The closing
                                // font tag makes JustCityHold render the label unchanged.
                                nearCity.setDisplayName("附近机场  <font color=#EE9900>" + nearCity.cityName + (nearCity.distance > 0 ? "-" + nearCity.distance + "公里" : "") + "</font>");
                                lastCities.add(nearCity);
                            }
                        }
                    }
                }
            }
        }
        // The queued rows are added only after the loop; adding them during it would make the loop
        // visit them again.
        if (lastCities.size() > 0) {
            result.addAll(lastCities);
        }
    }

    /**
     * 返回空结果
     */
    private void notifyEmptyResult(BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack callback) {
        // Sends a new empty list rather than null, so the caller always has a list to show.
        callback.requestDataSuccess(new ArrayList<TripSelectionCity>());
    }

    @Override
    public void bindViewWithType(View convertView, int viewType, TripSelectionCity data) {
        // TYPE_HOT_SUGGESST and any unknown value bind nothing. That header is a plain TextView
        // with no tag.
        switch (viewType) {
            // Each branch fills the view only when the row is a FlightCitySearchResultBean and the
            // view's tag holds the holder that getViewWithType built for that type. Otherwise the
            // view keeps its old content.
            case FlightCitySearchResultBean.TYPE_COUNTRY:
                if (data instanceof FlightCitySearchResultBean) {
                    if (convertView.getTag() instanceof CountryHodler) {
                        ((CountryHodler) convertView.getTag()).bindData((FlightCitySearchResultBean) data);
                    }
                }
                break;
            // JustCityHold is the only holder that receives mSearch, which it uses to highlight
            // the keyword.
            case FlightCitySearchResultBean.TYPE_JUST_CITY:
                if (data instanceof FlightCitySearchResultBean) {
                    if (convertView.getTag() instanceof JustCityHold) {
                        ((JustCityHold) convertView.getTag()).bindData((FlightCitySearchResultBean) data, mSearch);
                    }
                }
                break;
            case FlightCitySearchResultBean.TYPE_COUNTRY_CITY:
                if (data instanceof FlightCitySearchResultBean) {
                    if (convertView.getTag() instanceof CityHolder) {
                        ((CityHolder) convertView.getTag()).bindData((FlightCitySearchResultBean) data);
                    }
                }
                break;
        }
    }

    @Override
    public void bizConvertBeforeSave(TripSelectionCity data) {
        // Other TripSelectionCity classes pass through unchanged.
        if (data != null && data instanceof FlightCitySearchResultBean) {
            data.setIataCode(data.getCityCode());
            data.setName(((FlightCitySearchResultBean) data).cityName);
        }
    }

    @Override
    public int getItemViewType(TripSelectionCity listSelection) {
        // Null rows and rows of other classes report type 0.
        if (listSelection != null && listSelection instanceof FlightCitySearchResultBean) {
            return ((FlightCitySearchResultBean) listSelection).type;
        }
        return 0;
    }

    @Override
    public Intent getSearchClickIntent(TripSelectionCity data) {
        // Country rows put the country name and code under data_type "country". Every other row
        // puts the city name, the IATA code and, when present, the region as city_type. Null or
        // other row classes get an empty Intent.
        if (data != null && data instanceof FlightCitySearchResultBean) {
            FlightCitySearchResultBean resultBean = (FlightCitySearchResultBean) data;
            Intent intent = new Intent();
            if (resultBean.country) {
                intent.putExtra("data_type", "country");
                intent.putExtra("country_name", resultBean.getCountryName());
                intent.putExtra("country_code", resultBean.countryCode);
            } else {
                intent.putExtra("data_type", "city");
                intent.putExtra("city_name", resultBean.cityName);
                intent.putExtra("iata_code", resultBean.getCityCode());
                // A region that is not an integer throws NumberFormatException. The exception is
                // logged and city_type is left out.
                try {
                    if (!TextUtils.isEmpty(resultBean.getRegion())) {
                        intent.putExtra("city_type", Integer.parseInt(resultBean.getRegion()));
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e("FlightCitySearchImpl", "city_type is:" + resultBean.getRegion());
                }
            }
            return intent;
        }
        return new Intent();
    }

    @Override
    public View getViewWithType(Context mContext, int itemViewType) {
        View convertView = null;
        // Negative types and types not listed below get no view (null).
        if (itemViewType < 0) {
            return convertView;
        }
        switch (itemViewType) {
            case FlightCitySearchResultBean.TYPE_COUNTRY:
                // Each view is inflated without a parent and keeps its holder in its tag.
                // bindViewWithType finds the holder there when the view is reused.
                View oneView = LayoutInflater.from(mContext).inflate(R.layout.flight_city_search_country, null);
                oneView.setTag(new CountryHodler(oneView));
                return oneView;
            case FlightCitySearchResultBean.TYPE_JUST_CITY:
                View countryView = LayoutInflater.from(mContext).inflate(R.layout.commbiz_city_selection_item_view, null);
                countryView.setTag(new JustCityHold(countryView));
                return countryView;
            case FlightCitySearchResultBean.TYPE_COUNTRY_CITY:
                View cityView = LayoutInflater.from(mContext).inflate(R.layout.flight_city_search_city, null);
                cityView.setTag(new CityHolder(cityView));
                return cityView;
            case FlightCitySearchResultBean.TYPE_HOT_SUGGESST:
                // The hot-cities header is built in code: 30dp tall, 14dp left padding, 12dp text.
                // It has no tag, so bindViewWithType leaves it alone.
                TextView tvHotCity = new TextView(mContext);
                tvHotCity.setText("热门城市推荐");
                tvHotCity.setHeight(Utils.dip2px(mContext, 30));
                tvHotCity.setGravity(Gravity.CENTER_VERTICAL);
                tvHotCity.setPadding(Utils.dip2px(mContext, 14), 0, 0, 0);
                tvHotCity.setBackgroundColor(0xfff2f3f4);
                tvHotCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvHotCity.setTextColor(0XFF666666);
                return tvHotCity;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public boolean handSearchItemClick(View view, TripSelectionCity data, int type) {
        // Returns true and uploads a click event only for rows that are clickable (isClickable not
        // 1) and not provinces. The airport-less rows and the hot header fail this test. list_name
        // is "internal" when type is 0 and "international" otherwise.
        if (data != null && data.getIsClickable() != 1 && !"true".equalsIgnoreCase(data.getIsProvince())) {
            Map<String, String> map = new HashMap<>();
            map.put("city_name", data.getName());
            map.put("list_name", type == 0 ? "internal" : "international");
            UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", map, "181.9103300.8888883.100");
            return true;
        }
        return false;
    }

    @Override
    public void requestSearchData(String search, int region, final BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack callback) {
        // Saved before the request goes out, so rows bound from this result highlight this
        // keyword.
        mSearch = search;
        // Only the keyword is set here. region, needCountry, channel and filterCountry keep the
        // defaults declared in FlightCitySearchNet.Request.
        FlightCitySearchNet.Request mRequst = new FlightCitySearchNet.Request();
        mRequst.keyword = search;
        // The message carries the request and the response class used to parse the reply; the
        // outcome arrives through the callback set below.
        FusionMessage fusionMessage = new MTopNetTaskMessage<FlightCitySearchNet.Request>(mRequst, FlightCitySearchNet.Response.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                // A failed call gives an empty list.
                super.onFailed(msg);
                notifyEmptyResult(callback);
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                // A missing message, response data, bean or result list gives an empty list, and
                // so does an empty result list.
                if (msg != null && msg.getResponseData() != null) {
                    FlightCitySearchNet.Response response = (FlightCitySearchNet.Response) msg.getResponseData();
                    FlightCitySearchBean bean = response.getData();
                    if (bean != null) {
                        List<FlightCitySearchResultBean> result = bean.result;
                        if (null != result && result.size() > 0) {
                            boolean needCountry = false;
                            // Only the first row is checked for the country flag. If it is not a
                            // country, no hot header is added and the list goes to organizeResults
                            // as returned.
                            FlightCitySearchResultBean countryData = result.get(0);
                            // Not filtering: the country row becomes the TYPE_COUNTRY header and the
                            // hot header goes right after it, giving [country, hot, cities…].
                            // Filtering: the country row is dropped and the hot header goes first.
                            if (countryData.country && !mFilterCountry) {
                                countryData.type = FlightCitySearchResultBean.TYPE_COUNTRY;
                                FlightCitySearchResultBean hotCity = new FlightCitySearchResultBean();
                                hotCity.setIsClickable(1);
                                hotCity.type = FlightCitySearchResultBean.TYPE_HOT_SUGGESST;
                                result.add(1, hotCity);
                                needCountry = true;
                            } else if (countryData.country) {
                                result.remove(countryData);
                                FlightCitySearchResultBean hotCity = new FlightCitySearchResultBean();
                                hotCity.setIsClickable(1);
                                hotCity.type = FlightCitySearchResultBean.TYPE_HOT_SUGGESST;
                                result.add(0, hotCity);
                                needCountry = true;
                            }
                            // organizeResults works in place after the headers are placed, so the
                            // headers keep their positions while rows without airports move to the
                            // end.
                            organizeResults(needCountry, result);
                            // Copied into a new list because List<FlightCitySearchResultBean>
                            // cannot be assigned to List<TripSelectionCity>.
                            List<TripSelectionCity> dataList = new ArrayList<>();
                            dataList.addAll(result);
                            callback.requestDataSuccess(dataList);
                        } else {
                            notifyEmptyResult(callback);
                        }
                    } else {
                        notifyEmptyResult(callback);
                    }
                } else {
                    notifyEmptyResult(callback);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        // The message is sent only after its callback is attached.
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(fusionMessage);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four row kinds getViewWithType builds: country header, plain city, city
        // under a country, and hot header.
        return 4;
    }

    /**
     * Holder for the country header row. It looks up the country text view once, so rebinding
     * needs no lookup.
     */
    public static class CountryHodler {
        private TextView mTvCountry;

        public CountryHodler(View view) {
            mTvCountry = (TextView) view.findViewById(R.id.flight_city_search_country_tv);
        }

        public void bindData(FlightCitySearchResultBean data) {
            // Text is written only for rows with the country flag; other rows leave the previous
            // text.
            if (data != null && data.country) {
                mTvCountry.setText(data.getCountryName());
            }
        }
    }

    /**
     * Holder for city rows shown under a country: the name, up to five hot icons, and a code and
     * country line.
     */
    public static class CityHolder {
        private TextView mTvName;
        private TextView mTvDesc;
        private View mVHotContainer;
        private IconFontTextView mIftHot1;
        private IconFontTextView mIftHot2;
        private IconFontTextView mIftHot3;
        private IconFontTextView mIftHot4;
        private IconFontTextView mIftHot5;

        public CityHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.flight_city_search_city_tv);
            mTvDesc = (TextView) view.findViewById(R.id.flight_city_search_city_desc_tv);
            mVHotContainer = view.findViewById(R.id.flight_city_search_hot_ll);
            mIftHot1 = (IconFontTextView) view.findViewById(R.id.flight_city_search_hot_ift1);
            mIftHot2 = (IconFontTextView) view.findViewById(R.id.flight_city_search_hot_ift2);
            mIftHot3 = (IconFontTextView) view.findViewById(R.id.flight_city_search_hot_ift3);
            mIftHot4 = (IconFontTextView) view.findViewById(R.id.flight_city_search_hot_ift4);
            mIftHot5 = (IconFontTextView) view.findViewById(R.id.flight_city_search_hot_ift5);
        }

        public void bindData(FlightCitySearchResultBean data) {

            if (null != data && data.city) {
                mTvName.setText(data.cityName);
                // hotRatio 0 hides the icon container, and 1 to 5 show that many icons in order.
                // Any other value changes no visibility, so the view keeps what its last binding
                // set.
                switch (data.hotRatio) {
                    case 0:
                        mVHotContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.GONE);
                        mIftHot3.setVisibility(View.GONE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 2:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.GONE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 3:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 4:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.VISIBLE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 5:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.VISIBLE);
                        mIftHot5.setVisibility(View.VISIBLE);
                        break;
                }
                // The line is the code and a space, then the country, with the province added only
                // after a country. Code ABC, country Land, province North gives "ABC Land-North";
                // with no country it is just "ABC ".
                StringBuilder sbLabel = new StringBuilder();
                if (!TextUtils.isEmpty(data.getCityCode())) {
                    sbLabel.append(data.getCityCode());
                    sbLabel.append(" ");
                }
                boolean hasCountryName = false;
                if (!TextUtils.isEmpty(data.getCountryName())) {
                    sbLabel.append(data.getCountryName());
                    hasCountryName = true;
                }
                if (hasCountryName) {
                    if (!TextUtils.isEmpty(data.getProvinceName())) {
                        sbLabel.append("-");
                        sbLabel.append(data.getProvinceName());
                    }
                }
                mTvDesc.setText(sbLabel);
            }
        }
    }

    /**
     * Holder for TYPE_JUST_CITY rows. It shows displayName when set, which is where the labels
     * built in organizeResults appear.
     */
    public static class JustCityHold {

        public TextView mTextView;
        public TextView mCountryName;
        public TextView mCityTag;
        public TextView mTxFlightTag;
        public TextView mTxFlightAirportDesc;

        public JustCityHold(View view) {
            mTextView = (TextView) view.findViewById(R.id.commbiz_city_selection_city_name);
            mCountryName = (TextView) view.findViewById(R.id.commbiz_city_selection_country_name);
            mCityTag = (TextView) view.findViewById(R.id.commbiz_city_selection_city_tag);
            mTxFlightTag = (TextView) view.findViewById(R.id.commbiz_city_selection_flight_city_tag);
            mTxFlightAirportDesc = (TextView) view.findViewById(R.id.commbiz_city_selection_flight_city_desc);
        }

        public void bindData(FlightCitySearchResultBean data, String search) {
            // showCityTag is false for the airport-less rows and nearby airports set up in
            // organizeResults, which hides the flight tag.
            if (data.showCityTag) {
                mTxFlightTag.setVisibility(View.VISIBLE);
            } else {
                mTxFlightTag.setVisibility(View.GONE);
            }
            if (data.getDisplayName() != null) {
                // A display name containing a closing font tag is already HTML and is rendered as
                // is. Otherwise the first literal match of the keyword is wrapped in a font tag.
                // Pattern.quote and quoteReplacement stop regex characters or $ in the keyword
                // from being read as syntax. Matching is case-sensitive, so "bei" does not
                // highlight "Bei".
                if(data.getDisplayName().contains("</font>")){
                    mTextView.setText(Html.fromHtml(data.getDisplayName()));
                }else{
                    Matcher mth = Pattern.compile(Pattern.quote(search)).matcher(data.getDisplayName());
                    String highlightKeyword = mth.replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                    mTextView.setText(Html.fromHtml(highlightKeyword));
                }
            } else if (!TextUtils.isEmpty(data.getName())) {
                Matcher mth = Pattern.compile(Pattern.quote(search)).matcher(data.getName());
                String highlightKeyword = mth.replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                mTextView.setText(Html.fromHtml(highlightKeyword));
            } else {
                mTextView.setText("");
            }
            // The airport line is "包含" followed by the airport name, with the keyword highlighted.
            // It is hidden when there is no airport name.
            String airportName = !TextUtils.isEmpty(data.getAirportName()) ? "包含" + data.getAirportName() : "";
            if (!TextUtils.isEmpty(airportName)) {
                Matcher mth = Pattern.compile(Pattern.quote(search)).matcher(airportName);
                String highlightKeyword = mth.replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                mTxFlightAirportDesc.setVisibility(View.VISIBLE);
                mTxFlightAirportDesc.setText(Html.fromHtml(highlightKeyword));
            } else {
                mTxFlightAirportDesc.setVisibility(View.GONE);
            }
            try {
                // Builds "IATA   country - province" from whichever parts are present. Unlike
                // CityHolder, the province is added even without a country: code ABC with province
                // North gives "ABC - North".
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(data.getIataCode())) {
                    builder.append(data.getIataCode());
                }
                if (!TextUtils.isEmpty(data.getCountryName())) {
                    builder.append("   ");
                    builder.append(data.getCountryName());
                }
                if (!TextUtils.isEmpty(data.getProvinceName())) {
                    builder.append(" - ");
                    builder.append(data.getProvinceName());
                }
                if (!TextUtils.isEmpty(builder.toString())) {
                    mCountryName.setVisibility(View.VISIBLE);
                    mCountryName.setText(builder.toString());
                } else {
                    mCountryName.setVisibility(View.GONE);
                }
                // visaType "1" and "2" show their two tag texts. Any other non-empty value, or no
                // value, hides the tag.
                if (!TextUtils.isEmpty(data.getVisaType())) {
                    mCityTag.setVisibility(View.VISIBLE);
                    if ("1".equalsIgnoreCase(data.getVisaType())) {
                        mCityTag.setVisibility(View.VISIBLE);
                        mCityTag.setText("免签");
                    } else if ("2".equalsIgnoreCase(data.getVisaType())) {
                        mCityTag.setVisibility(View.VISIBLE);
                        mCityTag.setText("落地签");
                    } else {
                        mCityTag.setText("");
                        mCityTag.setVisibility(View.GONE);
                    }
                } else {
                    mCityTag.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
    }
}
