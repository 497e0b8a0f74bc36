// Stand-in for com.taobao.pexode.mimetype.DefaultMimeTypes (outside image decoder library): the image
// types the code asks about.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType WEBP = new MimeType("image/webp");
    public static final MimeType WEBP_A = new MimeType("image/webp;alpha");
}
