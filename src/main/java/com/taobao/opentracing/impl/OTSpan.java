/*
 * Records one span's tags and completion, and on finishing removes the span's key from a registry
 * of active spans shared by every OTSpan. finish delegates to finishAt with the current time;
 * finishAt runs under the span's lock, so only its first call marks the span finished and stores
 * the end time. Getting the duration, renaming, logging and boolean tags throw
 * UnsupportedOperationException.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;

import java.util.HashMap;
import java.util.Map;

public class OTSpan implements Span {

    /**
     * Starts null; toString then prints "null" and removeActiveSpan returns early.
     */
    private OTSpanContext  context                                = null;

    /**
     * Static map shared by all spans, keyed by trace id followed by span id and guarded by locking
     * the map itself.
     */
    private static Map<String, Integer>    activeSpanKeys         = new HashMap<String, Integer>();

    private Map<String, Object> tags                   = new HashMap<String, Object>();

    private long                           finishTime;

    private boolean                        finished;

    private volatile String operationName;

    /**
     * Returns the system current time.
     * This is a short hand of System.currentTimeMillis()
     *
     * @return System.currentTimeMillis()
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    @Override
    public synchronized Span setNumericTag(String key, Number value) {
        tags.put(key, value);
        return this;
    }

    @Override
    public SpanContext context() {
        return context;
    }

    @Override
    public void finish() {
        finishAt(now());
    }

    // Not supported by this span.
    @Override
    public long getDuration() {
        throw new UnsupportedOperationException();
    }

    // Not supported by this span.
    @Override
    public Span setOperationName(String operationName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized Span setStringTag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    // Not supported by this span.
    @Override
    public Span log(String message) {
        throw new UnsupportedOperationException();
    }

    // Not supported by this span.
    @Override
    public Span setBooleanTag(String key, boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return String.valueOf(context) + " - " + operationName;
    }


    /**
     * A negative endTime is replaced by the current time, so finishAt(-1) acts like finish().
     */
    public void finishAt(long endTime) {
        if (endTime < 0) {
            endTime = now();
        }

        // Checking and setting finished under one lock keeps concurrent finishes from both storing
        // an end time.
        synchronized (this) {
            if (finished) {
                return;
            }

            finished = true;
            finishTime = endTime;

            removeActiveSpan(context);
        }
    }

    public void removeActiveSpan(OTSpanContext context) {

        if (context == null) {
            return;
        }

        // No separator is added: trace id "ab" and span id "c" give the key "abc".
        String key = context.getTraceId() + context.getSpanId();

        synchronized (activeSpanKeys) {
            activeSpanKeys.remove(key);
        }

    }

}
