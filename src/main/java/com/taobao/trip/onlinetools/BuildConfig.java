package com.taobao.trip.onlinetools;

public final class BuildConfig {
}
