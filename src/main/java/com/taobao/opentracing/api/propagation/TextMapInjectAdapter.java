/*
 * Implements TextMapInject with no fields or methods, so instances carry no state.
 */
package com.taobao.opentracing.api.propagation;

public class TextMapInjectAdapter implements TextMapInject {

}
