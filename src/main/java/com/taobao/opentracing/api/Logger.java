package com.taobao.opentracing.api;

/**
 * Marker interface for loggers that report spans.
 */
public interface Logger {
}
