// Stand-in for the code-scan SDK's com.taobao.ma.common.result.MaType: what kind of code was read.
package com.taobao.ma.common.result;

public enum MaType {
    QR,
    PRODUCT,
    EXPRESS
}
