package com.zenvelix.android.performance.v2.net;

/** What the H5 container hands the kit for its web views. */
public interface IWebViewAdapter {
}
