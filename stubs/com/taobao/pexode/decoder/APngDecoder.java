// Stand-in for com.taobao.pexode.decoder.APngDecoder (outside image decoder library): the animated PNG
// decoder; here BitmapFactory reads the first frame of an APNG as a plain PNG.
package com.taobao.pexode.decoder;

public class APngDecoder {
}
