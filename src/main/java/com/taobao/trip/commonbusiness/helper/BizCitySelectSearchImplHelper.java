package com.taobao.trip.commonbusiness.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import java.util.List;

/**
 * Holds the business search of the city picker in use (set by the picker, cleared when it
 * closes): how it searches, shows and handles its own results.
 */
public class BizCitySelectSearchImplHelper {
    public static BizCitySelectSearchImpl mImpl;

    public interface BizRequestDataSuccessCallBack {
        void requestDataSuccess(List<TripSelectionCity> data);
    }

    public interface BizCitySelectSearchImpl {
        void requestSearchData(String search, int region, BizRequestDataSuccessCallBack callback);

        int getViewTypeCount();

        int getItemViewType(TripSelectionCity data);

        View getViewWithType(Context context, int itemViewType);

        void bindViewWithType(View convertView, int viewType, TripSelectionCity data);

        boolean handSearchItemClick(View view, TripSelectionCity data, int type);

        Intent getSearchClickIntent(TripSelectionCity data);

        void bizConvertBeforeSave(TripSelectionCity data);
    }
}
