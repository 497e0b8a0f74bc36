/*
 * Requests the hot cities in the same country as a given city code and hands the typed response to
 * a callback. getGeneralRequest wraps the request in an MTopNetTaskMessage bound to
 * CSSuggestGeneralResponse, attaches the callback and posts the message on the FusionBus for the
 * static application context. The response data carries the cities as a list of CityEntryData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelSuggestGeneralNet {

  /**
   * This returns at once, and the result reaches callBack later through the bus. The callback is
   * attached before sendMessage because the message carries it.
   */
  public static void getGeneralRequest(CSSuggestGeneralRequest request, FusionCallBack callBack) {
    FusionMessage message = new MTopNetTaskMessage(request, CSSuggestGeneralResponse.class);
    message.setFusionCallBack(callBack);
    FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
  }

  public static class CSSuggestGeneralRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.trip.hotel.suggestGeneralHotCityInSameCountry";
    public String VERSION = "1.0";
    /**
     * This is the city whose country scopes the lookup, and it is null unless the caller sets it.
     */
    public String cityCode;

  }

  public static class CSSuggestGeneralData implements Serializable {
    private List<CityEntryData> result;

    public List<CityEntryData> getResult() {
      return result;
    }

    public void setResult(List<CityEntryData> result) {
      this.result = result;
    }
  }

  public static class CSSuggestGeneralResponse extends BaseOutDo {
    @Override
    public CSSuggestGeneralData getData() {
      return data;
    }

    public void setData(CSSuggestGeneralData data) {
      this.data = data;
    }

    private CSSuggestGeneralData data;
  }

}
