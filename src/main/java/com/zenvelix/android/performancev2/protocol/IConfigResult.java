package com.zenvelix.android.performancev2.protocol;

import com.alibaba.fastjson.JSONArray;

/** Receives the biz configs that a config plugin found. */
public interface IConfigResult {
    void onResult(JSONArray configs);
}
