/*
 * Exposes a trace id and span id, which OTSpan joins into its active-span key and toString prints
 * as labelled pairs.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.SpanContext;

public class OTSpanContext implements SpanContext {

    private String traceId;

    private String spanId;

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getSpanId() {
        return spanId;
    }

    @Override
    public String toString() {
        return "traceId:" + traceId + ", spanId:" + spanId;
    }

}
