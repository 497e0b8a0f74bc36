/*
 * Marks a carrier read as an iterable of string key-value entries.
 */
package com.taobao.opentracing.api.propagation;

import java.util.Map;

public interface TextMapExtract extends Iterable<Map.Entry<String, String>>{
}
