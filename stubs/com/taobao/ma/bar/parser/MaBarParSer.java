// Stand-in for the code-scan SDK's com.taobao.ma.bar.parser.MaBarParSer: reads bar codes, product codes
// (EAN, UPC) as PRODUCT and the other linear codes (express bills) as EXPRESS.
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.analyze.api.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaBarParSer implements MaResultParser {

    @Override
    public MaResult parse(Result decoded) {
        BarcodeFormat format = decoded.getBarcodeFormat();
        switch (format) {
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return new MaResult(MaType.PRODUCT, decoded.getText());
            case CODE_128:
            case CODE_39:
            case CODE_93:
            case CODABAR:
            case ITF:
                return new MaResult(MaType.EXPRESS, decoded.getText());
            default:
                return null;
        }
    }
}
