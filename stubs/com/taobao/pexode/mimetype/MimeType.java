// Stand-in for the image decoder library's mime type (outside image decoder library).
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;

    public MimeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
