package com.taobao.opentracing.api;

/**
 * Tracer is the entry point for building spans.
 */
public interface Tracer {

    /**
     * Builder that collects references to other span contexts; each call returns the builder for
     * chaining.
     */
    public static interface SpanBuilder {
        /**
         * Add a reference to a Span (or SpanContext via the parent Span's context) to this Span.
         *
         * @param referencedContext a referenced SpanContext.
         * @return the updated SpanBuilder so calls can be chained.
         */
        SpanBuilder addReference(SpanContext referencedContext);
    }
}
