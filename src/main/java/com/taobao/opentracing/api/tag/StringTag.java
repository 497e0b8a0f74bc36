package com.taobao.opentracing.api.tag;

import com.taobao.opentracing.api.Span;

/**
 * A tag with a String value
 */
public class StringTag extends AbstractTag<String> {

    public StringTag(String key) {
        super(key);
    }

    /**
     * Writes the value under this tag's key through Span.setStringTag.
     */
    public void applyTo(Span span, String value) {
        span.setStringTag(key, value);
    }
}
