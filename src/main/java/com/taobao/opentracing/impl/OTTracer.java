/*
 * Keeps, per tracer instance, a map from each built-in propagation format to the codec that
 * handles it, filled by an instance initializer before any constructor body runs.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.Tracer;
import com.taobao.opentracing.api.propagation.Format;
import com.taobao.opentracing.impl.propagation.BinaryCodec;
import com.taobao.opentracing.impl.propagation.Codec;
import com.taobao.opentracing.impl.propagation.TextMapCodec;

import java.util.HashMap;
import java.util.Map;

public class OTTracer implements Tracer {

    private Map<Format<?>, Codec<?>> codecs                         = new HashMap<Format<?>, Codec<?>>();


    {
        codecs.put(Format.Builtin.TEXT_MAP, new TextMapCodec(false));
        // Text maps and HTTP headers share TextMapCodec; only the header codec gets the flag set
        // to true.
        codecs.put(Format.Builtin.HTTP_HEADERS, new TextMapCodec(true));
        codecs.put(Format.Builtin.BINARY, new BinaryCodec());

    }

    /**
     * Inner, non-static class, so each builder needs an enclosing OTTracer instance to be created.
     */
    public class OTSpanBuilder implements Tracer.SpanBuilder {

        // Not supported by this builder.
        @Override
        public SpanBuilder addReference(SpanContext referencedContext) {
            throw new UnsupportedOperationException();
        }
    }
}
