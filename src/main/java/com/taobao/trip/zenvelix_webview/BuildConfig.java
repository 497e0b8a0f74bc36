package com.taobao.trip.zenvelix_webview;

public final class BuildConfig {
}
