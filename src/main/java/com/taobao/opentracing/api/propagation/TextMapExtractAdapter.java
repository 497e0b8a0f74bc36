package com.taobao.opentracing.api.propagation;

import java.util.Iterator;
import java.util.Map;

public class TextMapExtractAdapter implements TextMapExtract {

    /**
     * Iteration walks this map's live entry set, so it must be assigned first.
     */
    protected Map<String, String> carrier;

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return carrier.entrySet().iterator();
    }
}
