package com.zenvelix.android.performance.data.parse;

import android.os.Bundle;

import java.util.Map;

/** Turns a biz's response into the entries to cache, by key. */
public interface IDataConvert {
    Map<String, Object> covert(Object data, Bundle bundle);
}
