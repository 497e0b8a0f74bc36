// Stand-in for the scan engine's com.alipay.mobile.mascanengine.MaScanType: the kind of a code read from
// a picture.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR,
    PRODUCT,
    EXPRESS
}
