// Stand-in for the UI kit's com.taobao.uikit.extend.feature.features.PhenixOptions: per-load options of a
// TUrlImageView (the bitmap processors applied to the decoded image).
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PhenixOptions {
    BitmapProcessor[] bitmapProcessors;

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        bitmapProcessors = processors;
        return this;
    }
}
