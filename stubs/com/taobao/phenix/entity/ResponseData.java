// Stand-in for com.taobao.phenix.entity.ResponseData (outside image loader): the bytes of an image as a
// stream (e) and their length (b).
package com.taobao.phenix.entity;

import java.io.IOException;
import java.io.InputStream;

public class ResponseData {
    public final InputStream e;
    public final int b;

    public ResponseData(InputStream inputStream, int length) {
        e = inputStream;
        b = length;
    }

    public void release() {
        try {
            if (e != null) {
                e.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}
