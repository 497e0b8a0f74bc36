/*
 * Search result row with a styled title, ids, a subtitle and a string abroad flag. Its type icon
 * defaults to a transparent drawable.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zenvelix.rseller2.R;

import java.io.Serializable;

public class SearchResultData implements Serializable {
    public Spanned title;
    public String poiId;
    public String destId;
    public String subTitle;
    public String isAbroad;

    public int typeIconRes = R.drawable.transparent;

    /**
     * Rewrites highlight spans as orange font tags, then parses the HTML. For example, <span
     * class="highlight">A</span> becomes <font color='#FCA500'>A</font>. A null or empty title
     * leaves the previous one unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title =
                Html.fromHtml(title.replaceAll("class=\"highlight\"", "color='#FCA500'").replaceAll("span", "font"));
        }
    }
}
