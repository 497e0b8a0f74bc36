/*
 * Builds cross-sale views and promotional dialogs from JSON payload strings and sends their clicks
 * to page navigation. Each private parse helper deserializes the whole payload with fastjson,
 * converts it with the given page name and takes one list from the result; any exception is logged
 * and gives null. The public builders turn those lists into widget views and pass this instance as
 * their click listener, so widget clicks come back through onPaySuccessItemClick. That method
 * tracks the click, then either pops back to "home" before navigating or navigates in place. The
 * activity and page name set at construction serve every view, dialog and tracking call, while the
 * pageName arguments of the builders only feed parsing.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.widget.CrossSaleM01View;
import com.taobao.trip.commonbusiness.widget.CrossSaleModelView;
import com.taobao.trip.commonbusiness.widget.PayRecommendEntranceView;
import com.taobao.trip.commonbusiness.widget.PaySuccessCardView;
import com.taobao.trip.commonbusiness.widget.PaySuccessClickLinstener;
import com.taobao.trip.commonbusiness.widget.PaySuccessLineView;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CrossSaleTemplate implements PaySuccessClickLinstener {
    /**
     * Context for every widget, dialog and navigation call; when it is null, the public builders
     * return an empty list or null and showCrossSaleDirectDialog shows nothing.
     */
    private Activity activity;

    /**
     * Page name for every click-tracking call; the pageName parameters of the builders shadow this
     * field and reach only convertCrossSaleData.
     */
    private String pageName;


    /**
     * Keeps callers on the two-argument constructor, which supplies the activity and page name.
     */
    private CrossSaleTemplate() {
    }

    /**
     * Parses the whole payload on each call and returns its card-info list; any exception, such as
     * convertCrossSaleData being called on a null parse result, is logged and returns null.
     */
    private List<QueryTMSResourcesNet.CrossSaleCardInfo> parseCrossSaleCardInfos(String data, String pageName) {
        List<QueryTMSResourcesNet.CrossSaleCardInfo> infos = null;
        try {
            QueryTMSResourcesNet.CrossSaleData cardsData = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleTempData.class)
                    .convertCrossSaleData(pageName, true);
            if (null != cardsData) {
                infos = cardsData.crossSaleCardInfos;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return infos;
    }

    /**
     * Returns only the first direct entry; a null conversion result or an empty list gives null,
     * which makes showCrossSaleDirectDialog(String, String) do nothing.
     */
    private QueryTMSResourcesNet.CrossSaleDirect parseCrossSaleDirect(String data, String pageName) {
        QueryTMSResourcesNet.CrossSaleDirect crossSaleDirect = null;
        try {
            QueryTMSResourcesNet.CrossSaleData cardsData = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleTempData.class)
                    .convertCrossSaleData(pageName, true);
            if (null != cardsData) {
                List<QueryTMSResourcesNet.CrossSaleDirect> infos = cardsData.crossSaleDirects;
                if (CollectionUtils.isNotEmpty(infos)) {
                    crossSaleDirect = infos.get(0);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return crossSaleDirect;
    }

    /**
     * Returns the converted model list, or null when conversion yields nothing or throws.
     */
    private List<QueryTMSResourcesNet.CrossSaleModel> parseCrossSaleModels(String data, String pageName) {
        List<QueryTMSResourcesNet.CrossSaleModel> model = null;
        try {
            QueryTMSResourcesNet.CrossSaleData cardsData = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleTempData.class)
                    .convertCrossSaleData(pageName, true);
            if (null != cardsData) {
                if (null != cardsData.crossSaleModels) {
                    model = cardsData.crossSaleModels;
                }

            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return model;
    }

    /**
     * Returns the yellowbar list, or null on a missing list or any exception.
     */
    private List<QueryTMSResourcesNet.CrossSaleYellowbar> parseCrossSaleYellowbars(String data, String pageName) {
        List<QueryTMSResourcesNet.CrossSaleYellowbar> yellowbars = null;
        try {
            QueryTMSResourcesNet.CrossSaleData cardsData = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleTempData.class)
                    .convertCrossSaleData(pageName, true);
            if (null != cardsData) {
                if (null != cardsData.crossSaleYellowbars) {
                    yellowbars = cardsData.crossSaleYellowbars;
                }

            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return yellowbars;
    }

    /**
     * May return an empty list as well as null; buildRecommendEntranceView treats both as nothing
     * to show.
     */
    private List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> parseRecommendEntrances(String data, String pageName) {
        List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances = null;
        try {
            QueryTMSResourcesNet.CrossSaleData cardsData = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleTempData.class)
                    .convertCrossSaleData(pageName, true);
            if (null != cardsData) {
                recommendEntrances = cardsData.crossSaleRecommendEntrances;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return recommendEntrances;
    }

    /**
     * Pops back to the "home" page with an empty bundle and then opens tplUrl from there; an empty
     * URL skips both steps, so no pop happens either.
     */
    private void popToHomeAndNavigate(String tplUrl) {
        if (!TextUtils.isEmpty(tplUrl)) {
            Bundle bundle = new Bundle();
            NavHelper.popToBack(activity, "home", bundle);
            navigateToHref(tplUrl);
        }
    }

    /**
     * Strings starting with "http", which includes https, open as web pages; any other non-empty
     * string is opened as an in-app route with no animation.
     */
    private void navigateToHref(String tplUrl) {
        if (!TextUtils.isEmpty(tplUrl)) {
            if (tplUrl.startsWith("http")) {
                NavHelper.openPage(activity, tplUrl, null);
            } else {
                NavHelper.gotoPage(activity, tplUrl, null, NavHelper.Anim.none);
            }
        }
    }

    /**
     * Shows template one as a dialog filling the screen, with six texts copied from the entry and
     * a button that tracks the click and then navigates.
     */
    private void showDirectTemplateOneDialog(final QueryTMSResourcesNet.CrossSaleDirect crossSaleDirect) {
        final Dialog dialog = new Dialog(activity, R.style.AlertRedPacketDialogStyle);
        LayoutInflater factory = LayoutInflater.from(activity);
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Gives the content the full display size in pixels, for example 1080 by 1920 on such a
        // screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(outMetrics.widthPixels, outMetrics.heightPixels);

        View view = factory.inflate(R.layout.dialog_cross_sale_direct, null);
        if (view == null) {
            return;
        }
        dialog.setContentView(view, lp);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView cross_sale_direct_title = (TextView) view.findViewById(R.id.cross_sale_direct_title);
        TextView cross_sale_direct_from_text = (TextView) view.findViewById(R.id.cross_sale_direct_from_text);
        TextView cross_sale_direct_to_text = (TextView) view.findViewById(R.id.cross_sale_direct_to_text);
        TextView cross_sale_direct_money = (TextView) view.findViewById(R.id.cross_sale_direct_money);
        TextView btn_text = (TextView) view.findViewById(R.id.cross_sale_direct_btn_text);
        TextView cross_sale_direct_desc = (TextView) view.findViewById(R.id.cross_sale_direct_desc);


        cross_sale_direct_title.setText(crossSaleDirect.title);
        cross_sale_direct_from_text.setText(crossSaleDirect.fromText);
        cross_sale_direct_to_text.setText(crossSaleDirect.toText);
        cross_sale_direct_money.setText(crossSaleDirect.money);
        btn_text.setText(crossSaleDirect.btnText);
        cross_sale_direct_desc.setText(crossSaleDirect.desc);

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked only when trackName is set, labelled as the Button
                // constant's text, a hyphen and trackName, under the field pageName.
                if (!TextUtils.isEmpty(crossSaleDirect.trackName)) {
                    UniApi.getUserTracker().trackClick(pageName, null, CT.Button.toString() + "-" + crossSaleDirect.trackName, null);
                }
                //兼容老的code，code为1表示走pop Tab再跳转，为0走push到当前页面上跳转
                if (!TextUtils.isEmpty(crossSaleDirect.shareHref)) {
                    // A non-empty shareHref wins over href and hrefType and always opens in place.
                    navigateToHref(crossSaleDirect.shareHref);
                } else {
                    if ("1".equals(crossSaleDirect.hrefType)) {
                        popToHomeAndNavigate(crossSaleDirect.href);
                    } else {
                        navigateToHref(crossSaleDirect.href);
                    }
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Shows template two as a centred dialog sized from the display; the title is split into three
     * amount views, the question mark opens ruleHref, and the button falls back to href_h5 when
     * href is empty.
     */
    private void showDirectTemplateTwoDialog(final QueryTMSResourcesNet.CrossSaleDirect crossSaleDirect) {
        final Dialog dialog = new Dialog(activity, R.style.AlertRedPacketDialogStyle);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater factory = LayoutInflater.from(activity);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        display.getMetrics(outMetrics);
        // For example, a 1080 by 1920 display gives 864 pixels wide and 1056 tall, each truncated
        // to int.
        int screenWidth = (int) (outMetrics.widthPixels * 0.80);
        int dialogHeight = (int) (outMetrics.heightPixels * 0.55);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, dialogHeight);
        lp.gravity = Gravity.CENTER;

        View view = factory.inflate(R.layout.dialog_cross_sale_direct_h02, null);
        if (view == null) {
            return;
        }
        dialog.setContentView(view, lp);

        ImageView sale_cross_quesstion_mark_im = (ImageView) view.findViewById(R.id.sale_cross_quesstion_mark_h02_im);
        TextView money_first = (TextView) view.findViewById(R.id.money_first);
        TextView money_second = (TextView) view.findViewById(R.id.money_second);
        TextView money_third = (TextView) view.findViewById(R.id.money_third);
        TextView cross_sale_direct_desc = (TextView) view.findViewById(R.id.cross_sale_direct_desc_h02);
        // Splits on the literal "{[" (both brackets are regex-escaped); "A{[B{[C" fills the three
        // views with A, B and C, while any other part count leaves them as the layout set them.
        String[] moneys = crossSaleDirect.title.split("\\{\\[");
        if (moneys != null && moneys.length == 3) {
            money_first.setText(moneys[0]);
            money_second.setText(moneys[1]);
            money_third.setText(moneys[2]);
        }
        dialog.setCancelable(true);
        sale_cross_quesstion_mark_im.setClickable(true);
        sale_cross_quesstion_mark_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigateToHref ignores an empty ruleHref, so the mark then does nothing.
                navigateToHref(crossSaleDirect.ruleHref);
            }
        });
        cross_sale_direct_desc.setText(crossSaleDirect.desc);

        TextView btn_text = (TextView) view.findViewById(R.id.cross_sale_direct_btn_text_h02);
        btn_text.setText(crossSaleDirect.btnText);
        btn_text.setClickable(true);
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(crossSaleDirect.trackName)) {
                    UniApi.getUserTracker().trackClick(pageName, null, CT.Button.toString() + "-" + crossSaleDirect.trackName, null);
                }
                //兼容老的code，code为1表示走pop Tab再跳转，为0走push到当前页面上跳转
                if (!TextUtils.isEmpty(crossSaleDirect.shareHref)) {
                    navigateToHref(crossSaleDirect.shareHref);
                } else {
                    if ("1".equals(crossSaleDirect.hrefType)) {
                        // href is preferred and href_h5 is the fallback, on both the pop route and
                        // the in-place route; if both are empty, nothing happens and no pop
                        // occurs.
                        if (!TextUtils.isEmpty(crossSaleDirect.href)) {
                            popToHomeAndNavigate(crossSaleDirect.href);
                        } else {
                            popToHomeAndNavigate(crossSaleDirect.href_h5);
                        }
                    } else {
                        if (!TextUtils.isEmpty(crossSaleDirect.href)){
                            navigateToHref(crossSaleDirect.href);
                        }else {
                            navigateToHref(crossSaleDirect.href_h5);
                        }
                    }
                }

            }
        });
        dialog.show();
    }


    /**
     * Activity may be null; the public builders then return an empty list or null instead of
     * building views.
     */
    public CrossSaleTemplate(Activity activity,String pageName) {
        this.activity = activity;
        this.pageName = pageName;
    }

    /**
     * Builds up to two views per card info: a line view when title is set, and a card view when
     * both subTitle1 and hrefTitle are set. For example, three infos with every field set give six
     * views in source order. Data that is null or fails to parse gives an empty list.
     */
    public List<View> buildCardView(String data, String pageName) {
        List<View> views = new ArrayList<View>();
        if (null == activity)
            return views;
        List<QueryTMSResourcesNet.CrossSaleCardInfo> infos = parseCrossSaleCardInfos(data, pageName);

        if (CollectionUtils.isNotEmpty(infos)) {
            for (QueryTMSResourcesNet.CrossSaleCardInfo info : infos) {
                if (!TextUtils.isEmpty(info.title)) {
                    PaySuccessLineView lineView = new PaySuccessLineView(activity);
                    lineView.initializeData(info, this);
                    lineView.notifyDataChanged();
                    views.add(lineView);
                }
                if (!TextUtils.isEmpty(info.subTitle1) && !TextUtils.isEmpty(info.hrefTitle)) {
                    PaySuccessCardView cardView = new PaySuccessCardView(activity);
                    cardView.initializeData(info, this);
                    cardView.notifyDataChanged();
                    views.add(cardView);
                }
            }
        }
        return views;
    }


    /**
     * Parses data as one card info rather than the template payload, and here the card view needs
     * only subTitle1, not hrefTitle. There is no catch, so a fastjson parse exception reaches the
     * caller.
     */
    public List<View> buildCradViewWithOne(String data, String pageName) {
        List<View> views = new ArrayList<View>();
        if (activity == null || TextUtils.isEmpty(data)) {
            return views;
        }
        QueryTMSResourcesNet.CrossSaleCardInfo info = JSON.parseObject(data, QueryTMSResourcesNet.CrossSaleCardInfo.class);
        if (info != null) {
            if (!TextUtils.isEmpty(info.title)) {
                PaySuccessLineView lineView = new PaySuccessLineView(activity);
                lineView.initializeData(info, this);
                lineView.notifyDataChanged();
                views.add(lineView);
            }
            if (!TextUtils.isEmpty(info.subTitle1)) {
                PaySuccessCardView cardView = new PaySuccessCardView(activity);
                cardView.initializeData(info, this);
                cardView.notifyDataChanged();
                views.add(cardView);
            }
        }
        return views;
    }

    /**
     * Uses only the first model; a null activity, an empty list or a null first element gives
     * null.
     */
    public View buildCrossSaleModel(List<QueryTMSResourcesNet.CrossSaleModel> models) {
        if (activity == null || CollectionUtils.isEmpty(models)) {
            return null;
        }
        QueryTMSResourcesNet.CrossSaleModel model = models.get(0);
        if (model != null) {
            return new CrossSaleModelView(activity, model, this);
        } else {
            return null;
        }
    }

    /**
     * Same rule as buildCrossSaleModel: a view for the first model, otherwise null.
     */
    public View buildCrossSaleModelPaySuccView(List<QueryTMSResourcesNet.CrossSaleModel> models) {
        if (activity == null || CollectionUtils.isEmpty(models)) {
            return null;
        }
        QueryTMSResourcesNet.CrossSaleModel model = models.get(0);
        if (model != null) {
            return new CrossSaleModelView(activity, model, this);
        } else {
            return null;
        }
    }


    /**
     * Returns null when data is empty, when parsing fails or when there are no models.
     */
    public View buildCrossSaleModelView(String data, String pageName) {
        if (activity == null || TextUtils.isEmpty(data)) {
            return null;
        }
        return buildCrossSaleModel(parseCrossSaleModels(data, pageName));
    }

    /**
     * The whole non-empty yellowbar list goes into a single view; a null or empty list gives null.
     */
    public View buildCrossYellowBarView(String data, String pageName) {
        if (activity == null || TextUtils.isEmpty(data)) {
            return null;
        }
        List<QueryTMSResourcesNet.CrossSaleYellowbar> yellowbars = parseCrossSaleYellowbars(data, pageName);
        if (yellowbars != null && yellowbars.size() > 0) {
            return new CrossSaleM01View(activity, yellowbars, this);
        } else {
            return null;
        }
    }


    /**
     * All entrances share one view, so the returned list holds zero or one element.
     */
    public List<View> buildRecommendEntranceView(String data, String pageName) {
        List<View> views = new ArrayList<View>();
        if (activity == null || TextUtils.isEmpty(data)) {
            return views;
        }
        List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> infos = parseRecommendEntrances(data, pageName);
        if (CollectionUtils.isNotEmpty(infos)) {
            PayRecommendEntranceView lineView = new PayRecommendEntranceView(activity);
            lineView.initializeData(infos, this);
            lineView.notifyDataChanged();
            views.add(lineView);
        }
        return views;
    }

    /**
     * The shared click path for every widget built here: ext becomes query-pair parameters for the
     * tracker (an empty string when absent), and the click is tracked under the field pageName.
     * hrefType "1" then pops to home before navigating, and any other value, null included,
     * navigates in place.
     */
    @Override
    public void onPaySuccessItemClick(String tplUrl, String calErrorTrack, String hrefType, String ext) {
        if (TextUtils.isEmpty(ext)) {
            ext = "";
        }
        UniApi.getUserTracker().trackClick(pageName, null, CT.Button.toString() + "-" + calErrorTrack, TrackConvertUtils.parseQueryPairs(false,ext));
        if ("1".equals(hrefType)) {
            popToHomeAndNavigate(tplUrl);
        } else {
            navigateToHref(tplUrl);
        }
    }


    /**
     * Parses the first direct entry from data and shows it; nothing is shown when parsing yields
     * none.
     */
    public void showCrossSaleDirectDialog(String data, String pageName) {
        QueryTMSResourcesNet.CrossSaleDirect crossSaleDirect = parseCrossSaleDirect(data, pageName);
        if (null != crossSaleDirect) {
            showCrossSaleDirectDialog(crossSaleDirect);
        }
    }

    /**
     * Chooses the layout from templateName, ignoring case; a null or unknown name shows nothing.
     */
    public void showCrossSaleDirectDialog(QueryTMSResourcesNet.CrossSaleDirect crossSaleDirect) {
        if (activity == null || crossSaleDirect == null)
            return;

        if ("cross_sale_direct_template_one".equalsIgnoreCase(crossSaleDirect.templateName)) {
            showDirectTemplateOneDialog(crossSaleDirect);
        } else if ("cross_sale_direct_template_two".equalsIgnoreCase(crossSaleDirect.templateName)) {
            showDirectTemplateTwoDialog(crossSaleDirect);
        }
    }
}
