// Stand-in for the sign-in SDK's com.ali.user.mobile.register.old.TaoUrlSpan: a link in the agreement
// line that opens its URL.
package com.ali.user.mobile.register.old;

import android.text.style.URLSpan;

public class TaoUrlSpan extends URLSpan {

    public TaoUrlSpan(String url) {
        super(url);
    }
}
