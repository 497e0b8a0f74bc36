/*
 * Codec typed to TextMap carriers, built by OTTracer with a mirrorUnknown flag.
 */
package com.taobao.opentracing.impl.propagation;

import com.taobao.opentracing.api.propagation.TextMap;

public class TextMapCodec implements Codec<TextMap> {

    public TextMapCodec(boolean mirrorUnknown) {
    }
}
