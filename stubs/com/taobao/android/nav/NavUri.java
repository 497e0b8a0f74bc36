// Stand-in for com.taobao.android.nav.NavUri (outside navigation library): builds the URI that Nav opens.
package com.taobao.android.nav;

import android.net.Uri;

public class NavUri {
    private final Uri.Builder builder = new Uri.Builder();

    public static NavUri scheme(String scheme) {
        NavUri uri = new NavUri();
        uri.builder.scheme(scheme);
        return uri;
    }

    public NavUri host(String host) {
        builder.authority(host);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
