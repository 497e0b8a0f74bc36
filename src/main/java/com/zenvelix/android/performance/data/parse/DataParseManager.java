/*
 * Registers known business detail-page URLs with the query keys that identify items on them, then
 * scans serialized items for those URLs to pull out identifying parameters. The constructor fills
 * the shared ItemDataCenter registry before any parse call. parse asks ConfigCenter for the
 * business's URL parser, merges that parser's paths and keys into the registry, and walks every
 * occurrence of each path in the item's JSON text. Each URL whose query holds at least one
 * registered key yields a JSON object of those values, which is handed to the BizVO through
 * addParams.
 */
package com.zenvelix.android.performance.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.vo.BizVO;

import java.util.HashMap;
import java.util.HashSet;

public class DataParseManager {
    private final ItemDataCenter itemDataCenter;
    private final ConfigCenter configCenter;

    /**
     * The hotel entries must be registered before hotel_v5, because registerSubBiz links a
     * sub-business to its parent only when the parent entry already exists.
     */
    public DataParseManager(ItemDataCenter itemDataCenter, ConfigCenter configCenter) {
        this.configCenter = configCenter;
        this.itemDataCenter = itemDataCenter;
        registerBiz("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail3/index.html");
        registerBiz("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail2/index.html");
        registerBiz("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail/detail.html");
        registerBiz("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail3/index.html");
        registerBiz("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail2/index.html");
        registerBiz("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail/detail.html");
        registerBiz("hotel", "shid", "https://market.m.taobao.com/app/trip/h5-hotel/pages/detail3/index.html");
        // The same page is registered once with "id" and once with "itemId", so the entry collects
        // both keys and either one is read from a URL.
        registerBiz("vacation", "id", "https://h5.m.taobao.com/trip/travel-detail/index/index.html");
        registerBiz("vacation", "itemId", "https://h5.m.taobao.com/trip/travel-detail/index/index.html");
        registerBiz("vacation", "id", "https://h5.m.taobao.com/trip/traveldx-detail/index/index.html");
        registerBiz("vacation", "itemId", "https://h5.m.taobao.com/trip/traveldx-detail/index/index.html");
        registerBiz("vacation", "id", "https://market.m.taobao.com/app/trip/h5-travel-detail/pages/index/index.html");
        registerBiz("vacation", "itemId", "https://market.m.taobao.com/app/trip/h5-travel-detail/pages/index/index.html");
        registerBiz("vacation", "id", "https://market.m.taobao.com/app/trip/h5-traveldx-detail/pages/index/index.html");
        registerBiz("vacation", "itemId", "https://market.m.taobao.com/app/trip/h5-traveldx-detail/pages/index/index.html");
        registerBiz("vacation", "id", "https://market.m.taobao.com/app/trip/rx-travel-detail/pages/index");
        registerBiz("vacation", "itemId", "https://market.m.taobao.com/app/trip/rx-travel-detail/pages/index");
        registerSubBiz("hotel_v5", "hotel", "shid", "https://market.m.taobao.com/app/trip/h5-hotel-detail/pages/detail/index.html");
        registerSubBiz("hotel_v5", "hotel", "shid", "https://market.wapa.taobao.com/app/trip/h5-hotel-detail/pages/detail/index.html");
    }


    /**
     * Creates the entry on first use; repeated calls for the same business add their keys and
     * paths to that one entry.
     */
    private void registerBiz(String biz, String key, String path) {
        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
        if (bizVO == null) {
            bizVO = BizVO.create(biz);
        }
        bizVO.addKey(key);
        bizVO.addPath(path);
        itemDataCenter.getBizVOMap().put(biz, bizVO);
    }

    private void registerSubBiz(String biz, String parentBiz, String key, String path) {
        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
        if (bizVO == null) {
            bizVO = BizVO.create(biz);
        }

        // If the parent is not registered yet the link is skipped, and a later sub-business for
        // the same parent replaces the stored subBizCode.
        BizVO bizParentVO = itemDataCenter.getBizVOMap().get(parentBiz);
        if (bizParentVO != null) {
            bizParentVO.subBizCode = biz;
        }


        bizVO.addKey(key);
        bizVO.addPath(path);
        itemDataCenter.getBizVOMap().put(biz, bizVO);
    }

    //如果有返回主体，解析当前是否需要把path的参数，解析出带上params
    public void parse(String biz, Object item, boolean withUrl) {
        // Nothing is parsed when the business has no URL parser or its parser returns null.
        try {
            IUrlParser urlParser = configCenter.getUrlParse(biz);
            if (urlParser != null && urlParser.registerUrlParse() != null) {
                HashMap<String, HashSet<String>> bizPaths = urlParser.registerUrlParse();
                if (bizPaths != null) {
                    String json = null;
                    // A String item is taken as JSON text as it is; any other object is serialized
                    // with fastjson first.
                    if (item instanceof String) {
                        json = (String) item;
                    } else {
                        json = JSON.toJSONString(item);
                    }
                    // After this merge, the path set holds both the constructor-registered paths
                    // and those supplied by the parser.
                    HashMap<String, BizVO> bizVOMap = itemDataCenter.getBizVOMap(biz, bizPaths);
                    BizVO bizVO = bizVOMap.get(biz);
                    if (bizVO != null && bizVO.bizPath != null && bizVO.bizPath.size() > 0) {
                        for (String path : bizVO.bizPath) {
                            int index = json.indexOf(path);
                            while (index != -1) {
                                // The URL is taken to be the quoted JSON string around the match,
                                // from the nearest quote before it to the first quote after its
                                // start; e.g. in {"u":"P?shid=5"} with path P this gives P?shid=5.
                                int startIndex = json.lastIndexOf("\"", index);
                                int endIndex = json.indexOf("\"", index);

                                // Skips matches that are not enclosed by a pair of quotes, such as
                                // a path at the very start of the text.
                                if (startIndex >= 0 && endIndex > 0 && startIndex < endIndex && endIndex < json.length()) {
                                    String url = json.substring(startIndex + 1, endIndex);
                                    try {
                                        Uri uri = Uri.parse(url);
                                        JSONObject params = new JSONObject();
                                        // Only non-empty values are kept, so a URL lacking every
                                        // registered key adds nothing.
                                        for (String key : bizVO.bizKey) {
                                            String param = uri.getQueryParameter(key);
                                            if (!TextUtils.isEmpty(param)) {
                                                params.put(key, param);
                                            }
                                        }
                                        if (!params.isEmpty()) {
                                            // The full URL is attached only when at least one key
                                            // matched, never on its own.
                                            if(withUrl) {
                                                params.put("url", url);
                                            }
                                            bizVO.addParams(params);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Searching again from one character after the match finds
                                // overlapping occurrences, and the loop ends once indexOf returns
                                // -1.
                                index = json.indexOf(path, index + 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
