package com.taobao.opentracing.api.propagation;

/**
 * Holder for the adapters of binary carriers.
 */
public final class BinaryAdapters {
    /**
     * Private constructor keeps this holder class from being instantiated.
     */
    private BinaryAdapters() { }

    static class BinaryInjectAdapter implements BinaryInject {
    }

    static class BinaryExtractAdapter implements BinaryExtract {
    }
}
