/*
 * Generic interface typed by carrier, with no methods declared.
 */
package com.taobao.opentracing.impl.propagation;

public interface Codec<T> {
}
