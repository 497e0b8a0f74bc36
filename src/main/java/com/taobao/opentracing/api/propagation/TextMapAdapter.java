package com.taobao.opentracing.api.propagation;

import java.util.Map;

// TextMap carrier backed by the map of TextMapExtractAdapter.
public class TextMapAdapter extends TextMapExtractAdapter implements TextMap {

    public TextMapAdapter(Map<String, String> carrier) {
        super(carrier);
    }
}
