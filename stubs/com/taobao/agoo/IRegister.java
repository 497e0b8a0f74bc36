/* Stand-in for the agoo push SDK (com.taobao.agoo): result of TaobaoRegister.register. */
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}
