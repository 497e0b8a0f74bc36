/*
 * Codec typed to Binary carriers; class initialization looks up the UTF-8 charset.
 */
package com.taobao.opentracing.impl.propagation;

import com.taobao.opentracing.api.propagation.Binary;

import java.nio.charset.Charset;

public class BinaryCodec implements Codec<Binary> {

    static {
        Charset.forName("UTF-8");
    }
}
