package com.taobao.opentracing.api.propagation;

/**
 * Carrier into which a span context is injected in binary form.
 */
public interface BinaryInject {
}
