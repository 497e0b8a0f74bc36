// Stand-in for the image loader's bytes pool builder (outside image loader): makes the pool of byte
// buffers that the decoders share (Pexode.setBytesPool).
package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

public class BytesPoolBuilder {
    public BytesPool build() {
        return new BytesPool();
    }
}
