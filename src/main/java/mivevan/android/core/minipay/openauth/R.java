package mivevan.android.core.minipay.openauth;

public final class R {
    private R() {}
}
