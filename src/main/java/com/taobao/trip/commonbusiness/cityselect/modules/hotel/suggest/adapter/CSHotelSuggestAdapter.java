/*
 * Feeds hotel suggestion items to the shared base adapter. setDataList replaces the list and
 * notifies the underlying adapter so rows redraw. Each row's binding is delegated to its view
 * holder, with failures logged instead of thrown. Every row reports the single type
 * "hotelSuggest".
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet.SuggestItem;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSHotelSuggestAdapter extends CSBaseAdapter<SuggestItem> {

  private List<SuggestItem> dataList;

  @Override
  public List<SuggestItem> getDataList() {
    return dataList;
  }

  /**
   * The list is kept by reference and not copied, so later changes by the caller show up only
   * after another notify.
   */
  public void setDataList(List<SuggestItem> dataList) {
    this.dataList = dataList;
    getRealAdapter().notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(CSViewHolder csViewHolder, int position, SuggestItem data) {
    try {
      csViewHolder.onBindData(data, position);
    } catch (Throwable e) {
      UniApi.getLogger().warn("CitySelect", e);
    }
  }

  @Override
  public String getType(int position) {
    return "hotelSuggest";
  }
}
