/*
 * Holds one default-search result row for display; setTitle turns server HTML into a styled
 * Spanned title, and the other fields are read as they were set.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zenvelix.rseller2.R;

import java.io.Serializable;

/**
 * 默认搜索结果数据结构
 *
 */
public class CommonSearchResultData implements Serializable {
    public Spanned title;
    public int typeIconRes = R.drawable.transparent;
    public String subTitle;
    public String destId;//默认搜索接口返回的destId
    public String poiId;//默认搜索接口返回的poiId
    public String isAbroad;

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            String html;
            // Example: <span class="highlight">Rome</span> becomes <font
            // color='#FCA500'>Rome</font>, which Html.fromHtml renders orange. Empty or null input
            // leaves the previous title unchanged.
            html = title.replaceAll("class=\"highlight\"", "color='#FCA500'");
            html = html.replaceAll("span", "font");
            this.title = Html.fromHtml(html);
        }

    }
}
