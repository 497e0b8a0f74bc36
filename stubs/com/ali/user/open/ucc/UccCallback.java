// Stand-in for the member SDK's com.ali.user.open.ucc.UccCallback.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String msg, Map map);

    void onFail(String code, int sign, String msg);
}
