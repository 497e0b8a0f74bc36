/*
 * Keeps a lookup of pages where the pop feedback entry is suppressed, built from a JSON array of
 * entries with a numeric type and a string value. setPopFeedbackPageData parses the array and
 * indexes it into two maps: type 0 values become exact spm keys, and type 1 values become a URL
 * prefix mapped to query strings. matchSpmAB and matchPageUrl only read those maps, so they return
 * false until data has been set.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopFeedbackIgnorePageHepler {
    /**
     * Keys are type 0 values; the stored "true" is only a marker, since lookups read just the
     * keys.
     */
    private HashMap<String, String> mSpmMap = new HashMap<>();
    /**
     * Prefix before the first '?' mapped to every query stored for it; an empty string stands for
     * an entry with no query, and repeated entries are appended again.
     */
    private HashMap<String, List<String>> mUrlMap = new HashMap<>();

    /**
     * Last accepted raw JSON, compared on each set so an identical string is not parsed again.
     */
    private String mOriginJson;
    private List<PageBean> mFeedbackPageData;

    /**
     * Splits on '&' and drops empty pieces, e.g. "a=1&&b=2" gives ["a=1", "b=2"]; a null or empty
     * query gives an empty list.
     */
    private List<String> splitParams(String query) {
        List<String> paramList = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            String[] buff = query.split("&");
            for (int i = 0; i < buff.length; i++) {
                String item = buff[i];
                if (!TextUtils.isEmpty(item)) {
                    paramList.add(item);
                }
            }
        }
        return paramList;
    }

    /**
     * Walks the parsed entries and skips any with an empty value or a type other than 0 or 1.
     */
    private void indexPageData() {
        if (mFeedbackPageData == null) return;

        for (PageBean bean : mFeedbackPageData) {
            switch (bean.type) {
                case 0:
                    if (!TextUtils.isEmpty(bean.value)) {
                        mSpmMap.put(bean.value, "true");
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(bean.value)) {
                        // Limit 2 splits only at the first '?', so "p?a=1?b" gives prefix "p" and
                        // query "a=1?b".
                        String[] url = bean.value.split("\\?", 2);
                        String urlPrefix = url[0];
                        String urlSuffix = "";

                        if (url.length > 1) {
                            urlSuffix = url[1];
                        }

                        if (mUrlMap.containsKey(urlPrefix)) {
                            mUrlMap.get(urlPrefix).add(urlSuffix);
                        } else {
                            List<String> querys = new ArrayList<>();
                            querys.add(urlSuffix);
                            mUrlMap.put(urlPrefix, querys);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when the part before '?' equals a stored prefix and, for at least one stored query,
     * every '&'-separated param of it is one of the page's query params. The params may appear in
     * any order. A stored empty query matches every URL with that prefix.
     */
    public boolean matchPageUrl(@NonNull String pageUrl) {
        String[] url = pageUrl.split("\\?", 2);

        String urlPrefix = url[0];
        String urlSuffix = "";
        if (url.length > 1) {
            urlSuffix = url[1];
        }

        if (mUrlMap.containsKey(urlPrefix)) {
            List<String> queryList = mUrlMap.get(urlPrefix);
            if (queryList != null) {
                List<String> pageParams = splitParams(urlSuffix);
                // Example: stored "a=1&b=2" and page "p?b=2&c=3&a=1" find both params, so hit
                // stays 0 and true is returned; a stored empty query yields no params, so it
                // matches at once. Params compare as exact strings.
                for (String q : queryList) {
                    List<String> ss = splitParams(q);
                    int hit = 0;
                    for (int i = 0; i < ss.size(); i++) {
                        if (!pageParams.contains(ss.get(i))) {
                            hit = -1;
                            break;
                        }
                    }
                    if (hit != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Exact key lookup; callers pass the two-segment value that PopFeedbackUtil.getSpmAB produces.
     */
    public boolean matchSpmAB(@NonNull String spma) {
        // 这里可以不判空
        return mSpmMap.containsKey(spma);
    }

    /**
     * A null or empty string is ignored and the earlier data stays. mOriginJson is assigned before
     * parsing, so a string that fails to parse is still recorded and is not retried on the next
     * call with the same text.
     */
    public void setPopFeedbackPageData(String originData) {
        // 判断相同
        if (!TextUtils.isEmpty(originData) && !originData.equals(mOriginJson)) {
            try {
                this.mOriginJson = originData;
                this.mFeedbackPageData = JSON.parseArray(originData, PageBean.class);
                indexPageData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One JSON entry; fastjson fills the public fields by name, with type 0 meaning spm and 1
     * meaning URL.
     */
    public static class PageBean implements Serializable {
        private static final long serialVersionUID = 4845617833159665126L;
        public int type;
        public String value;
    }
}
