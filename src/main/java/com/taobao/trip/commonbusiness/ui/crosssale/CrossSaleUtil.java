/*
 * Turns a cross-marketing JSON response into views for an order-detail or pay-success page.
 * getCrossSaleOrderDetailByJson resets the view-track specs and starts exposure tracking on the
 * activity. It then looks up as many as two keys built from serviceName and the page kind and
 * passes each object to createTemplateView, which picks a view class by templateId and checks the
 * item count. Each view it gets back is tagged with its key, and objects with an unknown
 * templateId or too few items are dropped.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterestItem;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.UTViewTrackSpec;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry.CrossSaleCardView2;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest.CrossSalePinterestView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.CrossSaleCardView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.CrossSaleTabView;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CrossSaleUtil {
    public static String RESOURCE_TYPE_ORDER_DETAIL_HOTEL = "hotel";
    public static String RESOURCE_TYPE_ORDER_DETAIL_FLIGHT = "domesticFlight";
    public static String RESOURCE_TYPE_ORDER_DETAIL_TRAIN = "train";
    public static String RESOURCE_TYPE_ORDER_DETAIL_INTERNATIONALFLIGHT = "internationFlight";

    /**
     * Returns null unless templateId matches one of four ids and the items list is big enough: at
     * least 2 for the tab template, at least 3 for card_1, and at least 1 for card_2 and item_1.
     * Each branch re-serializes the object to a string so fastjson can bind it to that template's
     * model class.
     */
    private static View createTemplateView(Activity activity, JSONObject data) {
        if (data != null && data.containsKey("templateId")) {
            String templateId = data.getString("templateId");
            if (!TextUtils.isEmpty(templateId)) {
                if ("crossMarketing_tab_1".equals(templateId)) {
                    CrossMarketingTab crossMarketingTab = JSON.parseObject(data.toJSONString(), CrossMarketingTab.class);
                    if (crossMarketingTab != null) {
                        List<CrossMarketingTabItem> tabItems = crossMarketingTab.items;
                        if (tabItems != null && tabItems.size() >= 2) {
                            return new CrossSaleTabView(crossMarketingTab, activity);
                        }
                    }
                } else if ("crossMarketing_card_1".equals(templateId)) {
                    CrossMarketingCard crossMarketingCard = JSON.parseObject(data.toJSONString(), CrossMarketingCard.class);
                    if (crossMarketingCard != null) {
                        List<CrossMarketingCardItem> cardItems = crossMarketingCard.items;
                        if (cardItems != null && cardItems.size() >= 3) {
                            return new CrossSaleCardView(activity, crossMarketingCard);
                        }
                    }
                } else if ("crossMarketing_card_2".equals(templateId)) {
                    CrossMarketingCard2 crossMarketingCard2 = JSON.parseObject(data.toJSONString(), CrossMarketingCard2.class);
                    if (crossMarketingCard2 != null) {
                        List<CrossMarketingCardItem2> crossMarketingCardItems2 = crossMarketingCard2.items;
                        if (crossMarketingCardItems2 != null && crossMarketingCardItems2.size() > 0) {
                            return new CrossSaleCardView2(activity, crossMarketingCard2);
                        }

                    }
                } else if ("crossMarketing_item_1".equals(templateId)) {
                    CrossMarketingPinterest crossMarketingPinterest = JSON.parseObject(data.toJSONString(), CrossMarketingPinterest.class);
                    if (crossMarketingPinterest != null) {
                        List<CrossMarketingPinterestItem> crossMarketingPinterestItems = crossMarketingPinterest.items;
                        if (crossMarketingPinterestItems != null && crossMarketingPinterestItems.size() > 0) {
                            return new CrossSalePinterestView(activity, crossMarketingPinterest);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the page kind by a substring of the raw text, not by a field. If "orderDetail" appears
     * anywhere, the paySuccess keys are never read. For example, serviceName "hotel" on an
     * order-detail response looks up "crossMarketingV2_hotel_orderDetail_1" and then "_2", in that
     * order. An empty string gives null, and a response with no matching keys gives an empty list.
     */
    public static List<View> getCrossSaleOrderDetailByJson(String string, String serviceName, Activity activity) {
        // Runs on every call, before any view is built, even when the string turns out to be
        // empty.
        UTViewTrackSpec.removeAll();
        if (activity != null) {
            UTTeamWork.getInstance().startExpoTrack(activity);
        } else {
            UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
        }
        if (!TextUtils.isEmpty(string)) {
            List<View> views = new ArrayList<View>();
            // Malformed JSON throws out of fastjson to the caller, since nothing here catches it.
            JSONObject jb = JSON.parseObject(string);
            if (string.contains("orderDetail")) {
                String key = "crossMarketingV2_" + serviceName + "_orderDetail_1";
                if (jb.containsKey(key)) {
                    View view = createTemplateView(activity, jb.getJSONObject(key));
                    if (view != null) {
                        // Tags each view with the key it came from, for example
                        // "crossMarketingV2_hotel_orderDetail_1".
                        view.setTag(key);
                        views.add(view);
                    }
                }
                key = "crossMarketingV2_" + serviceName + "_orderDetail_2";
                if (jb.containsKey(key)) {
                    View view = createTemplateView(activity, jb.getJSONObject(key));
                    if (view != null) {
                        view.setTag(key);
                        views.add(view);
                    }
                }
            } else if (string.contains("paySuccess")) {
                String key = "crossMarketingV2_" + serviceName + "_paySuccess_1";
                if (jb.containsKey(key)) {
                    View view = createTemplateView(activity, jb.getJSONObject(key));
                    if (view != null) {
                        view.setTag(key);
                        views.add(view);
                    }
                }
                key = "crossMarketingV2_" + serviceName + "_paySuccess_2";
                if (jb.containsKey(key)) {
                    View view = createTemplateView(activity, jb.getJSONObject(key));
                    if (view != null) {
                        view.setTag(key);
                        views.add(view);
                    }
                }
            }
            return views;
        }
        return null;
    }


    /**
     * true starts exposure tracking only for a non-null activity and does nothing for null; false
     * only writes a warning log.
     */
    public static void setExpoTrackEnable(Activity activity, boolean isEnable) {
        if (isEnable) {
            if (activity != null) {
                UTTeamWork.getInstance().startExpoTrack(activity);
            }
        } else {
            UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
        }

    }
}
