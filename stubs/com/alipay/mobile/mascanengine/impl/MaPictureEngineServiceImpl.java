// Stand-in for the scan engine's picture decoder (com.alipay.mobile.mascanengine.impl.
// MaPictureEngineServiceImpl): reads the code in a camera frame or picture, through the code-scan
// stand-in's decoder; null when the picture holds none.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;

public class MaPictureEngineServiceImpl {

    public MaScanResult process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        MaResult decoded = MaAnalyzeAPI.decode(bitmap);
        if (decoded == null) {
            return null;
        }
        MaScanResult result = new MaScanResult();
        result.type = MaScanType.valueOf(decoded.getType().name());
        result.text = decoded.getText();
        return result;
    }
}
