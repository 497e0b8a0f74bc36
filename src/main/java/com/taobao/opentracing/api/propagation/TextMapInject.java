/*
 * Declares an empty interface with no methods or constants.
 */
package com.taobao.opentracing.api.propagation;

public interface TextMapInject {
}
