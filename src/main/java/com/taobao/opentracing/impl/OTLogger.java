/*
 * Implements the Logger marker interface without adding any fields or methods.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.Logger;

public class OTLogger implements Logger {
}
