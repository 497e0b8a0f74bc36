/*
 * Pairs a reference type with a span context and defines value equality over both fields, so
 * references work as hash keys or set members.
 */
package com.taobao.opentracing.impl;

import java.util.Arrays;
import java.util.Objects;

public class Reference {

    private String referenceType;

    private OTSpanContext context;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing classes exactly means an instance of a subclass never equals a plain
        // Reference.
        if (o == null || getClass() != o.getClass())
            return false;
        Reference reference = (Reference) o;
        // Accepts null context and referenceType; equal references give equal hash
        // codes below.
        return Objects.equals(context, reference.context) &&
                Objects.equals(referenceType, reference.referenceType);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { context, referenceType });
    }

}
