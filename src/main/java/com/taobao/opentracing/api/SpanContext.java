package com.taobao.opentracing.api;

/**
 * SpanContext is responsible for trace id and span id related
 * informations, and different application scenarios can integrate
 * this interface to identify the span
 */
public interface SpanContext {
    /**
     * Gets trace id
     * @return trace id
     */
    String getTraceId();

    /**
     * Gets span id
     * @return span id
     */
    String getSpanId();
}
