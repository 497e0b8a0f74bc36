/* Stand-in for the AR scan SDK's frame holder (outside code): a JPEG or NV21 frame and its size. */
package com.tmall.android.arscan.datatype;

public class Img {
    public byte[] data;
    public int width;
    public int height;
}
