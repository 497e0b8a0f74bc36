// Stand-in for the image loader's bytes pool (outside image loader): BitmapFactory keeps its own buffers,
// so the pool holds none.
package com.taobao.phenix.bytes;

public class BytesPool {
}
