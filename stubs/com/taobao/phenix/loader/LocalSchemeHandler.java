// Stand-in for com.taobao.phenix.loader.LocalSchemeHandler (outside image loader): serves the bytes of
// the local URLs it supports.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {
    ResponseData handleScheme(String url) throws IOException;

    boolean isSupported(String url);
}
