package com.taobao.opentracing.api;

/**
 * A Span represents a logical unit of work in a distributed system.
 *
 * A Span consists of:
 *   - An operation name
 *   - Zero or more tags
 *   - Zero or more log entries
 *
 * Calling finish() will complete the span.
 */
public interface Span {
    /**
     * Returns the trace and span identifiers associated with this span.
     *
     * @return the span identifiers.
     */
    SpanContext context();

    /**
     * Complete the span immediately including recording the current instant as the end time.
     */
    void finish();

    /**
     * Returns the duration of this span.
     *
     * @return the duration.
     */
    long getDuration();

    /**
     * The span operation name can be modified after creation.
     *
     * @param operationName new operation name.
     * @return the updated span.
     */
    Span setOperationName(String operationName);

    /**
     * Applies a numeric tag to the operation.
     *
     * @param key the tag key.
     * @param value the tag value.
     * @return the updated span.
     */
    Span setNumericTag(String key, Number value);

    /**
     * Applies a boolean tag to the operation.
     *
     * @param key the tag key.
     * @param value the tag value.
     * @return the updated span.
     */
    Span setBooleanTag(String key, boolean value);

    /**
     * Applies a string tag to the operation.
     *
     * @param key the tag key.
     * @param value the tag value.
     * @return the updated span.
     */
    Span setStringTag(String key, String value);

    /**
     * Logs a message against an operation.
     *
     * @param message, the message to log
     * @return the updated span.
     */
    Span log(String message);

}
