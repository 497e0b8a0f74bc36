/*
 * Declares a public class whose body has no fields or methods.
 */
package com.taobao.opentracing.impl;

public class Utils {
}
