// Stand-in for com.taobao.phenix.entity.ResponseData (outside image loader): the bytes of an image as a
// stream and their length.
package com.taobao.phenix.entity;

import java.io.IOException;
import java.io.InputStream;

public class ResponseData {
    public final InputStream inputStream;
    public final int length;

    public ResponseData(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.length = length;
    }

    public void release() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}
