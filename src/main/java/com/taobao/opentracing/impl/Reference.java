package com.taobao.opentracing.impl;

import java.util.Arrays;

public class Reference {

    private String referenceType;

    private OTSpanContext context;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Reference reference = (Reference) o;
        // Requires context and referenceType to be non-null; equal references give equal hash
        // codes below.
        return context.equals(reference.context) &&
                referenceType.equals(reference.referenceType);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { context, referenceType });
    }

}
