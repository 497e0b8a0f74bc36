package com.taobao.opentracing.api.propagation;

import java.util.Iterator;
import java.util.Map;

public class TextMapExtractAdapter implements TextMapExtract {

    /**
     * Iteration walks this map's live entry set: the map the constructor is given.
     */
    protected Map<String, String> carrier;

    public TextMapExtractAdapter(Map<String, String> carrier) {
        this.carrier = carrier;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return carrier.entrySet().iterator();
    }
}
