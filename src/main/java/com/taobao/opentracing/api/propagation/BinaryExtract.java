package com.taobao.opentracing.api.propagation;

/**
 * Carrier from which a span context is extracted in binary form.
 */
public interface BinaryExtract {
}
