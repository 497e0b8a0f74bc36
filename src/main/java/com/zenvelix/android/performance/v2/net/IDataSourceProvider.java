package com.zenvelix.android.performance.v2.net;

import android.os.Bundle;

import com.zenvelix.android.performance.v2.config.Option;

/** A biz's data source: its request for the page's params, its cache key, option and client. */
public interface IDataSourceProvider {
    Object getRequestMessage(Bundle bundle);

    String getPrimaryKey();

    Option getOption();

    IRequestClient createRequestClient();
}
