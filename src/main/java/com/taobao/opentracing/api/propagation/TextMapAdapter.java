package com.taobao.opentracing.api.propagation;

// TextMap carrier backed by the map of TextMapExtractAdapter.
public class TextMapAdapter extends TextMapExtractAdapter implements TextMap {

}
