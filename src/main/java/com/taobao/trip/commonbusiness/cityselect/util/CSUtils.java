/*
 * Static helpers for the city-selection screens. They highlight a matched city name inside text,
 * size label text by its length, and report exposure and click events to the UniApi user tracker.
 * Every tracking method first builds an spm string through getSpm from the proxy's page spm. It
 * sends the event only when that string is non-empty, and returns whether it was sent. The
 * wrappers differ only in how they assemble the control name, spm C segment and argument map
 * before delegating to uploadClickProps or expoProps.
 */
package com.taobao.trip.commonbusiness.cityselect.util;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CSUtils {
    /**
     * Default minimum and maximum sizes used by the two-argument setAutoTextSize; both pass
     * through UIUtils.dip2px before reaching the TextView.
     */
    private static final int[] autoSizeTextSizesInPx = new int[]{13, 15};

    public static Spanned convertTextToSpanned(String source, String cityShow) {
        try {
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            if (!TextUtils.isEmpty(cityShow)) {
                // replaceAll treats cityShow as a regular expression, so every match is wrapped.
                // For example, source "Hangzhou East" with cityShow "Hangzhou" becomes "<font
                // color='#FF7300'>Hangzhou</font> East". Any exception here is logged, and the
                // plain-text fallback below is returned.
                String htmlData = source.replaceAll(cityShow, "<font color='#FF7300'>" + cityShow + "</font>");
                return Html.fromHtml(htmlData);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn("CitySelect", e);
        }
        // Reached when cityShow is empty or highlighting threw; returns the text unstyled.
        return source != null ? new SpannableString(source) : null;
    }

    public static final boolean expoProps(View view, String pageName, Map<String, String> args, String page, String spmCnt, BaseCSProxy baseCSProxy) {
        String spm = getSpm(page, spmCnt, baseCSProxy);
        if (!TextUtils.isEmpty(spm)) {
            UniApi.getUserTracker().trackExposure(spm, view, args);
            return true;
        }
        return false;
    }

    public static final boolean expoSuggestCityProps(View view, BaseCSProxy baseCSProxy, String keyword, JSONObject trackArgs) {
        Map<String, String> args = new HashMap<>(1);
        if (trackArgs != null) {
            args.put("trackArgs", trackArgs.toString());
        }
        args.put("keyword", keyword);
        // subType records the ad_city_type extra, which defaults to 0 when absent.
        Intent intent = baseCSProxy.getIntent();
        if (intent != null) {
            args.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
        }
        return expoProps(view, "suggest_result", args, "suggest", "result", baseCSProxy);
    }

    public static final String getSpm(String page, String spmCnt, BaseCSProxy baseCSProxy) {
        if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(spmCnt) && baseCSProxy != null) {
            String pageSpmCnt = baseCSProxy.getPageSpmCnt();
            if (!TextUtils.isEmpty(pageSpmCnt)) {
                // Only a page spm of exactly four dot-separated segments is accepted, and its last
                // two are replaced. For example, "a.b.c.d" with page "suggest" and spmCnt "result"
                // yields "a.b.suggest.result".
                String pageSpmCnts[] = pageSpmCnt.split("\\.");
                if (pageSpmCnts.length == 4) {
                    pageSpmCnts[2] = page;
                    pageSpmCnts[3] = spmCnt;
                    StringBuilder sb = new StringBuilder();
                    for (String cnt : pageSpmCnts) {
                        if (sb.length() > 0) {
                            sb.append(".");
                        }
                        sb.append(cnt);
                    }
                    return sb.toString();
                }
            }
        }
        // An empty result makes every tracking caller skip the event and return false.
        return "";
    }

    public static final void setAutoTextSize(TextView tv, String text) {
        setAutoTextSize(tv, text, autoSizeTextSizesInPx[0], autoSizeTextSizesInPx[1]);
    }

    public static final boolean uploadClickCityItemProps(View view, String page, int clickPosition, BaseCSProxy baseCSProxy, CityEntryData cityEntryData, String spmB) {
        Map<String, String> args = new HashMap<>(1);
        // For example, spmB "hot" and position 2 give clickId "hot_2", and with page "city" the
        // control name becomes "city_hot_2".
        String clickId = spmB + "_" + clickPosition;
        if (cityEntryData != null) {
            args.put("data", JSON.toJSONString(cityEntryData));
        }
        String controlName = page + "_" + clickId;
        return uploadClickProps(view, controlName, args, page, clickId, baseCSProxy);
    }

    public static final boolean uploadClickProps(View view, String page, String spmC, BaseCSProxy baseCSProxy) {
        return uploadClickProps(view, page + "_" + spmC, null, page, spmC, baseCSProxy);
    }

    public static final boolean uploadClickSuggestCityGridItemProps(View view, Map<String, String> args, BaseCSProxy baseCSProxy) {
        return uploadClickProps(view, "1_ClickSuggest", args, "1", "ClickSuggest", baseCSProxy);
    }

    public static final boolean uploadClickSuggestCityItemProps(View view, String page, int clickPosition, BaseCSProxy baseCSProxy, CSSuggestItemData csSuggestItemData) {
        try {
            Map<String, String> args = new HashMap<>(1);
            CityEntryData cityEntryData;
            String clickId;
            if (csSuggestItemData != null && csSuggestItemData.baseData != null) {
                cityEntryData = csSuggestItemData.baseData;
                if (cityEntryData.trackArgs != null) {
                    args.put("trackArgs", cityEntryData.trackArgs.toString());
                }
                args.put("data", JSON.toJSONString(csSuggestItemData));
                args.put("keyword", cityEntryData.getKeyWord());
                args.put("force", "" + cityEntryData.getForce());
                Intent intent = baseCSProxy.getIntent();
                if (intent != null) {
                    args.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
                }
                // The search POI type enters the spm C segment only when item data exists, e.g.
                // "d_1_3"; otherwise it is just "d_3".
                clickId = "d_" + cityEntryData.getSearchPoiType() + "_" + clickPosition;
            } else {
                clickId = "d_" + clickPosition;
            }
            String controlName = page + "_" + clickId;
            return uploadClickProps(view, controlName, args, page, clickId, baseCSProxy);
        } catch (Exception e) {
            UniApi.getLogger().error("uploadClickSuggestCityItemProps", e);
        }
        return false;
    }

    public static final void setAutoTextSize(TextView tv, String text, int minSize, int maxSize) {
        // Text longer than three characters shrinks uniformly between the two preset sizes to fit.
        // Shorter or empty text turns auto-sizing off and uses maxSize as a fixed size.
        if (!TextUtils.isEmpty(text) && text.length() > 3) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(tv, new int[]{UIUtils.dip2px(minSize), UIUtils.dip2px(maxSize)}, TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            // The one-argument setTextSize reads maxSize in scaled pixels, not as the converted
            // pixel value used in the branch above.
            tv.setTextSize(maxSize);
        }
        tv.setText(text);
    }

    public static final boolean uploadClickProps(View view, String controlName, Map<String, String> args, String page, String spmC, BaseCSProxy baseCSProxy) {
        String spm = getSpm(page, spmC, baseCSProxy);
        if (!TextUtils.isEmpty(spm)) {
            UniApi.getUserTracker().uploadClickProps(view, controlName, args, spm);
            return true;
        }
        return false;
    }

    public static final boolean expoProps(String pageName, String eventId, Map<String, String> args, String page, String spmCnt, BaseCSProxy baseCSProxy) {
        String spm = getSpm(page, spmCnt, baseCSProxy);
        if (!TextUtils.isEmpty(spm)) {
            UniApi.getUserTracker().trackExposure(spm, pageName, eventId, args);
            return true;
        }
        return false;
    }
}
