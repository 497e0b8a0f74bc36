package com.taobao.trip.urlrouter;

public final class BuildConfig {
}
