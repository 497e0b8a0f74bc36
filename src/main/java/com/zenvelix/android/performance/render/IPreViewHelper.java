package com.zenvelix.android.performance.render;

import com.alibaba.fastjson.JSONObject;

/** A biz's preview: its default template, merging cached data into it, and keeping new template info. */
public interface IPreViewHelper {
    Object getDefaultTemplate();

    Object mergeTemplateData(JSONObject data, Object template);

    void updateTemplateInfo(Object value);
}
