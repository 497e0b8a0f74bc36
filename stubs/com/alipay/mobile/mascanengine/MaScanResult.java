// Stand-in for the scan engine's com.alipay.mobile.mascanengine.MaScanResult: a code read from a
// picture.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;
}
