package com.zenvelix.android.performance.data.vo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the kit knows of a biz: the url paths that lead to it, the query keys to take from them, the
 * params gathered for its next prefetch, and its sub-biz.
 */
public class BizVO {
    public String biz;
    public String subBizCode;
    public Set<String> bizPath = new HashSet<>();
    public Set<String> bizKey = new HashSet<>();
    public List<Object> params = new ArrayList<>();

    public static BizVO create(String biz) {
        BizVO bizVO = new BizVO();
        bizVO.biz = biz;
        return bizVO;
    }

    public void addKey(String key) {
        if (key != null) {
            bizKey.add(key);
        }
    }

    public void addPath(String path) {
        if (path != null) {
            bizPath.add(path);
        }
    }

    public void addParams(Object param) {
        if (param != null && !params.contains(param)) {
            params.add(param);
        }
    }
}
