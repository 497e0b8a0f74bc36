/*
 * Binds one hotel suggestion row: the icon, an optional activity badge, the title and text lines,
 * a right-side slot chosen by query type, and up to two lines of business-area tags. onViewCreated
 * must run before onBindData, because it looks up every view that binding writes to. A click on
 * the row and a click on any tag both upload an analytics event and pass a converted city entry to
 * the proxy's onCityClick. Row clicks act only when the proxy is a HotelCSProxy, while tag clicks
 * need only a non-null proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSBusinessAreaTagAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet.SuggestItem;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHotelSuggestComponent extends CSBaseComponent<SuggestItem> {

    /**
     * These constants are compared with the item's query_type to choose the right-side slot, so
     * they must match that value exactly.
     */
    private static final String HOTEL = "酒店";
    private static final String BRAND = "品牌旗舰店";
    private ZenvelixImageView mIcon;
    private ZenvelixImageView mActivityIcon;
    private TextView mTitle;
    private TextView mActivityText;
    private TextView mEnglishName;
    private TextView mAddressInfo;
    private TextView mOtherDesc;
    private FilggyAutoTagView mTagView;

    private TextView mDisplayName;
    private View mPriceView;
    private TextView mPrice;

    private View mBrandView;

    /**
     * This icon is used when the item has no icon type.
     */
    private final String defaultIcon = "https://gw.alicdn.com/imgextra/i1/O1CN0146HnY41XjGd5kdjxA_!!6000000002959-2-tps-32-32.png";

    private Context mContext;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_suggest_component_hotel_type;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mContext = view.getContext();
        mIcon = view.findViewById(R.id.hotel_city_suggest_icon);
        mActivityIcon = view.findViewById(R.id.hotel_city_suggest_activity_icon);
        mTitle = view.findViewById(R.id.hotel_city_suggest_title);
        mActivityText = view.findViewById(R.id.hotel_city_suggest_activity_text);
        mEnglishName = view.findViewById(R.id.hotel_city_suggest_english_name);
        mAddressInfo = view.findViewById(R.id.hotel_city_suggest_address_info);
        mOtherDesc = view.findViewById(R.id.hotel_city_suggest_other_desc);
        mDisplayName = view.findViewById(R.id.right_display_Name);

        mPriceView = view.findViewById(R.id.right_display_price);
        mPrice = view.findViewById(R.id.right_display_price_value);

        mBrandView = view.findViewById(R.id.right_display_brand);
        mTagView = (FilggyAutoTagView) findViewById(R.id.hotel_city_suggest_business_area_tag);
    }

    @Override
    public void onBindData(SuggestItem data, int position) {
        // A null item hides the whole row instead of leaving stale content from a reused view.
        if (data == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The icon type value is used directly as the image URL.
        mIcon.setImageUrl(TextUtils.isEmpty(data.getIconType()) ? defaultIcon : data.getIconType());
        if (!TextUtils.isEmpty(data.getActive_url())) {
            mActivityIcon.setVisibility(View.VISIBLE);
            mActivityIcon.setImageUrl(data.getActive_url());
        } else {
            mActivityIcon.setVisibility(View.GONE);
        }

        bindTextData(mTitle, data.getSpannedName());
        bindTextData(mActivityText, data.getActiviteDescription());
        bindTextData(mEnglishName, data.getSuggestEnName());
        bindTextData(mAddressInfo, data.getAddressInfo());
        bindTextData(mOtherDesc, data.getDescription());

        // All three right-side slots are hidden first, and then at most one is filled. A hotel
        // with a price shows the price view, and a flagship-store item shows the brand view.
        // Anything else binds the level display name if one is present. A hotel without a price
        // therefore falls through to the level name.
        String query_type = data.getQuery_type();
        mPriceView.setVisibility(View.GONE);
        mBrandView.setVisibility(View.GONE);
        mDisplayName.setVisibility(View.GONE);
        if (TextUtils.equals(query_type, HOTEL) && !TextUtils.isEmpty(data.getPrice())) {
            mPriceView.setVisibility(View.VISIBLE);
            bindTextData(mPrice, data.getPrice());

        } else if (TextUtils.equals(query_type, BRAND)){
            mBrandView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.getLevelDisplayNameNew())) {
            bindTextData(mDisplayName, data.getLevelDisplayNameNew());
        }

        // The click event is uploaded before the city is handed to the proxy. Proxies other than
        // HotelCSProxy ignore the click.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCSProxy instanceof HotelCSProxy) {
                    uploadSuggestItemClick(v, getSpmC(), position, mCSProxy, data);
                    mCSProxy.onCityClick(SuggestItem.convertToCityEntryData(data));
                }
            }
        });


        // A fresh tag adapter is built on every bind, so the tags always reflect this item. When
        // the item has no business areas, the tag view is hidden.
        List<SuggestItem> datas = data.getBusinessAreaWithCity();
        if (datas != null && datas.size() > 0) {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setMaxLine(2);

            final CSBusinessAreaTagAdapter adapter = new CSBusinessAreaTagAdapter(mContext, mCSProxy);
            adapter.setDatas(datas);
            adapter.setListener(new CSBusinessAreaTagAdapter.TagItemClickListener() {
                @Override
                public void onItemClick(View v, int pos, SuggestItem item) {
                    if (mCSProxy != null) {

                        // Each tag click draws an id from the shared suggestion id generator and
                        // reports the tag's index as its rank.
                        String uuid = SuggestionIdGenerator.getInstance().getSuggid();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("sugid", uuid);
                        map.put("sugrank", String.valueOf(pos));

                        CSUtils.uploadClickSuggestCityGridItemProps(v, map, mCSProxy);

                        mCSProxy.onCityClick(SuggestItem.convertToCityEntryData(item));
                    }
                }
            });

            mTagView.setAdapter(adapter);

        } else {
            mTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the event name from the page id, the item's region and the position. For example,
     * region "hotel" at position 3 gives argName "d_hotel_3" and the key pageId + "_d_hotel_3",
     * while a null item gives "d_3". The method returns the upload's result, or false if anything
     * throws.
     */
    private boolean uploadSuggestItemClick(View v, String pageId, int pos, BaseCSProxy proxy, SuggestItem mSuggestItem) {
        try {

            String argName;
            Map<String, String> argValue = new HashMap<>(1);
            if (mSuggestItem != null) {

                argValue.put("data", JSON.toJSONString(mSuggestItem));
                argValue.put("keyword", mSuggestItem.getKeyWord());
                Intent intent = proxy.getIntent();
                if (intent != null) {
                    // subType is the intent's ad_city_type extra, or 0 when that extra is absent.
                    argValue.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
                }
                argName = "d_" + mSuggestItem.getRegion() + "_" + pos;
            } else {
                argName = "d_" + pos;
            }
            return CSUtils.uploadClickProps(v, pageId + "_" + argName, argValue, pageId, argName, proxy);
        } catch (Exception e) {
            UniApi.getLogger().error("uploadClickSuggestCityItemProps", e);
        }
        return false;
    }


}
